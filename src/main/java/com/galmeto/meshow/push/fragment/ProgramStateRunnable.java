/*
 * When run, sets the given fragment's chat height to ChatPanel.maxChatHeight, reading
 * roomMessageManager at run time.
 */
package com.galmeto.meshow.push.fragment;

import com.galmeto.meshow.room.overlay2.ChatPanel;

class ProgramStateRunnable implements Runnable {
    final MeshowVertPushFragment screen;


    ProgramStateRunnable(MeshowVertPushFragment s) {
        screen = s;
    }

    @Override
    public void run() {
        screen.roomMessageManager.setChatHeight(ChatPanel.maxChatHeight);
    }
}
