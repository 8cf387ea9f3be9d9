/*
 * A ViewPager whose drag paging can be switched off at run time; paging starts enabled in both
 * constructors.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class PageEnabledViewPager extends ViewPager {

    private boolean pagingEnabled;

    public PageEnabledViewPager(Context context) {
        super(context);
        this.pagingEnabled = true;
    }

    public PageEnabledViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pagingEnabled = true;
    }

    public boolean isPageEnabled(){
        return this.pagingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, false is returned before super is called, so the pager neither steals nor
        // handles touches and swipes cannot change pages.
        return this.pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return this.pagingEnabled && super.onTouchEvent(ev);
    }

    public void setPageEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }
}
