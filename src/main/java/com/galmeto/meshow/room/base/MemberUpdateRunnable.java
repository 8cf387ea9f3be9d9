/*
 * Opens the fragment's go-to-program dialog for the stored room-change message when run, after
 * onProgRoomChange posts it to the main handler.
 */
package com.galmeto.meshow.room.base;

import com.galmeto.kkcommon.sns.parser2.ProgRoomChangeParser;

class MemberUpdateRunnable
    implements Runnable {

    final RoomEventListener eventListener;
    final ProgRoomChangeParser message;

    MemberUpdateRunnable(RoomEventListener eventListener, ProgRoomChangeParser message) {
        this.eventListener = eventListener;
        this.message = message;
    }

    @Override
    public void run() {
        eventListener.fragment.showGotoProgramDialog(message);
    }
}
