package com.galmeto.kkcommon.room.flyway;

// SCAFFOLD
public class RunwayGiftItem {
}
