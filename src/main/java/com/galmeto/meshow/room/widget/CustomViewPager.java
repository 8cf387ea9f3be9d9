package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Banner pager that turns to the next page every duration ms while switching runs (startSwitch,
 * or on attach after setAutoStartSwitch(true)); with one view or none it stays put. The last page
 * turns to the first.
 */
public class CustomViewPager extends PageEnabledViewPager {

    public interface PageSelectListener {
        void onCustomPageSelected(CustomViewPager parent, int position);
    }

    private long duration = 3000L;
    private int viewCount;
    private boolean autoStart;
    private boolean switching;
    private PageSelectListener pageSelectListener;

    private final Runnable switchTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (!switching || adapter == null || viewCount <= 1) {
                return;
            }
            int next = getCurrentItem() + 1;
            setCurrentItem(next < adapter.getCount() ? next : 0, true);
            postDelayed(this, duration);
        }
    };

    public CustomViewPager(Context context) {
        this(context, null);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (pageSelectListener != null) {
                    pageSelectListener.onCustomPageSelected(CustomViewPager.this, position);
                }
            }
        });
    }

    public void setCustomPageChangeListener(PageSelectListener listener) {
        pageSelectListener = listener;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public void setAutoStartSwitch(boolean autoStart) {
        this.autoStart = autoStart;
        if (autoStart) {
            startSwitch();
        } else {
            stopSwitch();
        }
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
        if (autoStart) {
            startSwitch();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(switchTask);
        super.onDetachedFromWindow();
    }
}
