package com.galmeto.kkcommon.widget.tip;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.widget.badge.BadgeView;

/**
 * A notice badge on a button: a count badge (BadgeView) at the button's top right corner, moved
 * in by the given margins. Fixed, it is a plain dot of one size whatever the count; a count of
 * 0 hides it.
 */
public class PopTip extends BadgeView {

    private boolean fixed;
    private float marginX;
    private float marginY;

    public PopTip(Context context) {
        super(context);
    }

    @Override
    public void setBackgroundColor(int color) {
        setBadgeBackgroundColor(color);
    }

    public PopTip setFixed(boolean fixed) {
        this.fixed = fixed;
        if (fixed) {
            int size = dp(8);
            setMinWidth(size);
            setMinHeight(size);
            setPadding(0, 0, 0, 0);
        }
        return this;
    }

    public PopTip setMarginDp(float margin, boolean isDp) {
        marginX = isDp ? dp(margin) : margin;
        setTranslationX(-marginX);
        return this;
    }

    public PopTip setMarginYDp(float margin, boolean isDp) {
        marginY = isDp ? dp(margin) : margin;
        setTranslationY(marginY);
        return this;
    }

    public PopTip attachTo(View target) {
        bindTarget(target);
        return this;
    }

    public PopTip setCount(int count) {
        setBadgeNumber(count);
        if (fixed && count > 0) {
            setText("");
        }
        return this;
    }

    private int dp(float v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }
}
