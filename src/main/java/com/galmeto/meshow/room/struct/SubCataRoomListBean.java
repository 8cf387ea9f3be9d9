/*
 * Holds a subtitle, path prefix and city id, with a list of RoomNode rooms and room and live
 * totals.
 */
package com.galmeto.meshow.room.struct;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.struct.RoomNode;

import java.util.ArrayList;

@Keep
public class SubCataRoomListBean {
    public String subTitle;
    public String pathPrefix;
    public int cityId;
    public ArrayList<RoomNode> roomList;
    public int roomTotal;
    public int liveTotal;
}
