package com.galmeto.kkcommon.room.controller;

import com.galmeto.kkcommon.room.BaseRoomFragment;
import com.galmeto.kkcommon.room.control.RoomControlProxy;

/**
 * The controller a room fragment gets by default (createPresenter): the room operations of
 * RoomControlProxy on that fragment, no longer acting once the room is gone.
 */
public class DefaultRoomController extends RoomControlProxy {

    public DefaultRoomController(BaseRoomFragment room) {
        super(room);
    }
}
