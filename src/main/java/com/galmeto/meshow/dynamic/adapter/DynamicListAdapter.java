/*
 * Specializes DynamicNewsAdapter for a ListView feed of TaggedValue items, with pages of 10
 * starting at offset 0 and three view types, where the load-more row is type 2. addLoadMoreData
 * appends a page and keeps paging open, but a null page marks a failure and stops paging.
 * appendPage appends a final page and always stops paging.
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

public class DynamicListAdapter extends DynamicNewsAdapter {
    public DynamicListAdapter(Context context, ListView listView) {
        super(context, listView);
    }

    @Override
    public VideoPlaybackSource getVideoHost() {
        return super.getVideoHost();
    }

    @Override
    public void addLoadMoreData(List<TaggedValue> data) {
        // isLoading is cleared first on every path, so the next load can start.
        isLoading = false;

        if (data == null) {
            hasMore = false;
            loadFailed = true;
            notifyDataSetChanged();
            return;
        }

        hasMore = true;
        loadFailed = false;
        items.addAll(data);
        // nextStart moves by the full page size even on a short page: 4 items still advance it by
        // 10.
        nextStart += getPageSize();
        notifyDataSetChanged();
    }

    public void appendPage(List<TaggedValue> data) {
        isLoading = false;
        loadFailed = false;
        hasMore = false;

        if (data == null) {
            notifyDataSetChanged();
            return;
        }

        items.addAll(data);
        // Advances by the actual count: 4 items move nextStart by 4.
        nextStart += data.size();
        notifyDataSetChanged();
    }

    /**
     * Empties the loaded items and refreshes; does nothing when items is null.
     */
    public void getPageName() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    protected boolean isNewsType(int type) {
        return type == 0;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    protected int getDynamicType() {
        return 1;
    }

    @Override
    public int getPageSize() {
        return 10;
    }

    @Override
    public int getStartOffset() {
        return 0;
    }

    @Override
    public int getLoadMoreType() {
        return 1;
    }

    @Override
    public int getLoadMoreViewType() {
        return 2;
    }

    /**
     * Sets the load-more row's height to 100 dp in pixels; the view must already carry layout
     * params, since the height is written into them.
     */
    @Override
    protected void onLoadMoreViewCreated(View view) {
        if(view == null){
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = AppUtils.dpToPxApp(100.0F);
        view.setLayoutParams(params);
    }
}
