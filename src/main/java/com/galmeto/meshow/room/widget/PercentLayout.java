/*
 * Sets this layout's top padding to a fraction of CommonConfig.minScreenHeight and keeps the
 * background transparent. The fraction comes from the percent XML attribute, with 0.75 as the
 * default. The padding is recomputed and the view relaid out whenever setPercent changes the
 * fraction.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.R;

import java.lang.reflect.Field;

/**
 * 顶部内边距按屏幕高度比例设置的 RelativeLayout
 */

public class PercentLayout extends RelativeLayout {

    private String logTag = PercentLayout.class.getSimpleName();

    private float percent;
    private int newPaddingTop;

    public PercentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public PercentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.getResources().obtainAttributes(attrs, R.styleable.PercentLayout);
        percent = typedArray.getFloat(R.styleable.PercentLayout_percent, 0.75f);
        typedArray.recycle();

        applyPaddingTop();
        setBackgroundColor(Color.TRANSPARENT);
    }

    // 通过反射直接写入 View 的 mPaddingTop
    private void applyPaddingTop() {
        // Truncated to int, e.g. a min screen height of 1920 px and a percent of 0.75 give 1440
        // px.
        newPaddingTop = (int) (CommonConfig.minScreenHeight * percent);
        DebugLog.info(logTag, "mNewPaddingTop ==> " + newPaddingTop);

        try {
            // Writing the field directly skips setPadding. If the field lookup or write fails, the
            // stack trace is printed and the top padding keeps its previous value.
            Field field = View.class.getDeclaredField("mPaddingTop");
            field.setAccessible(true);
            field.setInt(this, newPaddingTop);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        bottom += newPaddingTop;
        super.setPadding(left, top, right, bottom);
    }

    public void setPercent(float percent) {
        // An unchanged value returns early and avoids a needless layout pass.
        if (percent == this.percent) {
            return;
        }
        this.percent = percent;
        applyPaddingTop();

        // Needed because the field write alone does not trigger a new layout.
        requestLayout();
    }
}
