/*
 * Runnable that RoomInfoLoadListener posts to the main handler; when run, it shows the user card
 * for the loaded member with that listener's flag.
 */
package com.galmeto.meshow.room.base;

import com.galmeto.kkcommon.struct.RoomMember;

class RoomMemberLoadTask implements Runnable {
    final RoomInfoLoadListener loader;
    final RoomMember member;

    RoomMemberLoadTask(RoomInfoLoadListener roominfoloadlistener, RoomMember roommember) {
        this.loader = roominfoloadlistener;
        this.member = roommember;
    }

    @Override
    public void run() {
        loader.fragment.showUserCard(member, loader.flag);
    }
}
