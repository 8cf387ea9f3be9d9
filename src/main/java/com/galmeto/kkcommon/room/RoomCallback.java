package com.galmeto.kkcommon.room;

/**
 * Presenter contract for room fragments. sendRequest takes an already-built message string.
 */
public interface RoomCallback {
    void init();

    void sendRequest(String msg);

    void release();

    void onDestroy();

    void onViewCreated();

    void onError(int type, String msg);
}
