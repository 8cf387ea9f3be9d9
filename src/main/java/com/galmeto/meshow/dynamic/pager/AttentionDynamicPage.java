/*
 * Pager page for the followed-users feed. It pairs a UserNewsPresenter, which loads news, with an
 * AttentionDynamicView, which shows it. The presenter's results are forwarded to the view, and the
 * view calls back into refresh and loadPage for reloads and paging.
 */
package com.galmeto.meshow.dynamic.pager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.galmeto.meshow.dynamic.TaggedValue;
import com.galmeto.meshow.dynamic.list.AttentionDynamicView;
import com.galmeto.meshow.dynamic.list.BaseDynamicView2;
import com.galmeto.meshow.dynamic.presenter.UserNewsPresenter;
import com.galmeto.sktv.R;

import java.util.List;

public class AttentionDynamicPage
        extends BaseDynamicView2<UserNewsPresenter, AttentionDynamicView>
{
    private Context context4;

    public AttentionDynamicPage(Context context)
    {
        super(context);
        this.context4 = context;

        // component must already exist when the constructor body runs. Its results go straight to
        // the view's onNewsLoaded.
        component.setListener(new UserNewsPresenter.NewsLoadListener()
        {
            @Override
            public void onNewsLoaded(long rc,
                                     int beginIndex,
                                     List<TaggedValue> allNews,
                                     boolean loadMore,
                                     boolean isLastPage)
            {
                presenter.onNewsLoaded(rc, beginIndex, allNews, loadMore, isLastPage);
            }
        });
    }

    @Override
    public void onActivityPause()
    {
        super.onActivityPause();
    }

    @Override
    public void onActivityResume()
    {
        super.onActivityResume();
    }

    @Override
    public void onPageSelected()
    {
        // Each selection reloads the first page when the view allows auto-loading.
        if (presenter != null && presenter.isAutoLoadEnabled()) {
            refresh();
        }
    }

    @Override
    public String getPlayerKey()
    {
        return context4.getString(R.string.kk_has_attentioned);
    }

    public void refresh()
    {
        // Always requests the first 10 items as a replacement, never as an append.
        loadPage(0, 10, false);
    }

    @Override
    protected View createView(LayoutInflater inflater)
    {
        return inflater.inflate(R.layout.kk_dynamic_hot_layout, null);
    }

    public void loadPage(int begin, int count, boolean loadMore)
    {
        // Requests are dropped while no component exists.
        if (component != null) {
            ((UserNewsPresenter) component).loadUserNews(begin, count, loadMore);
        }
    }

    @Override
    protected UserNewsPresenter createComponent()
    {
        // Created once; later calls return the same instance.
        if (component == null) {
            component = new UserNewsPresenter();
        }
        return component;
    }

    @Override
    protected AttentionDynamicView createPresenter(View rootView)
    {
        if (presenter == null) {
            // The view is created once and linked back to this page, so its refresh, retry and
            // load-more actions reach refresh and loadPage.
            presenter = new AttentionDynamicView(context, rootView);
            presenter.setParentPage(this);
        }
        return presenter;
    }
}
