/*
 * One season ranking entry: user display data, integral, goldPool and consume, plus room fields
 * (roomSource, screenType, liveType) and a per-entry giveReward flag.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

@Keep
public class PKSeasonRankItemInfo {

    public int rank;
    public String rankEn;
    public String portrait;
    public String nickname;
    public long userId;
    public long goldPool;
    public int gender;
    public long integral;
    /*
    是否展示礼物，0-不展示，1-展示
     */
    public int giveReward;
    public int roomSource;
    /*
    屏幕类型，0-竖屏，1-横屏
     */
    public int screenType;
    /*
    直播形式，1-视频直播，2-语音直播
     */
    public int liveType;
    public int consume;
}
