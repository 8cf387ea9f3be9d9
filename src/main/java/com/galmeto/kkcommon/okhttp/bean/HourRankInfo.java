/*
 * Carries the caller's own hourly entry (nickname, portrait, coin count, rank) together with the
 * list of top entries and the timing fields for the current hour.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class HourRankInfo extends BaseResponse {
    public String nickname;
    public String portrait;
    public long coinCount;
    /**
     * 自己在小时内的排第几名，如果还没贡献排名为0，排名信息如果没有则不返回
     */
    public int rank;
    public List<HourTopRankInfo> hourRank;
    public int gender;
    /**
     * 本场直播开始的时间
     */
    public long startTime;
    /**
     * 返回请求的结束时间。
     */
    public long endTime;
    /**
     * 返回距离整点的剩余秒数
     */
    public int remainTime;
}
