/*
 * Draws a round progress indicator: a filled disc, an outline ring over it, and a filled wedge
 * that sweeps clockwise from the top in proportion to progress over maxProgress. Colors and the
 * maximum are read from XML attributes once, in the three-argument constructor; setProgress clamps
 * the value and asks for a redraw.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.galmeto.kkcommon.R;

public class PieProgressBar extends View {

    private int solidColor;
    private int pieColor;
    private int maxProgress;

    private int strokeColor;
    private int strokeWidth;

    private int progress = 0;

    private Paint paint = new Paint();

    public PieProgressBar(Context context) {
        this(context,null);
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public int getProgress() {
        return progress;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public PieProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.PieProgressBar);
        solidColor = typedArray.getColor(R.styleable.PieProgressBar_solidColor, Color.parseColor("#F5EDFD"));
        pieColor = typedArray.getColor(R.styleable.PieProgressBar_pieColor, Color.parseColor("#03000000"));
        maxProgress = typedArray.getInt(R.styleable.PieProgressBar_maxProgress, 100);
        strokeColor = typedArray.getColor(R.styleable.PieProgressBar_strokeColor, Color.parseColor("#03000000"));

        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the view width is used as both the center x and the center y, so the circle is
        // placed by width alone; the radius leaves a sixth of that half as margin, e.g. 120px wide
        // gives center (60,60) and radius 50.
        int width = getWidth()/2;
        float radius = width - width/6f;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(solidColor);
        paint.setAntiAlias(true);
        canvas.drawCircle(width,width,radius,paint);

        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawCircle(width,width,radius,paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(pieColor);
        RectF rectF = new RectF(width-radius,width-radius,width+radius,width+radius);
        // The sweep uses integer math, multiplying before dividing: progress 30 of 100 gives
        // 10800/100 = 108 degrees, and the start angle -90 is the top of the circle.
        canvas.drawArc(rectF,-90,360*progress/maxProgress,true,paint);
    }

    /**
     * Values of zero or less are ignored, so the divisor in onDraw stays nonzero.
     */
    public void setMaxProgress(int maxProgress){
        if (maxProgress > 0){
            this.maxProgress = maxProgress;
        }
    }

    public void setProgress(int progress){
        // Clamps into 0..maxProgress, so 150 with max 100 becomes 100 and -5 becomes 0.
        progress = progress>maxProgress?maxProgress:progress;
        this.progress = progress<0?0:progress;
        invalidate();
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
}
