/*
 * Contract a panel implements for open, close, start, state, room id and refresh calls.
 */
package com.galmeto.meshow.room.overlay2;

public interface PanelCallback {
    void onOpen();

    void onClose();

    void start();

    void setState(int state);

    void setRoomId(long roomId);

    void refresh();
}
