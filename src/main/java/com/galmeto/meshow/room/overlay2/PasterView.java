/*
 * Contract for a view that shows pasters for a room member and that callers can move, resize, make
 * interactive, hide and clear.
 */
package com.galmeto.meshow.room.overlay2;

import com.galmeto.kkcommon.struct.RoomMember;

public interface PasterView {

    void hide();

    boolean isShowing();

    void showPaster(RoomMember roomMember);

    void clearPasters();

    void onTimeUpdate(long time, int roomId);

    void onClose();

    void setOffset(int x, int y);

    void setSize(int width, int height);

    void setPosition(int x, int y);

    void setInteractive(boolean isable);
}
