/*
 * Fixes a RelativeLayout's height to a dp value read from the layout_height integer attribute of
 * the MyRelativeLayout styleable. onMeasure swaps in an EXACTLY height spec of that many pixels
 * and keeps the width spec from the parent.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.R;

public class MyRelativeLayout extends RelativeLayout {

    private int layoutHeight;

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height always comes from the attribute, whatever the parent requests; a missing
        // attribute yields 0 px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(layoutHeight, MeasureSpec.EXACTLY));
    }

    public MyRelativeLayout(Context context, AttributeSet attrsSet, int defStyleAttr) {
        super(context, attrsSet, defStyleAttr);
        TypedArray typedArray = context.getResources().obtainAttributes(attrsSet, R.styleable.MyRelativeLayout);
        // An integer in dp, converted to pixels for the device density before measuring.
        int layoutHeightPx = typedArray.getInteger(R.styleable.MyRelativeLayout_layout_height, 0);
        layoutHeight = AppUtils.dpToPx(context, layoutHeightPx);
        typedArray.recycle();
    }
}
