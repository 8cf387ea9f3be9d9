/*
 * Gives the feed views a scroll listener that remembers where the list last came to rest and lets
 * auto-play video follow the visible rows. Page hooks restore that position and pause, resume or
 * release the adapter's video, but only when the adapter is a DynamicNewsAdapter. Subclasses
 * supply the ListView and must call initView only after it exists.
 */
package com.galmeto.meshow.dynamic.list;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.galmeto.bangim.log.ImLogger;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.dynamic.VideoScrollManager;
import com.galmeto.meshow.dynamic.adapter.DynamicNewsAdapter;

public abstract class ScrollableListView extends BaseDynamicView
{
    /**
     * Saved only when scrolling goes idle; 0 also means there is nothing to restore.
     */
    protected int firstVisiblePosition = 0;


    /**
     * The pages read this through isAutoLoadEnabled to decide whether selecting them reloads the
     * first page.
     */
    protected boolean autoLoadEnabled = true;
    public boolean isAutoLoadEnabled()
    {
        return autoLoadEnabled;
    }

    int totalItemCount;
    private int visibleItemCount;
    /**
     * Top edge of the first child when scrolling stopped. It is negative when that row is partly
     * scrolled off, and it is passed back as the offset when restoring.
     */
    private int firstChildTop;

    public ScrollableListView(Context context, View rootView)
    {
        super(context, rootView);
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // Video calls are made only for an active view, as set through setActive.
        if (active && getListView().getAdapter() instanceof DynamicNewsAdapter)
        {
            ((DynamicNewsAdapter) getListView().getAdapter()).releaseAll();
        }
    }

    @Override
    protected void onPageUnselected()
    {
        super.onPageUnselected();
        if (active && getListView().getAdapter() instanceof DynamicNewsAdapter)
        {
            ((DynamicNewsAdapter) getListView().getAdapter()).pauseVideo();
        }

    }

    @Override
    protected void onPageSelected()
    {
        if (getListView() != null)
        {
            // restore the scroll position saved when scrolling last stopped
            if (firstVisiblePosition > 0)
            {
                // On API 21 and up the jump is immediate with setSelectionFromTop; older levels
                // use a smooth scroll with zero duration. For example, a saved position 7 with top
                // -40 places row 7 40 pixels above the list top.
                if (Build.VERSION.SDK_INT >= 21)
                {
                    getListView().setSelectionFromTop(firstVisiblePosition, firstChildTop);
                } else
                {
                    getListView().smoothScrollToPositionFromTop(firstVisiblePosition,
                            firstChildTop, 0);
                }
            }


            if (active && getListView().getAdapter() instanceof DynamicNewsAdapter)
            {
                ((DynamicNewsAdapter) getListView().getAdapter()).resumeVideo();
            }
        }
        super.onPageSelected();
    }

    public abstract ListView getListView();

    protected void initView()
    {
        // Does nothing if the subclass has no list yet, which is why subclasses call this at the
        // end of their own initView.
        if (getListView() != null)
        {
            getListView().setOnScrollListener(new AbsListView.OnScrollListener()
            {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState)
                {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                    {
                        firstVisiblePosition = view.getFirstVisiblePosition();

                        ImLogger.debug("hsw", " listview state " + firstVisiblePosition);
                        firstChildTop = view.getChildCount() > 0 ? view.getChildAt(0).getTop() : 0;
                        // When auto-play is allowed, the video manager gets the range 0 to
                        // visibleItemCount - 1 from the latest onScroll, e.g. 0 to 3 when four
                        // rows were visible.
                        if (AppUtils.canAutoPlayVideo() && getListView().getAdapter() instanceof DynamicNewsAdapter)
                        {
                            VideoScrollManager.getInstance()
                                    .onListScrolled(view,
                                            0,
                                            visibleItemCount - 1,
                                            ((DynamicNewsAdapter) getListView().getAdapter())
                                                    .getVideoHost());
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view,
                                     int firstVisibleItem,
                                     int visibleItemCount,
                                     int totalItemCount)
                {
                    // Only the counts are cached here; the first visible position is read fresh
                    // when scrolling stops.
                    ScrollableListView.this.totalItemCount = totalItemCount;
                    ScrollableListView.this.visibleItemCount = visibleItemCount;
                }
            });
        }
    }

}
