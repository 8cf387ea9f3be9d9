/*
 * Passes a retry tap on GroupRecommendHelper's progress bar to the same onRefresh call that
 * pull-to-refresh uses, reading the listener from the helper.
 */
package com.galmeto.meshow.im.group3;

import com.galmeto.kkcommon.callback.ValueCallback;

class RecommendRetryCallback implements ValueCallback<GroupRecommendHelper.RecommendListener> {

    final GroupRecommendHelper helper;

    RecommendRetryCallback(GroupRecommendHelper helper) {
        this.helper = helper;
    }

    @Override
    public void accept(GroupRecommendHelper.RecommendListener recommendListener) {
        helper.listener.onRefresh();
    }
}
