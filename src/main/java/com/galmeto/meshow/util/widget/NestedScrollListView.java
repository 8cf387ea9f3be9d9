/*
 * Makes a ListView act as a nested scrolling child by passing each NestedScrollingChild method to
 * a NestedScrollingChildHelper, which is created and enabled in every constructor.
 * startNestedScroll and stopNestedScroll also notify an optional scroll listener that
 * setScrollListener stores. The listener hears touch-scroll when a nested scroll starts with no
 * parent yet active, and idle whenever it stops.
 */
package com.galmeto.meshow.util.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

import java.lang.ref.WeakReference;

/**
 * @Description listview 支持嵌套嵌套滚动
 */
public class NestedScrollListView extends ListView implements NestedScrollingChild {

    /**
     * Assigned by initHelper in each constructor; every nested scrolling method below reads it.
     */
    private NestedScrollingChildHelper childHelper;
    /**
     * Held weakly, so this view does not keep the listener alive; once it is collected, start and
     * stop notifications quietly stop.
     */
    private WeakReference<OnScrollListener> scrollListenerRef;

    public NestedScrollListView(Context context) {
        super(context);
        initHelper();
    }

    public NestedScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper();
    }

    public NestedScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHelper();
    }

    /**
     * The four-argument superclass constructor exists only from Lollipop onward.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NestedScrollListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initHelper();
    }

    private void initHelper() {
        childHelper = new NestedScrollingChildHelper(this);
        // This goes through the override below into childHelper, so the helper has to be created
        // first.
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        // 开始滚动
        if (!childHelper.hasNestedScrollingParent()) {
            // Reporting only when no parent is active keeps repeated start calls within one nested
            // scroll from sending touch-scroll again.
            if (scrollListenerRef != null && scrollListenerRef.get() != null) {
                scrollListenerRef.get().onScrollStateChanged(this, OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            }
        }
        // Returns whether the helper found a parent that accepted nested scrolling on these axes.
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        // 停止滚动
        childHelper.stopNestedScroll();
        // Idle is sent after the helper stops, on every stop call, whether or not touch-scroll was
        // sent before.
        if (scrollListenerRef != null && scrollListenerRef.get() != null) {
            scrollListenerRef.get().onScrollStateChanged(this, OnScrollListener.SCROLL_STATE_IDLE);
        }
    }

    public void setScrollListener(OnScrollListener scrollListener) {
        // Each call replaces the earlier listener; passing null leaves a reference that yields
        // null, so no notifications are sent.
        scrollListenerRef = new WeakReference<>(scrollListener);
    }

}
