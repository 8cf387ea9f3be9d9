package com.galmeto.kkcommon.widget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.galmeto.kkcommon.R;

/**
 * A list footer that shows loading and failure but nothing once the list has no more pages.
 */
public class EmptyLoadMoreView extends LoadMoreView {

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
        return 0;
    }
}
