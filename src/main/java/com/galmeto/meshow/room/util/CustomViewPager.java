package com.galmeto.meshow.room.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping is off until setScrollable(true) is called. Pages can still be changed
 * from code.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 是否可以滑动
    private boolean scrollable = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Not intercepting lets child views keep their own touches while paging is disabled.
        if (!scrollable) {
            return false;
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves the event unconsumed, so it goes back up to the parent.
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

    /** Told the selected page (adapter position) of this pager. */
    public interface PageSelectListener {
        void onCustomPageSelected(CustomViewPager parent, int position);
    }

    private int viewCount;
    private long duration = 5000L;
    private boolean autoStartSwitch;
    private boolean switching;

    private final Runnable switchTask = new Runnable() {
        @Override
        public void run() {
            if (!switching) {
                return;
            }
            if (viewCount > 1 && getAdapter() != null && getAdapter().getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
            }
            postDelayed(this, duration);
        }
    };

    /** The number of real pages; the pager switches only when there is more than one. */
    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
        if (autoStartSwitch) {
            startSwitch();
        }
    }

    /** The time each page stays before the next one is shown. */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** Switching starts by itself when pages are set and while the pager is attached. */
    public void setAutoStartSwitch(boolean autoStartSwitch) {
        this.autoStartSwitch = autoStartSwitch;
        if (autoStartSwitch) {
            startSwitch();
        } else {
            stopSwitch();
        }
    }

    public void setCustomPageChangeListener(final PageSelectListener listener) {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                listener.onCustomPageSelected(CustomViewPager.this, position);
            }
        });
    }

    public void startSwitch() {
        removeCallbacks(switchTask);
        switching = true;
        postDelayed(switchTask, duration);
    }

    public void stopSwitch() {
        switching = false;
        removeCallbacks(switchTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoStartSwitch) {
            startSwitch();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopSwitch();
        super.onDetachedFromWindow();
    }
}
