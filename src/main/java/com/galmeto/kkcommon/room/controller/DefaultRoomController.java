package com.galmeto.kkcommon.room.controller;

import com.galmeto.kkcommon.room.BaseRoomFragment;
import com.galmeto.kkcommon.room.control.RoomControlProxy;

// SCAFFOLD
public class DefaultRoomController extends RoomControlProxy {
    public DefaultRoomController(BaseRoomFragment room) {
        super(room);
    }
}
