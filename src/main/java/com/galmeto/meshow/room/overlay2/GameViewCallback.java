package com.galmeto.meshow.room.overlay2;

import com.galmeto.kkcommon.struct.RoomGameInfo;

/**
 * Hooks the room's more-menu calls on its host: report, show a given game, the menu's leave
 * action (minimize in the vertical room), and whether a game intercepts the menu.
 */
public interface GameViewCallback {
    void onReport();
    void showGame(RoomGameInfo gameInfo);
    void hide();
    boolean isActive();
}
