package com.galmeto.meshow.room.UI.common.managers;

/**
 * The vertical room's effect manager; the room creates one per fragment.
 */
public class RoomEffectManager {
}
