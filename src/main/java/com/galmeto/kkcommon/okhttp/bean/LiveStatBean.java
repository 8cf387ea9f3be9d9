/*
 * Carries the host's end-of-broadcast statistics: popularity, fan gain, duration, income,
 * experience and level figures, and share count. It also holds a gift ranking list and a
 * portraitPrefix string.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class LiveStatBean extends BaseResponse {
    public long totalPopularity;
    public long fansIncrement;
    public long liveDuration;
    public List<GiftRank> giftRank;
    /**
     * 主播在结束直播时的本场直播结算。中间退出再返回需要读房间信息中的income和liveDuration
     */
    public long income;
    /**
     * 本场直播主播获得经验值
     */
    public long expIncrement;
    /**
     * 主播结束直播时的当前等级
     */
    public int level;
    /**
     * 主播结束直播时的当前经验
     */
    public long currExp;
    /**
     * 主播结束直播时升级还需要的经验，满级没有这个字段
     */
    public long upgradeNeedExp;
    public String liveId;
    /**
     * 直播间分享次数
     */
    public long shareCount;
    public String portraitPrefix;

    /**
     * GiftRank is a static nested class holding one ranked gift sender with a score and an int
     * first-send flag.
     */
    @Keep
    public static class GiftRank {
        public int rank;
        public long userId;
        public String nickname;
        public int gender;
        public String portrait;
        public int level;
        public int isFirstSend;
        public long score;
    }
}
