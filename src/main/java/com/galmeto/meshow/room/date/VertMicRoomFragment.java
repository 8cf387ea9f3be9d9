package com.galmeto.meshow.room.date;

/**
 * Vertical fragment of the common live rooms (features 1, 2, 9 and 11). It keeps the mode the
 * room was last entered in, which getRoomMode reports.
 */
public class VertMicRoomFragment extends BaseVertRoomFragment {
    private int roomMode;

    @Override
    public void onRoomInfoCallback(int roomMode, boolean flag, long id, int type) {
        this.roomMode = roomMode;
        super.onRoomInfoCallback(roomMode, flag, id, type);
    }

    public int getRoomMode() {
        return roomMode;
    }
}
