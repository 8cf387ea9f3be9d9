/*
 * Receives combo level changes and passes the level and progress on to the fragment's gift panel
 * manager; the update is dropped while that panel is null.
 */
package com.galmeto.meshow.room.base;

import com.galmeto.meshow.room.chat.GiftComboMessage.ComboCallback;
import com.galmeto.meshow.room.overlay2.ContentPanel;

class RoomComboListener implements ComboCallback {
    final RoomEventListener.Vert listener;

    RoomComboListener(RoomEventListener.Vert listener) {
        this.listener = listener;
    }

    @Override
    public void onLevelChanged(int level, int progress) {
        ContentPanel giftPanel = listener.fragment.giftPanelManager;
        if (giftPanel != null) {
            giftPanel.setComboProgress(level, progress);
        }
    }
}
