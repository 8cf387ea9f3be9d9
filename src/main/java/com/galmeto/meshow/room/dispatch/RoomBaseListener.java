package com.galmeto.meshow.room.dispatch;

import com.galmeto.kkcommon.sns.socket.DelegatingListener;
import com.galmeto.kkcommon.sns.socket.MessageListener;

/**
 * Room socket listener of one room mode: every callback, unknown tags included, goes first to the
 * room's main listener, so a subclass only sees the tags the main listener leaves unhandled.
 */
public abstract class RoomBaseListener extends DelegatingListener {

    /** The room type the listener serves; set again when the room's type becomes known. */
    protected int roomMode;

    public RoomBaseListener(MessageListener mainListener, int roomMode) {
        super(mainListener);
        this.roomMode = roomMode;
    }

    public void setRoomMode(int roomMode) {
        this.roomMode = roomMode;
    }

    public int getRoomMode() {
        return roomMode;
    }
}
