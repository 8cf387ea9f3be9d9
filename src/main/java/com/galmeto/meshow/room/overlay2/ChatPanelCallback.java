/*
 * Callbacks from a chat input panel to its owner for closing, resetting, voice mode, toolbar,
 * typing, sending and emoji toggling.
 */
package com.galmeto.meshow.room.overlay2;

public interface ChatPanelCallback {
    void onPanelClose();

    void setVoiceMode(boolean voiceModeEnabled);

    void onPanelReset();

    void onToolbarOpen();

    void onSend(int step, String content);

    void onTextInput(String text);

    boolean onEmojiToggle(boolean visible);
}
