/*
 * One room card in a live list: the host's nickname, portraits and posters at many sizes, levels,
 * audience counts, live times, screen and live type, and a title. Two groups of int constants name
 * row kinds, one for a main list and one for a chat list.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

/**
 * 个人主页-- 直播列表
 */

@Keep
public class RoomList {
    //主列表的常量
    final static public int CONTENT = 0; //列表内容
    /**
     * CONTENT and TITLESPAN reuse 0 and 1, the same values as FIRST and SECOND, so a single
     * view-type switch must use one group only, or its cases collide.
     */
    final static public int TITLESPAN = 1; //分栏标题

    //聊天列表的常量
    final static public int FIRST = 0; //第一行,横着
    final static public int SECOND = 1; //第二行，横着
    final static public int THIRD = 2; //第三行，横着
    /**
     * HEAD is 4, leaving 3 unused between THIRD and HEAD.
     */
    final static public int HEAD = 4; //头像

    public String nickname;
    public String portrait_path_original;
    public String portrait_path_128;
    public String portrait_path_256;
    public String portrait_path_48;
    public String portrait_path_208;
    public String portrait_path_272;
    public String portrait_path_400;
    public String portrait_path_756;
    public String portrait_path_1280;
    public String poster_path_original;
    public String poster_path_128;
    public String poster_path_131;
    public String poster_path_208;
    public String poster_path_256;
    public String poster_path_272;
    public String poster_path_300;
    public String poster_path_290;
    public String poster_path_400;
    public String poster_path_756;
    public String poster_path_1280;
    public String poster_path_300x400;

    public int richLevel; // 贵族等级
    public int starLevel;
    public int onlineCount;
    public long roomId;
    public long livestarttime;
    public long liveendtime;
    public int actorLevel;
    public int gender;
    public int userId;
    public int roomGender;//主播发布的直播性别
    public int roomMode;
    public int maxCount;
    /**
     * Only 0 and 1 are described; any other value has no stated meaning.
     */
    public int screenType; // 横竖屏  0竖屏1横屏
    public int roomType;
    public int roomSource; //机构ID ios screenType ==0 竖屏 ：人气值大于500 标记为HOT , 机构没封面标记为NEW
    // （ID:9999内部直播源，不做处理；ID:10000 酷狗直播源展示直播源图标；ID：50000狼人杀直播源做以后二维码处理；其余ID直接显示直播源图标）
    public int icon; //角标. 1，9，6，5月，3，4月，周星，0 没有
    public int cityId; //房间cityId
    public String city;//主播城市
    public int type;

    public int isRookie;//是否为新人
    public int isWeekly;//是否是周星
    public int liveType; //直播形式，1-视频直播，2-语音直播
    public int lineType; // 主播连麦状态： 0-未设置, 1-独立直播，2-普通连麦，3-嘉宾连麦'

    public String title; // 直播的标题
}
