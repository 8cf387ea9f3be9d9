package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text with an outline: each frame draws the text once as a stroke in the stroke colour, then
 * filled in the text colour over it.
 */
public class StrokeTextView extends TextView {

    private int strokeColor;
    private int textColor;
    private float strokeWidth;
    private boolean drawingStroke;

    public StrokeTextView(Context context) {
        this(context, (AttributeSet) null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = 2 * context.getResources().getDisplayMetrics().density;
        strokeColor = 0xFF000000;
        textColor = getCurrentTextColor();
    }

    public StrokeTextView(Context context, int strokeColor, int textColor) {
        this(context, (AttributeSet) null);
        setTextAndStrokeColor(textColor, strokeColor);
    }

    public void setTextAndStrokeColor(int textColor, int strokeColor) {
        this.textColor = textColor;
        this.strokeColor = strokeColor;
        setTextColor(textColor);
        invalidate();
    }

    @Override
    public void invalidate() {
        if (!drawingStroke) {
            super.invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = getPaint();
        drawingStroke = true;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeJoin(Paint.Join.ROUND);
        textColor = getCurrentTextColor();
        setTextColor(strokeColor);
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        setTextColor(textColor);
        drawingStroke = false;
        super.onDraw(canvas);
    }
}
