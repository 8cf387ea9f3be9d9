/*
 * Parses a paged room list. On TagCode 0 it stores the path prefix and counters, then passes the
 * room array text and that prefix to SnsResponseParser.parseRoomList, appending the results to
 * rooms. When roomList is empty it falls back to fansList. release clears and drops the room list,
 * so getRooms returns null afterward.
 */
package com.galmeto.kkcommon.sns.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.util.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

@NBSInstrumented
public class RoomParser extends JsonParser {

    /**
     * Set before the room list is parsed because parseRoomList receives it. A response without
     * pathPrefix keeps the value from an earlier parse.
     */
    protected String pathPrefix;
    private int recordCount;
    private int roomTotal;
    private ArrayList<RoomNode> rooms = new ArrayList<RoomNode>();
    private int pageTotal;

    public int getPageTotal() {
        return pageTotal;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public ArrayList<RoomNode> getRooms() {
        return rooms;
    }

    public int getRoomTotal() {
        return roomTotal;
    }

    public void release() {
        json = null;
        if (rooms != null) {
            rooms.clear();
        }
        rooms = null;
    }

    @Override
    public long parse(String jsonStr) {
        DebugLog.infoIfNotEmpty("RoomParser", jsonStr);
        long flag = -1;
        try {
            json = NBSJSONObjectInstrumentation.init(jsonStr);
            if (json.has("TagCode")) {
                String tag = json.getString("TagCode");
                long tagCode = tag != null ? Integer.parseInt(tag) : -1;
                // A nonzero code returns before any field changes.
                if (tagCode != 0) {
                    return tagCode;
                }
                if (json.has("pathPrefix")) {
                    pathPrefix = json.getString("pathPrefix");
                }
                if (json.has("roomTotal")) {
                    roomTotal = json.getInt("roomTotal");
                }
                if (json.has("recordCount")) {
                    recordCount = json.getInt("recordCount");
                }
                json.optString("titleName");
                if (json.has("roomListIndex")) {
                    json.getInt("roomListIndex");
                }
                String roomStr = getString("roomList");
                if (!TextUtils.isEmpty(roomStr)) {
                    // Rooms are appended, not replaced, so repeated parses on one instance
                    // accumulate them.
                    rooms.addAll( SnsResponseParser.parseRoomList(roomStr, pathPrefix));
                } else {
                    // This fallback runs only when roomList is empty or absent and fansList reads
                    // as non-null.
                    if (getString("fansList") != null) {
                        rooms.addAll(SnsResponseParser.parseRoomList(getString("fansList"), pathPrefix));
                    }
                }
                // pageTotal is read after the list, so a failure while parsing rooms leaves it at
                // its previous value and the result at -1.
                pageTotal = getInt("pageTotal");
                flag = tagCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

}
