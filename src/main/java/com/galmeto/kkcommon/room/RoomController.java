package com.galmeto.kkcommon.room;

/**
 * Adds room lifecycle and playback controls to RoomCallback. The overrides below only redeclare
 * inherited methods.
 */
public interface RoomController extends RoomCallback {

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
}
