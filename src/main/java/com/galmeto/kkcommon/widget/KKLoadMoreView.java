package com.galmeto.kkcommon.widget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.galmeto.kkcommon.R;

/**
 * The member-list footer: loading, failed (tap to retry) and end states.
 */
public class KKLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.kk_room_mem_item_loadmore;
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
