/*
 * Keeps one shared copy of the latest room node list and picks up to three rooms to recommend from
 * it. Both list methods are synchronized on the instance.
 */
package com.galmeto.kkcommon.util;

import com.galmeto.kkcommon.struct.RoomNode;

import java.util.ArrayList;
import java.util.List;

public class RoomNodeManager {

    private static RoomNodeManager instance = null;

    public static RoomNodeManager getInstance() {
        if (instance == null) {
            instance = new RoomNodeManager();
        }
        return instance;
    }

    private ArrayList<RoomNode> roomNodes = new ArrayList<RoomNode>();

    private RoomNodeManager() { }

    /**
     * A null list leaves the stored nodes unchanged; otherwise the contents are copied in, so
     * later changes to the caller's list do not affect this one.
     */
    public synchronized void setRoomNodes(ArrayList<RoomNode> roomNodes) {
        if (roomNodes == null) {
            return;
        }
        this.roomNodes.clear();
        this.roomNodes.addAll(roomNodes);
    }

    public synchronized List<RoomNode> getRecommendRooms(long userId) {
        List<RoomNode> recommendRooms = new ArrayList<RoomNode>();
        for (int i = 0; i < roomNodes.size(); i++) {
            // Skips nodes with no user, the caller's own room, and rooms whose playState is 0 or
            // less. The remaining nodes keep list order, and the first three are returned.
            if (roomNodes.get(i).userId == 0
                    || roomNodes.get(i).userId == userId
                    || roomNodes.get(i).playState <= 0) {
                continue;
            }

            recommendRooms.add(roomNodes.get(i));
            if (recommendRooms.size() >= 3) {
                break;
            }
        }
        return recommendRooms;
    }
}
