/*
 * Relays news results from a UserNewsListPresenter to the owning NewDynamicPage's view, casting
 * its presenter to DynamicNewsListView on every call.
 */
package com.galmeto.meshow.dynamic.pager;

import com.galmeto.meshow.dynamic.TaggedValue;
import com.galmeto.meshow.dynamic.list.DynamicNewsListView;
import com.galmeto.meshow.dynamic.presenter.UserNewsListPresenter;

import java.util.List;

class DynamicPageListener implements UserNewsListPresenter.NewsListener {
    /**
     * Read on each callback, so the view present at that moment receives the result.
     */
    final NewDynamicPage pageOwner;
    DynamicPageListener(NewDynamicPage pageOwner) {
        this.pageOwner = pageOwner;
    }
    @Override
    public void onNewsLoaded(long rc, int beginIndex, List<TaggedValue> allNews, boolean loadMore, boolean isLastPage) {
        ((DynamicNewsListView)pageOwner.presenter).onNewsLoaded(rc, beginIndex, allNews, loadMore, isLastPage);
    }

    @Override
    public void onNewsFailed(long rc, boolean isLoadMore) {
        ((DynamicNewsListView)pageOwner.presenter).onNewsFailed(rc, isLoadMore);
    }
}
