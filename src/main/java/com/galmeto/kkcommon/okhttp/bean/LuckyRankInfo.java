/*
 * One entry of the lucky gift rank list: user identity, rank, current score, screenType, liveType,
 * roomSource and a list of TopLuckyGiftInfo. Unlike the list wrapper, this class does not extend
 * BaseResponse.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 幸运礼物20秒榜
 */
@Keep
public class LuckyRankInfo {
    /**
     * 用户id
     */
    public long userId;
    public String nickname;

    /**
     * 用户头像
     */
    public String portrait;
    /**
     * 0：男，1：女
     */
    public int gender;

    /**
     * 用户等级
     */
    public int level;
    /**
     * 榜单排位
     */
    public int rank;

    /**
     * 当前贡献值
     */
    public int score;

    public int screenType;
    public int liveType;
    public int roomSource;
    public List<TopLuckyGiftInfo> giftInfo;

}
