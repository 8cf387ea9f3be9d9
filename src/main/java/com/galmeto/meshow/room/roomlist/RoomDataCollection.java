/*
 * Keeps one shared, ordered list of rooms and answers which room comes before or after a given
 * one, wrapping around at both ends. init picks a RoomListSource from a request key and asks it to
 * load. The source reports back through onGotListFirst and onGotListSecond, which replace the list
 * and push the current room's new neighbors to a registered NeighborListener. The instance also
 * registers itself with CallbackRegistry, and on one kind of result it reloads if the last request
 * is more than five minutes old.
 */
package com.galmeto.meshow.room.roomlist;

import com.galmeto.bangim.log.ImLogger;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.parser.ParseResultHolder;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.struct.RoomNode;

import java.util.ArrayList;
import java.util.List;

public class RoomDataCollection implements ResultCallback2<JsonParser>, RoomListSource.RoomListCallback {

    static String TAG = "d";
    static RoomDataCollection INSTANCE;
    /**
     * Time of the last load request in milliseconds; it is stamped before loading, so further
     * notifications within five minutes do not trigger another request.
     */
    long lastRefreshTime = 0L;
    /**
     * Rooms in navigation order; each delivered list replaces it wholesale, so it can be the very
     * list object the loader later extends and delivers again.
     */
    List<RoomNode> roomList = new ArrayList<>();
    NeighborListener neighborListener;
    private RoomListSource roomListSource;
    /**
     * Key that CallbackRegistry returns when the constructor registers this instance; release uses
     * it to cancel that registration.
     */
    private final String subscriberId;
    private RoomNode currentRoom;

    /**
     * Cancels the registration before dropping the instance, so the next getInstance builds and
     * registers a fresh one.
     */
    public static void release() {
        if (INSTANCE != null) {
            CallbackRegistry.getInstance().cancelByTag(INSTANCE.subscriberId);
        }
        INSTANCE = null;
    }

    /**
     * Created lazily through the factory on first use; later calls return the same object until
     * release is called.
     */
    public static RoomDataCollection getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new RoomDataCollectionFactory().create();
        }
        return INSTANCE;
    }

    @Override
    public void onResult(JsonParser parser) throws Exception {
        if (parser instanceof ParseResultHolder) {
            // Only a parser of this one type id counts, and only when more than 1000*60*5 = 300000
            // ms have passed since the last request.
            if (parser.getType() == -65502) {
                if (System.currentTimeMillis() - lastRefreshTime > 1000 * 60 * 5) {
                    ImLogger.debug(TAG, "RoomDataCollection refresh data");
                    if (roomListSource != null)
                        executeRequest();
                }
            }
        }
    }

    protected void executeRequest() {
        ImLogger.debug(TAG, "executeRequest");
        lastRefreshTime = System.currentTimeMillis();
        if (roomListSource != null) {
            roomListSource.load(this);
        }
    }

    @Override
    public void onGotListFirst(ArrayList<RoomNode> nodes) {
        ImLogger.debug(TAG, "RoomDataCollection refresh data onGotListFirst " + nodes.size());
        // Both deliveries do the same thing; the second arrives only when a short first list was
        // topped up with extra rooms.
        roomList = nodes;
        refreshNeighbors();
    }

    @Override
    public void onGotListSecond(ArrayList<RoomNode> nodes) {
        ImLogger.debug(TAG, "RoomDataCollection refresh data onGotListSecond " + nodes.size());
        roomList = nodes;
        refreshNeighbors();
    }

    public void setCurrentRoom(RoomNode room) {
        currentRoom = room;
        // The current room is put at the front if it is missing, and the listener is told only in
        // that case; a room already in the list triggers no notification here.
        if (!roomList.contains(currentRoom)) {
            roomList.add(0, currentRoom);
            if (neighborListener != null) {
                neighborListener.onNeighborsChanged(getPreviousRoom(currentRoom.roomId),
                        getNextRoom(currentRoom.roomId));
            }
        }
    }

    /**
     * Finds the position through a probe node that carries only the id. For example, with three
     * rooms and the id at index 0, index -1 wraps to 2. An id not in the list gives -2, which also
     * wraps to the last room.
     */
    public synchronized RoomNode getPreviousRoom(long roomId) {
        int size = roomList.size();
        if (size <= 1) {
            return null;
        }
        RoomNode node = new RoomNode();
        node.roomId = roomId;
        int index = roomList.indexOf(node) - 1;
        if (index < 0) {
            index = size - 1;
        }
        return getRoomAt(index);
    }

    /**
     * For example, the id at the last index 2 of three rooms gives 3, which wraps to 0; an id not
     * in the list gives 0, the first room.
     */
    public synchronized RoomNode getNextRoom(long roomId) {
        int size = roomList.size();
        if (size <= 1) {
            return null;
        }
        RoomNode node = new RoomNode();
        node.roomId = roomId;
        int index = roomList.indexOf(node) + 1;
        if (index >= size) {
            index = 0;
        }
        return getRoomAt(index);
    }

    /**
     * Returns null rather than throwing when the index is out of range.
     */
    private synchronized RoomNode getRoomAt(int index) {
        return index < 0 || index >= roomList.size() ? null : roomList.get(index);
    }

    /**
     * A null list keeps whatever rooms are already held. The source is chosen from the key, and a
     * load starts at once, which also resets the refresh timer.
     */
    public void init(List<RoomNode> rooms, String requestKey) {
        if (rooms != null) {
            this.roomList = rooms;
        }
        this.roomListSource = RoomListSource.fromTag(requestKey);
        executeRequest();
    }

    public RoomListSource getRoomListSource() {
        return roomListSource;
    }

    /**
     * Does nothing until both a listener and a current room exist; the current room is re-added at
     * the front if the new list lacks it.
     */
    protected void refreshNeighbors() {
        if (neighborListener != null) {
            if (currentRoom == null) {
                return;
            }
            if (!roomList.contains(currentRoom)) {
                roomList.add(0, currentRoom);
            }
            if (neighborListener != null) {
                neighborListener.onNeighborsChanged(getPreviousRoom(currentRoom.roomId),
                        getNextRoom(currentRoom.roomId));
            }
        }
    }

    public void setNeighborListener(NeighborListener neighborListener) {
        this.neighborListener = neighborListener;
    }

    public void clearNeighborListener() {
        this.neighborListener = null;
    }

    public interface NeighborListener {
        abstract void onNeighborsChanged(RoomNode previous, RoomNode next);
    }

    static class RoomDataCollectionFactory {
        public RoomDataCollection create() {
            return new RoomDataCollection();
        }
    }

    /**
     * Private, so instances come only from the factory through getInstance.
     */
    private RoomDataCollection() {
        subscriberId = CallbackRegistry.getInstance().register(this);
    }
}
