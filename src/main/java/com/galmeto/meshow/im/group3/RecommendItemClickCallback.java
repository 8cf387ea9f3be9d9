/*
 * Holds the clicked view and position of an item child click in GroupRecommendHelper. When
 * accepted, it passes them together with the helper's adapter to the helper's listener, which it
 * reads from the helper rather than from its argument.
 */
package com.galmeto.meshow.im.group3;

import android.view.View;

import com.galmeto.kkcommon.callback.ValueCallback;

class RecommendItemClickCallback implements ValueCallback<GroupRecommendHelper.RecommendListener> {

    final GroupRecommendHelper helper;
    final View view;
    final int position;

    RecommendItemClickCallback(GroupRecommendHelper helper, View view,
                               int position) {
        this.helper = helper;
        this.view = view;
        this.position = position;
    }

    @Override
    public void accept(GroupRecommendHelper.RecommendListener recommendListener) {
        helper.listener.onItemChildClick(helper.adapter, view, position);
    }
}
