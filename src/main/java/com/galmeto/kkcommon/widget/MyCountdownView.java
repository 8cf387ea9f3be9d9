/*
 * Wraps the library countdown view with start and cancel methods that take the length in
 * milliseconds. It also replaces detach handling with an empty method, so the parent's own detach
 * code never runs; the lint suppression silences the missing-super warning.
 */
package com.galmeto.kkcommon.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import cn.iwgang.countdownview.CountdownView;

public class MyCountdownView extends CountdownView {

    public MyCountdownView(Context context) {
        super(context);
    }

    public MyCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCountdownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Counts down this many milliseconds. */
    public void startCountdown(long millis) {
        start(millis);
    }

    public void cancelCountdown() {
        stop();
    }

    @SuppressLint("MissingSuperCall")
    protected void onDetachedFromWindow() {
        // 故意不调用父类实现
    }
}
