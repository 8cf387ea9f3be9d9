package com.galmeto.kkcommon.struct;

/**
 * 排行中的用户信息
 *
 */
public class RankUser {
    /*用户id*/
    public long userId;
    /*用户昵称*/
    public String nickName;
    /*用户头像*/
    public String avatarUrl;
    /*等级*/
    public int level;
    public String note;
    /*排名*/
    public int rank;
    /*积分*/
    public int score;
    public long timestamp;
    /**结束时间*/
    public long endTime;
}
