package com.galmeto.meshow.room.base;

import com.galmeto.kkcommon.room.RoomInfoCache;
import com.galmeto.kkcommon.struct.RoomMember;

class RoomInfoLoadListener implements RoomInfoCache.RoomInfoCallback {
    final BaseMeshowVertFragment fragment;
    final boolean flag;

    RoomInfoLoadListener(BaseMeshowVertFragment basemeshowvertfragment, boolean flag) {
        this.fragment = basemeshowvertfragment;
        this.flag = flag;
    }

    @Override
    public void onRoomInfo(RoomMember roommember) {
        // The result and the flag are posted to the main handler, so showUserCard runs
        // there.
        fragment.mainHandler.post(new RoomMemberLoadTask(this, roommember));
    }
}
