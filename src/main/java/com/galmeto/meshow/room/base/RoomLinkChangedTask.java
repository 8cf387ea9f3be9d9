/*
 * Runnable that holds two strings from its constructor and, when run, passes them in the same
 * order to the fragment's onRoomMessage.
 */
package com.galmeto.meshow.room.base;

class RoomLinkChangedTask implements Runnable {

    final RoomEventListener.Vert listener;
    final String first;
    final String second;

    RoomLinkChangedTask(RoomEventListener.Vert listener, String s, String s1) {
        this.listener = listener;
        first = s;
        second = s1;
    }

    @Override
    public void run() {
        listener.fragment.onRoomMessage(first, second);
    }
}
