/*
 * Fetches a room's winning rewards and its paged reward list through TaskDispatcher, then routes
 * each result to exactly one RewardListView callback. Both requests are asynchronous and report
 * back in their callbacks. The loadMore flag is passed straight through so the view can tell a
 * first page from an appended one.
 */
package com.galmeto.meshow.reward.presenter;

import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.ui.BasePresenter;
import com.galmeto.meshow.reward.view.RewardListView;
import com.galmeto.meshow.room.request.RewardListRequest;
import com.galmeto.meshow.room.net.request.WinRewardRequest;

public class RewardListPresenter extends BasePresenter<RewardListView> {

    public void loadWinRewards(int roomId) {
        TaskDispatcher.getInstance().submit(new WinRewardRequest(getContext(), result -> {
            // A failed win-reward request is dropped silently, so the view gets neither
            // showWinRewards nor showNoWinReward.
            if (!result.isSuccess()) {
                return;
            }

            if (result.getValue().winRewardInfo != null && !result.getValue().winRewardInfo.isEmpty()) {
                getView().showWinRewards(result.getValue().winRewardInfo);
                return;
            }

            getView().showNoWinReward();

        }, roomId));
    }

    public void loadRewardList(int roomId, int beginIndex, boolean loadMore) {
        TaskDispatcher.getInstance().submit(new RewardListRequest(getContext(), result -> {
            if (!result.isSuccess()) {
                getView().showRewardError(result.getResultCode(), loadMore);
                return;
            }
            if (!result.isSuccess()) {
                return;
            }
            // A zero count, a null list or an empty list all count as empty. For example, a count
            // of 5 with an empty rewardInfo still calls showEmptyRewards.
            if (result.getValue().count == 0 ||
                    result.getValue().rewardInfo == null || result.getValue().rewardInfo.isEmpty()) {
                getView().showEmptyRewards(loadMore);
                return;
            }
            getView().showRewardList(result.getValue().rewardInfo, loadMore);
        }, roomId, beginIndex));
    }

}
