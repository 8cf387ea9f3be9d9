/*
 * Describes a gift ranking state: the gift id, the sending user, the receiving host, the host's
 * rank and count for that gift, and the remaining countdown. UserInfo and ActorInfo share identity
 * fields; only ActorInfo adds roomSource, screenType and liveType.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

@Keep
public class RoomSuperPopularStateV2 {

    @Keep
    public static class UserInfo {
        public long userId;
        public String nickname;
        public int gender;
        public String portrait;
    }

    @Keep
    public static class ActorInfo {
        public long userId;
        public String nickname;
        public int gender;
        public String portrait;

        public int roomSource;
        public int screenType;
        public int liveType;
    }

    /**
     * 礼物ID
     */
    public int giftId;

    /**
     * 送礼用户信息
     */
    public UserInfo userInfo;

    /**
     * 主播的信息
     */
    public ActorInfo actorInfo;

    /**
     * 主播获得该礼物的当前排名(0为未上榜，仅榜1和榜2有数据)
     */
    public long rank;

    /**
     * 主播当前获得该礼物的数量
     */
    public long comboNumber;

    /**
     * 倒计时结束剩余时间
     */
    public long remainTime;
}
