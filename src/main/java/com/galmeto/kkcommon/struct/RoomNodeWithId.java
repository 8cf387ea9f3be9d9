package com.galmeto.kkcommon.struct;

/** A room of a list that also carries the actor's gift count. */
public class RoomNodeWithId extends RoomNode {
    public long giftCount;
}
