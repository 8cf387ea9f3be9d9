/*
 * A ViewPager whose swipe paging can be switched off with setPageEnabled. While it is disabled,
 * both touch hooks return false without calling ViewPager, so the pager never sees drags.
 * setCurrentItem is not overridden and still changes pages.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class PageEnabledViewPager extends ViewPager {

    private boolean pageEnabled = true;

    public PageEnabledViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageEnabledViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The && short-circuits, so the super call, and with it drag tracking, runs only while
        // paging is enabled.
        return pageEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pageEnabled && super.onTouchEvent(event);
    }

    public void setPageEnabled(boolean pageEnabled) {
        this.pageEnabled = pageEnabled;
    }
}
