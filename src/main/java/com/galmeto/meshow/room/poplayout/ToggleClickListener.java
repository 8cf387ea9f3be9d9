/*
 * Dialog button handler that asks owner.listener to set owner.userId's mute state to the opposite
 * of owner.muted, and dismisses nothing.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.DialogInterface;

class ToggleClickListener implements DialogInterface.OnClickListener {

    final RoomUserInfoPopup owner;

    ToggleClickListener(RoomUserInfoPopup settingPopLayout) {
        owner = settingPopLayout;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.listener.onMuteToggle(owner.userId, !owner.muted);
    }
}
