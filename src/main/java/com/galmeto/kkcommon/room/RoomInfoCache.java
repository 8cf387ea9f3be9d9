/*
 * Keeps room members fetched over the socket. A request is answered from a 100-entry LRU cache
 * when possible. Otherwise it is queued and sent as a socket request, unless a fresh request for
 * the same id is already waiting. When MessageFilter passes in a member, onMemberLoaded hands it
 * to every matching waiting callback and caches it. Everything lives in one static instance that
 * init creates and release drops; until init, every entry point does nothing.
 */
package com.galmeto.kkcommon.room;

import com.galmeto.kkcommon.sns.socket.SnsMessageBuilder;
import com.galmeto.kkcommon.sns.socket.SocketManager;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.cache.LruCache;

import java.util.ArrayList;
import java.util.Iterator;

public class RoomInfoCache {

    public interface RoomInfoCallback  {
        void onRoomInfo(RoomMember member);
    }

    static RoomInfoCache instance;

    /**
     * Keyed by member id, which matches compares against the request's room id.
     */
    LruCache<Long, RoomMember> roomCache = new LruCache<>(100);
    private ArrayList<PendingRequest> pendingRequests;

    public static void release() {
        if (instance != null) {
            instance.pendingRequests.clear();
            instance = null;
        }
    }

    public static void enqueueRequest(LoadRequest request, RoomInfoCallback callback) {
        if (instance == null) {
            return;
        }
        // Unlike requestRoomInfo, this skips the cache and the duplicate check, so every call
        // sends a request when a SocketManager exists.
        instance.pendingRequests.add(new PendingRequest(request, callback));
        if (SocketManager.getInstance() != null) {
            SocketManager.getInstance().sendText(SnsMessageBuilder.buildUserVersionRequest(request.getRoomId()));
        }
    }

    public static boolean onMemberLoaded(RoomMember member) {
        if (instance == null) {
            return false;
        }
        boolean found = false;

        // Every matching request is answered, not just the first, and expired requests that do not
        // match are dropped along the way.
        Iterator<PendingRequest> it = instance.pendingRequests.iterator();

        while(it.hasNext()) {
            PendingRequest pendingRequest = it.next();

            if (pendingRequest.request.matches(member)) {
                pendingRequest.callback.onRoomInfo(member);
                instance.roomCache.put(member.getMemberId(), member);
                it.remove();
                found = true;
            } else if (pendingRequest.request.isExpired()) {
                it.remove();
            }
        }

        return found;
    }

    private static class PendingRequest {
        RoomInfoCallback callback;
        LoadRequest request;

        public PendingRequest(LoadRequest request, RoomInfoCallback callback) {
            this.callback = callback;
            this.request = request;
        }
    }

    public static class LoadRequest {
        private final long roomId;
        long requestTime;

        public LoadRequest(long roomId) {
            this.roomId = roomId;
            requestTime = System.currentTimeMillis();
        }

        public long getRoomId() {
            return roomId;
        }

        /**
         * Strictly more than 30,000 ms: a request made at t = 0 still counts at t = 30,000 and
         * expires at t = 30,001.
         */
        public boolean isExpired() {
            // Expires after 30,000 ms. An expired request no longer blocks a new network request.
            return System.currentTimeMillis() - requestTime > 30 * 1000;
        }

        public boolean matches(RoomMember member) {
            return getRoomId() == member.getMemberId();
        }
    }

    /**
     * Calling init again replaces the instance, dropping its cache and queue.
     */
    public static void init() {
        instance = new RoomInfoCache();
        instance.pendingRequests = new ArrayList<>();
    }

    public static void requestRoomInfo(LoadRequest request, RoomInfoCallback callback) {
        if (instance == null) {
            return;
        }
        RoomMember member = instance.roomCache.get(request.getRoomId());

        if (member == null) {
            // Checked before adding, so the new request does not count itself. For example, two
            // calls for id 42 within 30 s send one socket request, and both callbacks fire on the
            // reply.
            boolean hasPending = hasPendingFor(request.getRoomId());
            instance.pendingRequests.add(new PendingRequest(request, callback));

            if (SocketManager.getInstance() != null && !hasPending) {
                SocketManager.getInstance().sendText(SnsMessageBuilder.buildUserVersionRequest(request.getRoomId()));
            }
        } else {
            // A cache hit calls back at once, on the caller's thread.
            callback.onRoomInfo(member);
        }
    }

    /** The cached member, or one request on its way (the name the room screens use). */
    public static void load(LoadRequest request, RoomInfoCallback callback) {
        requestRoomInfo(request, callback);
    }

    private static boolean hasPendingFor(long roomId) {
        // Returns false when there is no instance or the queue is empty. An exception while
        // scanning also leaves false unless a match was already found.
        if (instance == null || instance.pendingRequests == null || instance.pendingRequests.size() == 0) return false;
        boolean flag = false;
        try {
            Iterator<PendingRequest> iterator = instance.pendingRequests.iterator();
            while (iterator.hasNext()){
                PendingRequest next = iterator.next();
                if(next != null && next.request!= null && next.request.getRoomId() == roomId && !next.request.isExpired()){
                    flag =  true;
                    break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return flag;
    }
}
