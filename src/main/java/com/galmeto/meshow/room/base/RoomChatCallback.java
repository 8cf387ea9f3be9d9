/*
 * Forwards combo level and progress from a gift chat item to the chat panel's combo progress
 * display.
 */
package com.galmeto.meshow.room.base;

import com.galmeto.meshow.room.chat.GiftComboMessage;

class RoomChatCallback implements GiftComboMessage.ComboCallback {

    final RoomEventListener this$1;

    RoomChatCallback(RoomEventListener loginactivitybase) {
        this.this$1 = loginactivitybase;
    }

    @Override
    public void onLevelChanged(int curLevel, int curLevelProgress) {
        this$1.fragment.chatPanel.setComboProgress(curLevel, curLevelProgress);
    }
}
