/*
 * ViewPager for use inside another touch-handling container. It logs each touch callback, and on
 * every intercept check it asks its grandparent view not to intercept, so horizontal swipes on
 * this pager are not taken by the outer container.
 */
package com.galmeto.meshow.room.UI.vert.mgr.hourRank;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.util.DebugLog;

public class ChildViewPager extends ViewPager {
    private static final String TAG = ChildViewPager.class.getSimpleName();

    public ChildViewPager(Context context) {
        super(context);
    }

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        DebugLog.info(TAG, "dispatchTouchEvent ev.getAction() = " + ev.getAction());
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Needs at least two ancestor views: getParent().getParent() is dereferenced both in this
        // log line and in the request below.
        DebugLog.info(TAG, "onInterceptTouchEvent ev.getAction() = " + ev.getAction() + " getParent() = " + getParent() + " getParent().getParent() " + getParent().getParent());
        // 让外层容器不拦截触摸事件
        getParent().getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        DebugLog.info(TAG, "onTouchEvent ev.getAction() = " + ev.getAction());

        return super.onTouchEvent(ev);
    }
}
