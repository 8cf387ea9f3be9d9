/*
 * Opens the invite dialog when run, unless the fragment's roomInfo is still null.
 */
package com.galmeto.meshow.room.base;

class RefreshRunnable implements Runnable {

    final  RoomEventListener eventListener;

    RefreshRunnable(RoomEventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public void run() {
        if (eventListener.fragment.roomInfo != null)
            eventListener.fragment.showInviteDialog();
    }
}
