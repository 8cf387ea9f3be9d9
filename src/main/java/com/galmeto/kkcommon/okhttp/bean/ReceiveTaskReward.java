/*
 * Returns the reward value granted when a task reward is collected.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

/**
 * 领取任务奖励
 */
@Keep
public class ReceiveTaskReward extends BaseResponse {

    public long rewardValue;
}
