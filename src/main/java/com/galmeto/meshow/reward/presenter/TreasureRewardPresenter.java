/*
 * Drives the treasure reward flow. Each method submits one request to TaskDispatcher, keyed by a
 * treasure id or a key code, and passes its outcome to TreasureRewardView. Failed info and result
 * loads report their result codes to the view, while a failed receive is silent.
 */
package com.galmeto.meshow.reward.presenter;

import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.ui.BasePresenter;
import com.galmeto.meshow.reward.view.TreasureRewardView;
import com.galmeto.meshow.room.request.KeyRequest;
import com.galmeto.meshow.room.net.request.ReceiveTreasureRequest;
import com.galmeto.meshow.room.request.TreasureRewardRequest;
import com.galmeto.meshow.room.request.UserAssetRequest;

public class TreasureRewardPresenter extends BasePresenter<TreasureRewardView> {

    public void loadRewardInfo(int treasureId) {

        TaskDispatcher.getInstance().submit(new TreasureRewardRequest(getContext(), result -> {
            if (!result.isSuccess()) {
                getView().onRewardInfoFailed(result.getResultCode());
                return;
            }
            getView().showRewardInfo(result.getValue().rewardInfo);
        }, treasureId));
    }

    public void receiveTreasure(int treasureId, int rewardType, long rewardValue) {
        TaskDispatcher.getInstance().submit(new ReceiveTreasureRequest(getContext(), result -> {
            if (!result.isSuccess()) {
                return;
            }
            // rewardType and rewardValue come from the caller, not the response, so the view shows
            // the requested reward once the request succeeds.
            getView().onReceiveSuccess(rewardType, rewardValue);
        }, treasureId));
    }

    public void redeemCode(String keyCode) {
        TaskDispatcher.getInstance().submit(new KeyRequest(getContext(), result -> {
            // The parser is passed on without checking success, so the view handles both outcomes
            // of key redemption.
            getView().showGiftResult(result);
        }, keyCode));
    }

    public void loadRewardResult(int treasureId) {
        TaskDispatcher.getInstance().submit(new UserAssetRequest(getContext(), result -> {
            if (!result.isSuccess()) {
                getView().onRewardResultFailed(result.getResultCode());
                return;
            }
            // Only success is signalled here; the response value is not read.
            getView().onRewardResultLoaded();
        }, treasureId));
    }

}
