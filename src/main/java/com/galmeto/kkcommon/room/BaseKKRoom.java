package com.galmeto.kkcommon.room;

// SCAFFOLD
public class BaseKKRoom {
}
