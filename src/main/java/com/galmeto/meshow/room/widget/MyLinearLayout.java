/*
 * Fixes a LinearLayout's height to a dp value read from the layout_height integer attribute of the
 * MyRelativeLayout styleable. onMeasure replaces the parent's height spec with an EXACTLY spec of
 * that size in pixels and keeps the width spec as given.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.R;

public class MyLinearLayout extends LinearLayout {

    private int layoutHeight;

    public MyLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height constraint is ignored; a missing attribute gives 0.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(layoutHeight, MeasureSpec.EXACTLY));
    }

    public MyLinearLayout(Context context, AttributeSet attrsSet, int defStyleAttr) {
        super(context, attrsSet, defStyleAttr);
        // In the layout editor the attribute is not read, so layoutHeight stays 0 and the layout
        // measures 0 px tall.
        if(isInEditMode()){
            return;
        }
        TypedArray typedArray = context.getResources().obtainAttributes(attrsSet, R.styleable.MyRelativeLayout);
        // Read as an integer in dp, then converted to pixels for the device density.
        int layoutHeightPx = typedArray.getInteger(R.styleable.MyRelativeLayout_layout_height, 0);
        layoutHeight = AppUtils.dpToPx(context, layoutHeightPx);
        typedArray.recycle();
    }
}
