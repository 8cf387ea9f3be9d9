/*
 * Runnable that, when run, asks the listener's fragment to show the invited-VIP dialog, but only
 * once that fragment's roomInfo is set.
 */
package com.galmeto.meshow.room.base;

class InvitedVipDialogTask implements Runnable {

    final RoomEventListener.Vert listener;

    InvitedVipDialogTask(RoomEventListener.Vert listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        BaseMeshowVertFragment fragment = listener.fragment;
        if (fragment.roomInfo != null) {
            fragment.showInvitedVipDialog();
        }
    }
}
