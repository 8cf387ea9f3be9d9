/*
 * Matches HomeSimpleAdapter in supported type and type count, but sets the inherited viewMode to 1
 * once the base constructor has finished.
 */
package com.galmeto.meshow.main.homeFrag.adapter;

import android.content.Context;
import android.widget.ListView;

public class HomeSingleColumnAdapter extends HomeListAdapter {
    public HomeSingleColumnAdapter(Context context, ListView listView) {
        super(context, listView);
        viewMode = 1;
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
