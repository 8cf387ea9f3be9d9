/*
 * Runnable that packs the new nickname, the old nickname and the user id into a Bundle under the
 * keys newNickname, oldNickname and userId. It then hands the Bundle to the fragment's
 * showModifyNickDialog.
 */
package com.galmeto.meshow.room.base;

import android.os.Bundle;

class ShowNickDialogTask implements Runnable {
    final RoomEventListener.Vert listener;
    final String newNickname;
    final String oldNickname;
    final long userId;

    ShowNickDialogTask(RoomEventListener.Vert listener, String s, String s1, long l) {
        this.listener = listener;
        newNickname = s;
        oldNickname = s1;
        userId = l;
    }

    @Override
    public void run() {
        Bundle bundle = new Bundle();
        bundle.putString("newNickname", newNickname);
        bundle.putString("oldNickname", oldNickname);
        bundle.putLong("userId", userId);
        listener.fragment.showModifyNickDialog(bundle);
    }
}
