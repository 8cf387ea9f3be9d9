/*
 * A tab title that adds scaling on top of the colour transition of its parent class. It shrinks to
 * minScale while leaving the selected state and grows back to full size while entering it,
 * linearly with the percentage passed in.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * tab 选中ScalePagerTitleView
 */
public class ScalePagerTitleView extends ColorTransitionPagerTitleView {
    private float minScale = 0.78f;

    public ScalePagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {  // 进入
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // Linear from minScale up to 1. With the default 0.78 and an enterPercent of 0.5: 0.78 +
        // 0.22 × 0.5 = 0.89.
        setScaleX(minScale + (1.0f - minScale) * enterPercent);
        setScaleY(minScale + (1.0f - minScale) * enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {  // 离开
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        // The reverse of onEnter. A leavePercent of 1 gives 1 + (0.78 − 1) × 1 = 0.78.
        setScaleX(1.0f + (minScale - 1.0f) * leavePercent);
        setScaleY(1.0f + (minScale - 1.0f) * leavePercent);
    }

    public float getMinScale() {
        return minScale;
    }

    /**
     * The new value takes effect from the next onEnter or onLeave call. The current scale is left
     * unchanged.
     */
    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }
}
