/*
 * Outer ViewPager whose three touch callbacks are traced with Log.d under the class's simple name
 * as tag.
 */
package com.galmeto.meshow.room.UI.vert.mgr.hourRank;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import android.util.Log;

/**
 * Overrides only add a call to Log.d. Each method returns the superclass result unchanged, so
 * touch handling is the same as a plain ViewPager.
 */
public class ParentViewPager extends ViewPager {

    private static final String TAG = ParentViewPager.class.getSimpleName();

    public ParentViewPager(@NonNull Context context) {
        super(context);
    }

    public ParentViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Unlike the other two overrides, this log line leaves out the event action.
        Log.d(TAG, "dispatchTouchEvent ");
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.d(TAG, "onInterceptTouchEvent ev.getAction() = " + ev.getAction());
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Log.d(TAG, "onTouchEvent ev.getAction() = " + ev.getAction());
        return super.onTouchEvent(ev);
    }
}
