/*
 * Extends the news list adapter with paging for a feed: it fixes the row-type, page-size and
 * offset hooks, and offers two ways to add loaded items to the inherited list. addLoadMoreData
 * treats a null result as a failed load and otherwise appends a page, while appendItems appends a
 * final batch and marks the list as having no more to load. Both clear the loading flag first and
 * end with notifyDataSetChanged so the list redraws.
 */
package com.galmeto.meshow.dynamic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.dynamic.TaggedValue;
import com.galmeto.meshow.dynamic.VideoPlaybackSource;

import java.util.List;

public class DynamicFeedAdapter extends DynamicNewsAdapter {

    public DynamicFeedAdapter(Context context, ListView lv) {
        super(context, lv);
    }

    @Override
    public void addLoadMoreData(List<TaggedValue> newItems) {
        isLoading = false;
        if (newItems == null) {
            hasMore = false;
            loadFailed = true;

            notifyDataSetChanged();
        } else {
            hasMore = true;
            loadFailed = false;
            items.addAll(newItems);
            // The offset moves by the page size, not by how many items arrived: with 7 new items
            // nextStart still grows by 10.
            nextStart += getPageSize();

            notifyDataSetChanged();
        }
    }

    public void appendItems(List<TaggedValue> newItems) {
        isLoading = false;
        loadFailed = false;
        hasMore = false;
        if (newItems == null) {
            notifyDataSetChanged();
        } else {
            items.addAll(newItems);
            // Here the offset moves by the real batch size, so 7 items advance it by 7.
            nextStart += newItems.size();

            notifyDataSetChanged();
        }
    }

    @Override
    public VideoPlaybackSource getVideoHost() {
        return super.getVideoHost();
    }

    @Override
    protected void onLoadMoreViewCreated(View loadMoreView) {
        if (null == loadMoreView)
            return;

        ViewGroup.LayoutParams params = loadMoreView.getLayoutParams();
        params.height = AppUtils.dpToPxApp(100f);
        loadMoreView.setLayoutParams(params);
    }

    @Override
    protected boolean isNewsType(int type) {
        return type == 0;
    }

    @Override
    protected int getDynamicType() {
        return 8;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getLoadMoreViewType() {
        return 1;
    }

    @Override
    public int getStartOffset() {
        return 0;
    }

    @Override
    public int getPageSize() {
        return 10;
    }

    @Override
    public int getLoadMoreType() {
        return 2;
    }
}
