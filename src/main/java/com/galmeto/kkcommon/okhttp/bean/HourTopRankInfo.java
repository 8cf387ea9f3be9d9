/*
 * One entry of the hourly top list: user identity, coin count, rank, gender, rich level, and
 * screenType, liveType and roomSource.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

@Keep
public class HourTopRankInfo {
    public long userId;
    public String nickname;
    public String portrait;
    public long coinCount;
    /**
     * 小时榜排名，如果还没贡献排名为0，排名信息如果没有则不返回
     */
    public int rank;
    public int screenType;
    public int liveType;
    public int roomSource;

    public int gender;
    public int richLevel;
}
