package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.struct.RoomNode;

import java.util.List;

/**
 * 官方推荐房间
 */
@Keep
public class OfficialRecommendList {

    /**
     * 房间列表
     */
    public List<RoomNode> roomList;

    /**
     * 总数
     */
    public  long totalCount;
}
