/*
 * A RoomList that also nests a list of further RoomList entries one level down.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

import java.util.ArrayList;

/**
 * 推荐列表
 */
@Keep
public class RecommendFollowList extends RoomList {

    public ArrayList<RoomList> roomList;
}
