/*
 * Room view delegate base that requires subclasses to accept game info and react to being shown or
 * hidden.
 */
package com.galmeto.meshow.room.overlay2;

import com.galmeto.kkcommon.struct.RoomGameInfo;

public abstract class GamePanel extends RoomViewDelegate {
    public GamePanel(RoomControl roomControl) {
        super(roomControl);
    }

    public abstract void onGameInfo(RoomGameInfo info);

    public abstract void onShow();

    public abstract void onHide();
}
