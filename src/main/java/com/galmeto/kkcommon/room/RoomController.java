/*
 * The full contract of a room controller, layered on RoomCallback: room lifecycle, video and
 * playback, socket and login, chat, sharing, and PK or mic state. BaseRoomFragment.getRoomListener
 * casts its presenter to this type, so a presenter used there must implement it.
 */
package com.galmeto.kkcommon.room;

public interface RoomController extends RoomCallback {

    /**
     * These four RoomCallback defaults are redeclared abstract, so an implementation must supply
     * onError, sendRequest, release and onDestroy instead of inheriting the empty or forwarding
     * defaults.
     */
    @Override
    void onError(int type, String msg);

    @Override
    void sendRequest(String msg);

    @Override
    void release();

    @Override
    void onDestroy();

    boolean isLive();

    boolean isPaused();

    void showLoading();

    void onEnterRoom();

    void onLeaveRoom();

    void setAudioEnabled(boolean enabled);

    void hideLoading();

    void onNetworkLost();

    void onRoomClosed();

    void onKickedOut();

    void setPaused(boolean paused);

    String getRoomName();

    void refreshRoom();

    // The room as its panels and the room activity drive it (implemented by RoomControlProxy).

    void onRoomBackground();

    void stopVideo();

    void autoStartVideo();

    void switchOrientation();

    void finishRoom();

    void onRoomResumed();

    void onRoomDestroyed();

    /**
     * Returns a String, while the fragments keep room ids as long.
     */
    String getRoomId();

    void onRoomCreate();

    void onRoomHide();

    boolean isRoomLive();

    boolean isRoomFinishing();

    void onRoomDetach();

    void stopChat();

    void setRoomFullScreen(boolean full);

    void sendChatText(String text);

    void sendNotice(int hour, String hostNick);

    void setRoomVisible(boolean isVisible);

    void send(String msg);

    void reload();

    void refresh();

    void retry();

    void reset();

    boolean isSocketConnected();

    void reconnectSocket();

    void login();

    void requestLogin();

    void showShare();

    void shareAndFollow();

    void showMessageBox();

    void openGift(int giftId, String extra);

    void showVideo();

    void hideVideo();

    void startPlay();

    void stopPlay();

    boolean isPlaying();

    boolean isStreamMode();

    boolean isLinking();

    void hideRoom();

    void minimizeRoom();

    void exitFullScreen();

    String getEnterFrom();

    void onStealthChanged();

    void setEnabled(boolean enabled);

    void setInPk(boolean inPk);

    void setMicLive(boolean live);

    boolean isInPk();

    boolean isMicLive();
}
