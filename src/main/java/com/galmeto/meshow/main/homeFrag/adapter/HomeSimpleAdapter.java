/*
 * Subclass of HomeListAdapter that reports type 2 as supported and a count of five view types, so
 * the ListView can use types 0 through 4.
 */
package com.galmeto.meshow.main.homeFrag.adapter;

import android.content.Context;
import android.widget.ListView;

public class HomeSimpleAdapter extends HomeListAdapter {
    public HomeSimpleAdapter(Context context, ListView listView) {
        super(context, listView);
    }

    @Override
    protected int[] getSupportedViewTypes() {
        return new int[]{2};
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }
}
