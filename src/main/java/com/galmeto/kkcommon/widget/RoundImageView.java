/*
 * Clips the image drawn in onDraw to a rounded rectangle the size of the view, using a corner
 * radius in pixels set through setRadius; at the default radius of 0 the clip is a plain
 * rectangle.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class RoundImageView extends AppCompatImageView {

    // 圆角半径，单位为像素
    private int radius = 0;
    /**
     * One Path is reused and reset on every draw.
     */
    private Path clipPath = new Path();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {

        clipPath.reset();
        clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        // Only onDraw is clipped, so the background, drawn before it, keeps square corners; any
        // exception skips the image for that frame.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Does not invalidate; the new radius shows on the next redraw.
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }

}
