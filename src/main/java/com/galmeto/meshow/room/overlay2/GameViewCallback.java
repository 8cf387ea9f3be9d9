package com.galmeto.meshow.room.overlay2;

import com.galmeto.kkcommon.struct.RoomGameInfo;

/**
 * Hooks a game view host implements: show, show a given game, hide, and report whether it is
 * active.
 */
public interface GameViewCallback {
    void show();
    void showGame(RoomGameInfo gameInfo);
    void hide();
    boolean isActive();
}
