package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Banner pager: while switching it moves on to the next page every duration ms (from the last
 * page back to the first when the adapter is not endless). viewCount is the number of real views;
 * with one view or less it never switches. A touch holds the switching until it ends.
 */
public class CustomViewPager extends PageEnabledViewPager {

    public interface PageSelectListener {
        void onCustomPageSelected(CustomViewPager parent, int position);
    }

    private long duration = 3000L;
    private int viewCount;
    private boolean autoStartSwitch;
    private boolean switching;
    private PageSelectListener pageSelectListener;

    private final Runnable switchTask = new Runnable() {
        @Override
        public void run() {
            if (!switching) {
                return;
            }
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                int next = getCurrentItem() + 1;
                setCurrentItem(next >= adapter.getCount() ? 0 : next, next < adapter.getCount());
            }
            postDelayed(this, duration);
        }
    };

    public CustomViewPager(Context context) {
        this(context, null);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (pageSelectListener != null) {
                    pageSelectListener.onCustomPageSelected(CustomViewPager.this, position);
                }
            }
        });
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setCustomPageChangeListener(PageSelectListener listener) {
        this.pageSelectListener = listener;
    }

    public void setViewCount(int count) {
        viewCount = count;
        if (autoStartSwitch) {
            startSwitch();
        }
    }

    public void setAutoStartSwitch(boolean autoStart) {
        autoStartSwitch = autoStart;
        if (autoStart) {
            startSwitch();
        } else {
            stopSwitch();
        }
    }

    public void startSwitch() {
        removeCallbacks(switchTask);
        switching = viewCount > 1;
        if (switching) {
            postDelayed(switchTask, duration);
        }
    }

    public void stopSwitch() {
        switching = false;
        removeCallbacks(switchTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (switching && action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(switchTask);
        } else if (switching && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            removeCallbacks(switchTask);
            postDelayed(switchTask, duration);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(switchTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (switching) {
            removeCallbacks(switchTask);
            postDelayed(switchTask, duration);
        }
    }
}
