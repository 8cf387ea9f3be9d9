/*
 * Prefetches and caches per-room socket and stream address responses so later lookups can answer
 * without a network round trip. grabRooms narrows a batch to playing rooms not yet cached and
 * requests the first room's stream and socket. Only from those callbacks does it fan the remaining
 * rooms out as callback-less requests. getWsUrl and getStreamUrl answer from the cache when the
 * matching field is set and otherwise send a forced request, while removeInvalidSocket clears only
 * the socket half. Each request that is actually sent first puts an entry into the shared static
 * cache, so a room counts as cached from the moment its request starts.
 */
package com.galmeto.kkcommon.player;

import android.util.Log;
import android.util.LruCache;

import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.RoomSocketRes;
import com.galmeto.kkcommon.okhttp.bean.RoomStreamRes;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class GrabRoomUrlManager {

    private static volatile GrabRoomUrlManager instance;

    private GrabRoomUrlManager() {
    }

    /**
     * Double-checked locking; the volatile field keeps a second thread from seeing a partly built
     * instance.
     */
    public static GrabRoomUrlManager getInstance() {
        if (instance == null) {
            synchronized (GrabRoomUrlManager.class) {
                if (instance == null) {
                    instance = new GrabRoomUrlManager();
                }
            }
        }

        return instance;
    }

    /**
     * Both fields stay null until the matching response succeeds; a failed request leaves its
     * field null.
     */
    static class RoomUrlEntry {
        RoomSocketRes socketRes;
        RoomStreamRes streamRes;
    }

    /**
     * Shared by all callers and keyed by roomId; with the default size of one per entry it keeps
     * at most 50 rooms, evicting the least recently used, and get counts as a use.
     */
    static LruCache<Long, RoomUrlEntry> roomCache = new LruCache<>(50);

    /**
     * 过滤掉已经抓过数据的房间，没抓的就调用获取数据接口并抓取到缓存中
     *
     * @param roomNodes RoomNode
     */
    public synchronized void grabRooms(List<RoomNode> roomNodes) {

        if (!AppUtils.isConnected()) {
            return;
        }

        if (roomNodes == null || roomNodes.size() == 0) {
            return;
        }

        final List<RoomNode> pending = new ArrayList<>();
        for (RoomNode node : roomNodes) {
            if (node == null) {
                continue;
            }

            // A room with any entry is skipped, even one whose requests failed or are still in
            // flight, because getOrCreateEntry adds the entry before the response; rooms with
            // playState 0 or less are skipped too.
            if (roomCache.get(node.roomId) == null && node.playState > 0) {
                pending.add(node);
            }
        }

        // Empties the caller's own list, so the caller cannot reuse it after this call.
        roomNodes.clear();

        if (pending.size() > 0) {
            // Example: 5 rooms with 2 cached leaves 3 pending; the first is requested here and the
            // other 2 only after its stream or socket callback, whether success or error.
            RoomNode node = pending.remove(0);
            requestStream(node.roomId, node.roomSource, false, new ApiCallback() {
                @Override
                public void onSuccess(Object response) {
                    grabStreams(pending);
                }

                @Override
                public void onError(long ret, String errorMsg) {
                    grabStreams(pending);
                }
            });
            // No entry means the room source was skipped and the callback will not fire.
            if (roomCache.get(node.roomId) == null) {
                grabStreams(pending);
            }

            // requestSocket always creates the entry, so after this call the first room is in the
            // cache even when its stream was skipped.
            requestSocket(node.roomId, false, new ApiCallback() {
                @Override
                public void onSuccess(Object response) {
                    grabSockets(pending);
                }

                @Override
                public void onError(long ret, String errorMsg) {
                    grabSockets(pending);
                }
            });
        }
    }

    /**
     * Sends non-forced stream requests without callbacks for every remaining room; the results
     * only land in the cache.
     */
    private void grabStreams(List<RoomNode> pending) {
        if (pending == null || pending.size() <= 0) {
            return;
        }

        for (RoomNode node : pending) {
            requestStream(node.roomId, node.roomSource, false, null);
        }
    }

    private void grabSockets(List<RoomNode> pending) {
        if (pending == null || pending.size() <= 0) {
            return;
        }

        for (RoomNode node : pending) {
            requestSocket(node.roomId, false, null);
        }
    }

    /**
     * Synchronized so that two threads creating the same room's entry end up sharing one object.
     */
    private synchronized RoomUrlEntry getOrCreateEntry(long roomId) {
        RoomUrlEntry e = roomCache.get(roomId);
        if (e == null) {
            e = new RoomUrlEntry();
            roomCache.put(roomId, e);
        }
        return e;
    }

    /**
     * force is passed straight to ApiManager. The entry is captured before the call, so the
     * response is written to that object even if the cache has evicted it meanwhile. Errors leave
     * socketRes as it was.
     */
    private void requestSocket(long roomId, boolean force,final ApiCallback callback) {
        final RoomUrlEntry entry = getOrCreateEntry(roomId);
        Log.i("GrabRoomUrlManager", "requestSocket roomId => " + roomId);
        final long start = System.currentTimeMillis();
        ApiManager.getInstance().getSocketAddress(roomId, force, new ApiCallback<RoomSocketRes>() {
            @Override
            public void onSuccess(RoomSocketRes response) {
                long cost = System.currentTimeMillis() - start;
                Log.i("GrabRoomUrlManager", "requestSocket ok cost="+ cost + response.toString());
                entry.socketRes = response;
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(long ret, String errorMsg) {
                Log.i("GrabRoomUrlManager", "requestSocket error cost="+ (System.currentTimeMillis() - start) + ",code=" + ret);
                if(callback != null)
                    callback.onError(ret,errorMsg);
            }
        });
    }

    private void requestStream(long roomId, int roomSource, boolean force, final ApiCallback callback) {

        // 这些房间来源不请求流地址
        if (roomSource == 13 ||
                roomSource == 14 ||
                roomSource == 17 ||
                roomSource == 23 ||
                roomSource == 24 ||
                roomSource == 31 ||
                roomSource == 27) {
            // Returning here creates no entry and never calls the callback, so a getStreamUrl
            // caller with one of these sources gets no answer.
            return;
        }

        final RoomUrlEntry entry = getOrCreateEntry(roomId);
        Log.i("GrabRoomUrlManager", "requestStream roomId => " + roomId);
        final long start = System.currentTimeMillis();

        ApiManager.getInstance().getStreamAddress(roomId, force, new ApiCallback<RoomStreamRes>() {

            @Override
            public void onSuccess(RoomStreamRes response) {
                long cost = System.currentTimeMillis() - start;
                Log.i("GrabRoomUrlManager", "requestStream ok cost="+ cost + response.toString());
                entry.streamRes = response;
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(long ret, String errorMsg) {
                Log.i("GrabRoomUrlManager", "requestStream error cost="+ (System.currentTimeMillis() - start) + ",code=" + ret);
                if(callback != null){
                    callback.onError(ret,errorMsg);
                }
            }
        });
    }

    /**
     * 优先从缓存获取，没有则发送请求
     *
     * @param roomId
     * @param callback
     */
    public synchronized void getWsUrl(long roomId, ApiCallback callback) {

        if (callback == null) {
            return;
        }
        RoomUrlEntry entry = roomCache.get(roomId);

        // On a miss the request is forced and the callback fires later from the API response; on a
        // hit it fires synchronously inside this lock.
        if (entry == null || entry.socketRes == null) {
            requestSocket(roomId, true, callback);
        } else {
            Log.i("GrabRoomUrlManager", "roomId:" + roomId + " getWSUrl => found in cache " + entry.socketRes.toString());
            // Sets the flag on the cached object itself, so it stays true for every later reader
            // of this entry.
            entry.socketRes.isFromCache = true;
            callback.onSuccess(entry.socketRes);
        }
    }

    /**
     * 优先从缓存获取，没有则发送请求
     *
     * @param roomId
     * @param roomSource
     * @param callback
     */
    public synchronized void getStreamUrl(long roomId, int roomSource, ApiCallback callback) {

        if (callback == null) {
            return;
        }
        RoomUrlEntry entry = roomCache.get(roomId);

        if (entry == null || entry.streamRes == null) {
            Log.i("GrabRoomUrlManager","roomId:" + roomId + " getStreamUrl => need send request");
            requestStream(roomId, roomSource, true, callback);
        } else {
            Log.i("GrabRoomUrlManager","roomId:" + roomId + " getStreamUrl => found in cache " + entry.streamRes.toString());
            // Returns the cached object without setting isFromCache, unlike getWsUrl.
            callback.onSuccess(entry.streamRes);
        }
    }

    /**
     * 清除缓存的socket地址
     *
     * @param roomId
     */
    public synchronized void removeInvalidSocket(long roomId) {

        Log.w("GrabRoomUrlManager", "removeInvalidSocket roomId => " + roomId);
        // Only the socket half is dropped and the entry stays, so grabRooms still skips the room
        // while the next getWsUrl sends a forced request.
        RoomUrlEntry entry = roomCache.get(roomId);
        if (entry != null) {
            entry.socketRes = null;
        }
    }


}
