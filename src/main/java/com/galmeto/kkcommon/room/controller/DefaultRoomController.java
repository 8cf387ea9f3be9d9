package com.galmeto.kkcommon.room.controller;

// SCAFFOLD
public class DefaultRoomController {
}
