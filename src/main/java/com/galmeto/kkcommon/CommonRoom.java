package com.galmeto.kkcommon;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.struct.RoomInfo3;

/**
 * Base activity of a live room: the viewer's room (BaseKKRoom) and the broadcaster's room
 * (BaseKKPushRoom). The room's fragments (BaseRoomFragment) reach their host through these methods;
 * V is the view contract those fragments implement.
 */
public abstract class CommonRoom<V> extends BaseActivity {

    /** Id of the room on show, 0 before one is entered. */
    protected long currentRoomId;

    /** Layout that holds the room's fragments. */
    public abstract int getFragmentContainerId();

    public int getContainerId() {
        return getFragmentContainerId();
    }

    public long getRoomId() {
        return currentRoomId;
    }

    public abstract RoomInfo3 getRoomInfo();

    public abstract int getRoomSource();

    /** The room type the fragments and backgrounds are chosen by is the room's source. */
    public int getRoomType() {
        return getRoomSource();
    }

    /** Live status of the loaded room, 0 while no room info is loaded. */
    public int getRoomStatus() {
        RoomInfo3 info = getRoomInfo();
        return info == null ? 0 : info.status;
    }

    public abstract int getRoomMode();

    public abstract int getScreenMode();

    public abstract void sendSocketMessage(String jsonMsg);

    public abstract void reConnectSocket();

    public abstract void goFinish();

    public abstract void onBackClick();

    public abstract void switchToFullScreen();

    public abstract void switchToSmallScreen();

    public abstract void setLandscape();

    public abstract void setPortrait();

    public abstract void onNavigationHide();

    public abstract void onNavigationShow();
}
