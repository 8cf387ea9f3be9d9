/*
 * Turns the adapter's load-more request in GroupRecommendHelper into a call to the helper
 * listener's onLoadMoreRequested, reading the listener from the helper.
 */
package com.galmeto.meshow.im.group3;

import com.galmeto.kkcommon.callback.ValueCallback;

class RecommendLoadMoreCallback implements ValueCallback<GroupRecommendHelper.RecommendListener> {

    final GroupRecommendHelper helper;

    RecommendLoadMoreCallback(GroupRecommendHelper helper) {
        this.helper = helper;
    }

    @Override
    public void accept(GroupRecommendHelper.RecommendListener recommendListener) {
        helper.listener.onLoadMoreRequested();
    }
}
