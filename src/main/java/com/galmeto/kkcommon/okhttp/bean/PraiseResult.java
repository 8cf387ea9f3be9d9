package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

/**
 * 点赞结果信息
 */
@Keep
public class PraiseResult extends BaseResponse {

    /**
     * 0-无奖励  1-奖励
     */
    public int ifReward;

    /**
     * 奖励礼物id
     */
    public int giftId;
}
