/*
 * A ViewPager whose swipe paging stays off until setScrollable(true) is called, since scrollable
 * starts false. When it is off, both touch hooks return false, so the pager neither intercepts nor
 * consumes touches. Programmatic calls such as setCurrentItem still change pages.
 */
package com.galmeto.meshow.room.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 是否可以滑动
    private boolean scrollable = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!scrollable) {
            return false;
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollable) {
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    /**
     * 设置是否可以滑动
     */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
