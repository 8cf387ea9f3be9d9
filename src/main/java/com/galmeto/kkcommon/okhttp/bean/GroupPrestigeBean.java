package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Same fields as GroupRankBean.GroupRank, but a separate type that also carries the BaseResponse
 * code.
 */
@Keep
public class GroupPrestigeBean extends BaseResponse {
    //家族ID
    public long id;
    //家族名称
    public String name;
    //家族头像 适配ios
    public String portrait;
    //家族头像 适配小分辨率,Android
    public String smallPortrait;
    //家族勋章
    public String smallMark;
    //家族挂件
    public String bigMark;
    //家族标签列表
    public List<GroupLabelBean> labelList;
    //	家族成员数量
    public int memberNum;
    //	家族排名
    public int rank;
    //	家族声望
    public int prestige;
    //	家族活跃度
    public int active;
}
