package com.galmeto.meshow.room.poplayout;

import android.content.DialogInterface;

/**
 * Dialog button handler that reports the kick of owner.userId and then closes the owner's host.
 */
class CancelClickListener implements DialogInterface.OnClickListener {

    final RoomUserInfoPopup owner;

    CancelClickListener(RoomUserInfoPopup userInfoPopup) {
        owner = userInfoPopup;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (owner.listener != null) {
            owner.listener.onKick(owner.userId);
        }
        // The host is dismissed even when no listener is set.
        owner.host.dismiss();
    }
}
