/*
 * Response bean pairing actor and user HourTopRankInfo records with a praise count, a remaining
 * time, and the current and previous start and end times.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

@Keep
public class TopOneInfo extends BaseResponse {
    public HourTopRankInfo actorInfo;
    public HourTopRankInfo userInfo;
    public int praiseCount;
    public int remainTime;
    public long startTime;
    public long endTime;
    public long lastStartTime;
    public long lastEndTime;
}
