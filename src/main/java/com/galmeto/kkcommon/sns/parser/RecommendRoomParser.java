/*
 * Extends the room parser with a list of recommended rooms. The inherited parse runs first, then
 * the recommendRoomList string from the same answer is turned into room nodes using pathPrefix.
 * The nodes are appended to roomList, which nothing here clears, so repeated parses add up.
 */
package com.galmeto.kkcommon.sns.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.struct.RoomNode;

import java.util.ArrayList;

/**
 * recommend room parser
 *
 */
public class RecommendRoomParser extends RoomParser{
    private ArrayList<RoomNode> roomList = new ArrayList<>();

    @Override
    public long parse(String jsonString) {
        // The inherited result is returned unchanged, and the list is read whatever that result
        // is.
        long tagCode = super.parse(jsonString);
        getInt("recommendRoomTotal");
        String recommendRoomList = getString("recommendRoomList");
        if(!TextUtils.isEmpty(recommendRoomList)) {
            roomList.addAll(SnsResponseParser.parseRoomList(recommendRoomList, pathPrefix));
        }
        return tagCode;
    }

    public ArrayList<RoomNode> getRoomList() {
        return roomList;
    }

    /** recommendRoomTotal of the last answer parsed (0 before a parse). */
    public int getTotalCount() {
        return json == null ? 0 : getInt("recommendRoomTotal");
    }
}
