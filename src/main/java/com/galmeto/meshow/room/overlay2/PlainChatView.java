/*
 * Chat panel that keeps ChatPanel's behaviour but turns off the follow guide and welcome messages,
 * because both hooks are overridden with empty bodies.
 */
package com.galmeto.meshow.room.overlay2;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.room.RoomCallback;
import com.galmeto.kkcommon.room.chat.ChatItemBinder;

public class PlainChatView extends ChatPanel {
    public PlainChatView(Context context, RoomCallback room, View rootView, ChatItemBinder.ChatEventListener listener) {
        super(context, room, rootView,listener);
    }

    @Override
    protected void scheduleFollowGuide() {
    }

    @Override
    public void sendWelcomeMessage(String message) {
    }
}
