package com.galmeto.kkcommon.room.flyway;

// SCAFFOLD
public interface ItemListener {
}
