/*
 * Hot search adapter that uses its own row layout and turns on comment tags under each row.
 */
package com.galmeto.meshow.main.search.adapter;

import android.content.Context;

import com.galmeto.sktv.R;

public class HotSearchAdapter extends BaseSearchAdapter {


    public HotSearchAdapter(Context context) {
        super(context);
        showComments = true;
    }

    @Override
    int getLayoutId() {
        return R.layout.kk_meshow_search_item_hot;
    }

}
