/*
 * Holds the current season's details on top of BaseResponse's fields.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.okhttp.bean.BaseResponse;

@Keep
public class CurrentSeasonInfo extends BaseResponse {

    /**
     * Starts at -1, as does lastTimeGoldPool, so an unfilled instance can be told apart from a
     * real 0.
     */
    public long seasonId = -1;      //赛季ID
    public String seasonName;       //赛季名字
    public String poster;           //赛季引导页
    public long goldPool;           //金币池
    public long startTime;          //开始时间
    public long endTime;            //结束时间
    public int isOngoing;           //是否是本赛季
    public long lastTimeGoldPool = -1;       //上个赛季金币池
    public String nextSeasonName;   //下个赛季的名字
    public int giveReward;          //是否发放奖励
    public int isFirstSeason;       //是否是第一赛季
}
