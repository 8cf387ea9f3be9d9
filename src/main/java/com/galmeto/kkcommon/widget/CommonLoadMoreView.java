package com.galmeto.kkcommon.widget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.galmeto.kkcommon.R;

/**
 * The list footer: a spinner while the next page loads, a retry line when it failed, a no-more line at the end.
 */
public class CommonLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.kk_room_list_loadmore;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
