/*
 * Holds a streamer's season ranking entry on top of BaseResponse's fields, and is Serializable as
 * a whole.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.okhttp.bean.BaseResponse;

import java.io.Serializable;

@Keep
public class ActorSeasonRankInfo extends BaseResponse implements Serializable {
    public int isShow;      //是否显示3*3上榜入口
    public int seasonId;    //当前赛季id
    public int isOngoing;   //是否是当前上榜赛季
    public long startTime;  //开始时间
    public long endTime;    //结束时间
    public String portrait; //排行榜主播头像
    public String nickname; //排行榜主播昵称
    /**
     * rank and integral start at -1, so an instance whose values were never filled reads -1 rather
     * than a real rank or score of 0.
     */
    public int rank = -1;       //当前排名
    public long integral = -1;  //当前积分
    public String pathPrefix;   //头像地址前缀
    public String roomImg;      //房间背景图
    public long userId;         //用户ID
    public long lastIntegral;
    public String rankEn;
    public int haveInCurrentSeason; //是否上榜
    public int haveInHistorySeason; //主播上过历史榜（3 * 3榜）
    public int gender;


}
