/*
 * Packs a nickname change into a Bundle and opens the fragment's nickname dialog with it when run
 * on the main handler.
 */
package com.galmeto.meshow.room.base;

import android.os.Bundle;

class NicknameChangeRunnable
    implements Runnable {

    final  RoomEventListener eventListener;
    final String newNickname;
    final String oldNickname;
    final long userId;

    NicknameChangeRunnable(RoomEventListener eventListener, String newNickname, String oldNickname, long userId) {
        this.eventListener = eventListener;
        this.newNickname = newNickname;
        this.oldNickname = oldNickname;
        this.userId = userId;
    }

    @Override
    public void run() {
        // The three keys written here are the names showNickDialog receives the values under, so
        // changing a key changes what the reader must look up.
        Bundle bundle = new Bundle();
        bundle.putString("newNickname", newNickname);
        bundle.putString("oldNickname", oldNickname);
        bundle.putLong("userId", userId);
        eventListener.fragment.showNickDialog(bundle);
    }
}
