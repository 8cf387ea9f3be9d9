/*
 * Single fixed-size rounded bar, 22 by 5 dp, filled with a colour chosen by setStrength. Colours,
 * sizes and the paint are set up only outside the layout editor, and onDraw and setStrength return
 * early in the editor so they never touch the unset paint.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.sktv.R;

public class StrengthView  extends View {
    private int offColor;
    private int lowColor;
    private int middleColor;
    private int highColor;
    private int currentColor;
    private int barWidth;
    private int barHeight;
    private RectF bounds;
    private int cornerRadius;
    private Paint paint;

    public StrengthView(Context context) {
        this(context, null);
    }

    public StrengthView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public StrengthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            init();
        }
    }

    private void init() {
        offColor = getResources().getColor(R.color.kk_d8d8d8);
        lowColor = getResources().getColor(R.color.kk_ff6262);
        middleColor = getResources().getColor(R.color.kk_ff8400);
        // High reuses the middle colour, so levels 1 and 2 look the same.
        highColor = middleColor;
        currentColor = offColor;
        barWidth = AppUtils.dpToPx(getContext(), 22);
        barHeight = AppUtils.dpToPx(getContext(), 5);
        cornerRadius = AppUtils.dpToPx(getContext(), 1);

        // Bounds start at the view's origin and match the measured size, so the bar fills the
        // whole view.
        bounds = new RectF(0, 0, barWidth, barHeight);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(currentColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode()) return;
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured size is built from barWidth and barHeight; the specs offered by the parent
        // are ignored.
        int w = MeasureSpec.makeMeasureSpec(barWidth, MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY);
        setMeasuredDimension(w, h);
    }

    /**
     * Maps 0, 1 and 2 to the low, middle and high colours; any other value, including the -1
     * StrengthLayout sends, falls back to the off colour.
     */
    public void setStrength(byte strength) {
        if (isInEditMode()) {
            return;
        }
        int colorRes = offColor;
        switch (strength) {
            case 0:
                colorRes = lowColor;
                break;
            case 1:
                colorRes = middleColor;
                break;
            case 2:
                colorRes = highColor;
                break;
        }
        paint.setColor(colorRes);
        invalidate();
    }
}
