package com.galmeto.kkcommon.room;

import com.galmeto.kkcommon.struct.RoomMember;

/**
 * Loads a room member's details over the room socket through RoomInfoCache: loadMember may answer
 * from the cache, loadUser always asks again (a user card wants fresh data).
 */
public class RoomMemberLoader {

    public interface Callback {
        void onLoaded(RoomMember member);
    }

    public static class Request extends RoomInfoCache.LoadRequest {
        public Request(long userId) {
            super(userId);
        }
    }

    public static void loadMember(Request request, final Callback callback) {
        RoomInfoCache.requestRoomInfo(request, wrap(callback));
    }

    public static void loadUser(Request request, final Callback callback) {
        RoomInfoCache.enqueueRequest(request, wrap(callback));
    }

    private static RoomInfoCache.RoomInfoCallback wrap(final Callback callback) {
        return new RoomInfoCache.RoomInfoCallback() {
            @Override
            public void onRoomInfo(RoomMember member) {
                if (callback != null) {
                    callback.onLoaded(member);
                }
            }
        };
    }
}
