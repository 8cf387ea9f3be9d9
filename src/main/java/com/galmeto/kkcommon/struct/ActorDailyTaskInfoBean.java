package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

@Keep
public class ActorDailyTaskInfoBean {
    public int currentRedEnvelopeCount;//每日主播红包任务需要发送的红包个数
    public int maxRedEnvelopeCount;     //每日主播红包任务总共需要发送的红包个数
    public int isFinish;               //是否完成 1：完成 0：没完成
    public long currentIncome;          //主播每日红包任务期间的收益
    public long awardNeedIncome;        //完成主播每日红包任务 还需 主播 获得的收益
    public long upgradeNeedIncome;      //升级需主播完成每日红包任务 还需 获得的收益
    public long additionalIncome;      //平台补缴最高额
    public int starLevel;              //主播当前等级
    public int maxStarLevel;              //主播最高等级
    public long actorId;                //主播id


}
