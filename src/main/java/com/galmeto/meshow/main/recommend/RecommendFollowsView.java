/*
 * Callbacks the presenter uses to deliver the flattened list, an empty or error state, and follow
 * success.
 */
package com.galmeto.meshow.main.recommend;

import com.galmeto.kkcommon.struct.RecommendFollowList;
import com.galmeto.kkcommon.ui.MvpView;

import java.util.ArrayList;

public interface RecommendFollowsView extends MvpView {

    void showFollows(ArrayList<RecommendFollowList> list);

    void showEmpty();

    void showError(long code);

    void onFollowSuccess();
}
