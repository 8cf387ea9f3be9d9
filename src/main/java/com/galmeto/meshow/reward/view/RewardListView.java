/*
 * Callbacks that RewardListPresenter calls: win rewards or their absence, and a reward page, its
 * error code or its emptiness. Each reward-list callback carries loadMore to mark appended pages.
 */
package com.galmeto.meshow.reward.view;

import com.galmeto.kkcommon.ui.MvpView;
import com.galmeto.meshow.room.struct.RewardListBean;
import com.galmeto.meshow.room.struct.WinRewardInfoBean;

import java.util.ArrayList;
import java.util.List;

public interface RewardListView extends MvpView {

    void showWinRewards(ArrayList<WinRewardInfoBean.WinRewardInfo> rewardInfo);
    void showNoWinReward();

    void showRewardList(List<RewardListBean.RewardInfoBean> rewardInfo, boolean loadMore);
    void showRewardError(long code, boolean loadMore);
    void showEmptyRewards(boolean loadMore);

}
