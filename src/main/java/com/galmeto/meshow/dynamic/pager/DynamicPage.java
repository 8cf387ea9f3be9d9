/*
 * Pager page for the hot feed. It pairs a NewsCommentPresenter with a HotDynamicView, forwarding
 * the presenter's FeedListener results to the view when it exists. onFeedStart is handled here
 * instead, to record when the feed last started loading. The page listens on EventBus2 from
 * construction until onActivityDestroy, and a successful event of type 10001025 resets that time
 * so a refresh counts as due. Creating the component starts the first feed load at once.
 */
package com.galmeto.meshow.dynamic.pager;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.dynamic.TaggedValue;
import com.galmeto.meshow.dynamic.list.BaseDynamicView2;
import com.galmeto.meshow.dynamic.list.HotDynamicView;
import com.galmeto.meshow.dynamic.presenter.NewsCommentPresenter;
import com.galmeto.sktv.R;

import java.util.List;

public class DynamicPage
        extends BaseDynamicView2<NewsCommentPresenter, HotDynamicView>
        implements EventBus2.CountryListener
{
    private Context context5;
    private String listenerKey;
    /**
     * Epoch milliseconds of the last feed start. 0 means never, which makes isRefreshDue true
     * right away.
     */
    private Long lastRefreshTime = 0l;

    public DynamicPage(Context context)
    {
        super(context);
        this.context5 = context;
        // The key is kept so onActivityDestroy can unregister this page.
        listenerKey = EventBus2.getInstance().register(this);

        component.setListener(new NewsCommentPresenter.FeedListener()
        {
            @Override
            public void onFeedLoaded(int begin, List<TaggedValue> dynamicList)
            {
                // Each forward is skipped while no view exists yet.
                if (presenter != null)
                {
                    presenter.onFeedLoaded(begin, dynamicList);
                }
            }

            @Override
            public void onNewsListLoaded(List<TaggedValue> dynamicList)
            {
                if (presenter != null)
                {
                    presenter.onNewsListLoaded(dynamicList);
                }
            }

            @Override
            public void onCommentsLoaded(List<NewsComment> comments)
            {
                if (presenter != null)
                {
                    presenter.onCommentsLoaded(comments);
                }
            }

            @Override
            public void onLikeRemoved(long userId)
            {
                if (presenter != null)
                {
                    presenter.onLikeRemoved(userId);
                }
            }

            @Override
            public void onLikeAdded(long userId)
            {
                if (presenter != null)
                {
                    presenter.onLikeAdded(userId);
                }
            }

            @Override
            public void onFeedStart()
            {
                // The time is taken when a feed load starts, not when it finishes.
                lastRefreshTime = System.currentTimeMillis();
            }
        });
    }


    @Override
    public void onActivityDestroy()
    {
        super.onActivityDestroy();
        if (!TextUtils.isEmpty(listenerKey))
        {
            EventBus2.getInstance().unregister(listenerKey);
        }
    }

    // true once more than three minutes have passed since the last feed load
    private boolean isRefreshDue()
    {
        // For example, a feed started 200000 ms ago gives 200000 > 180000, so the result is true;
        // a value of 0 makes any current time count as due.
        return (System.currentTimeMillis() - lastRefreshTime) > 180000L;
    }

    @Override
    public void onActivityPause()
    {
        super.onActivityPause();
    }


    @Override
    public void onPageSelected()
    {
        // Selecting this page only logs whether a refresh is due; it starts no load.
        DebugLog.verbose("hsw", "hotdynamic onPageSelected + " + isRefreshDue());
    }


    @Override
    public String getPlayerKey()
    {
        return context5.getString(R.string.kk_page_dynamic);
    }

    /**
     * The three loaders map page actions to presenter calls. Comments for the header strip arrive
     * in onCommentsLoaded, the feed in onFeedLoaded, and news-list pages in onNewsListLoaded.
     */
    public void loadHotList()
    {
        if (component != null)
        {
            ((NewsCommentPresenter) component).loadComments();
        }
    }

    public void refreshHotList()
    {
        if (component != null)
        {
            ((NewsCommentPresenter) component).loadFeed();
        }
    }

    public void loadPage(int begin, int count)
    {
        if (component != null)
        {
            ((NewsCommentPresenter) component).loadNewsList(begin, count);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater)
    {
        return inflater.inflate(R.layout.kk_dynamic_hot_layout, null);
    }

    @Override
    protected NewsCommentPresenter createComponent()
    {
        if (component == null)
        {
            component = new NewsCommentPresenter();
            // The field is assigned first because refreshHotList does nothing while component is
            // null.
            refreshHotList();
        }
        return component;
    }

    @Override
    protected HotDynamicView createPresenter(View rootView)
    {
        if (presenter == null)
        {
            presenter = new HotDynamicView(context, rootView);
            // Linking back lets the view's refresh, retry, load-more and header actions reach this
            // page.
            presenter.setParentPage(this);
        }
        return presenter;
    }


    @Override
    public void onEvent(MessageEvent event) {
        // Only events of this type with rc 0 reset the timer.
        if (event.getType() == 10001025 && event.getRc() == 0) {
            lastRefreshTime = 0l;
        }
    }
}
