/*
 * Hands a gift's chat item to the chat panel and the raw gift message to the user card view, on
 * the main thread.
 */
package com.galmeto.meshow.room.base;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.parser2.GiftSendMessage;
import com.galmeto.meshow.room.chat.GiftWinChatItem;

class PostChatRunnable
    implements Runnable {

    final  RoomEventListener eventListener;
    final GiftWinChatItem chatItem;
    final GiftSendMessage giftMessage;

    PostChatRunnable(RoomEventListener eventListener, GiftWinChatItem chatItem, GiftSendMessage giftMessage) {
        this.eventListener = eventListener;
        this.chatItem = chatItem;
        this.giftMessage = giftMessage;
    }

    @Override
    public void run() {
        // Both calls happen only when the keyboard is enabled or the gift's user is the current
        // user. With the keyboard off, a gift from user 8 seen by user 7 is dropped.
        if (eventListener.fragment.keyboardEnabled || chatItem.userId == CommonSetting.getInstance()
                .getCurrentUserId()) {
            eventListener.fragment.chatPanel.onReceiveGift(chatItem);
            eventListener.fragment.userCardView.onGiftSent(giftMessage);
        }
    }
}
