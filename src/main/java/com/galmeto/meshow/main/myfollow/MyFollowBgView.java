/*
 * Fills the view's full bounds with one rounded rectangle in the color held by backgroundColor,
 * and logs its size on each draw. Both constructors build the paints once through initPaints.
 * onDraw only recolors fillPaint before drawing.
 */
package com.galmeto.meshow.main.myfollow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.galmeto.bangim.log.ImLogger;

public class MyFollowBgView extends View {
    private Paint fillPaint;
    private Paint greyPaint;
    int backgroundColor = Color.parseColor("#f1ff6c37");
    public MyFollowBgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public MyFollowBgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    protected void initPaints() {
        fillPaint = new Paint();
        greyPaint = new Paint();
        fillPaint.setAntiAlias(true);
        greyPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        greyPaint.setStyle(Paint.Style.FILL);
        greyPaint.setColor(Color.GRAY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ImLogger.debug("hsw", "==follow bg width = " + getWidth() + ",height=" + getHeight());
        RectF rectf = new RectF(0, 0, getWidth(), getHeight());
        fillPaint.setColor(backgroundColor);
        // Both corner radii are half the height, so the short ends become semicircles. getHeight()
        // / 2 is integer division, so a height of 41 gives a radius of 20.
        canvas.drawRoundRect(rectf, getHeight() / 2, getHeight() / 2, fillPaint);
    }
}
