package com.galmeto.kkcommon.room;

// SCAFFOLD
public interface RoomRouter {
}
