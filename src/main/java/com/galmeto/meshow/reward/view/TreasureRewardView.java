/*
 * Callbacks that TreasureRewardPresenter calls when its requests finish. Failure callbacks carry
 * the request's result code, and showGiftResult receives the key request's parser unchanged.
 */
package com.galmeto.meshow.reward.view;

import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.ui.MvpView;
import com.galmeto.meshow.room.struct.TreasureRewardBean;

public interface TreasureRewardView extends MvpView {

    void onRewardResultFailed(long code);
    void onReceiveSuccess(int rewardType, long rewardValue);
    void onRewardInfoFailed(long code);
    void showRewardInfo(TreasureRewardBean.RewardInfoBean rewardInfo);
    void showGiftResult(TagCodeParser codeParser);
    void onRewardResultLoaded();

}
