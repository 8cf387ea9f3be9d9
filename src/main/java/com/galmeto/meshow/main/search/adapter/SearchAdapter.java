/*
 * Adapter for keyword results. Returning 0 from getLayoutId selects the base row with 45dp
 * portrait avatars, and addItems appends each page of results.
 */
package com.galmeto.meshow.main.search.adapter;

import android.content.Context;

import com.galmeto.meshow.room.sns.httpparser.SearchInterestBean;

import java.util.ArrayList;

public class SearchAdapter extends BaseSearchAdapter {

    public SearchAdapter(Context context) {
        super(context);
    }

    @Override
    int getLayoutId() {
        return 0;
    }

    public void addItems(ArrayList<SearchInterestBean> searchUsers) {
        // Null or empty pages are ignored, so they trigger no redraw.
        if (searchUsers != null && searchUsers.size() != 0) {
            items.addAll(searchUsers);
            notifyDataSetChanged();
        }
    }
}
