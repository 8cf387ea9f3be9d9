package com.galmeto.meshow.room.overlay2;

import com.galmeto.kkcommon.struct.UserInfo;

/**
 * Supplies the current game state as a UserInfo.
 */
public interface GameStateSource {
    UserInfo getGameState();
}
