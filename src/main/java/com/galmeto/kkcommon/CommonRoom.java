package com.galmeto.kkcommon;

import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.player.VideoManager;
import com.galmeto.kkcommon.sns.socket.SnsMessageBuilder;
import com.galmeto.kkcommon.struct.RoomInfo3;

/**
 * Base activity of a live room: the viewer's room (BaseKKRoom) and the broadcaster's room
 * (BaseKKPushRoom). The room's fragments (BaseRoomFragment) and the room controller reach their
 * host through these methods; V is the view contract those fragments implement. The room's
 * socket belongs to the subclass (sendSocketMessage, reConnectSocket).
 */
public abstract class CommonRoom<V> extends BaseActivity {

    /** The loaded room, null until a fragment sets it. */
    protected RoomInfo3 roomInfo;

    /** Layout that holds the room's fragments. */
    public abstract int getFragmentContainerId();

    public abstract long getRoomId();

    public abstract void sendSocketMessage(String jsonMsg);

    public abstract void reConnectSocket();

    public int getContainerId() {
        return getFragmentContainerId();
    }

    public RoomInfo3 getRoomInfo() {
        return roomInfo;
    }

    public void setRoomInfo(RoomInfo3 roomInfo) {
        this.roomInfo = roomInfo;
    }

    /** The source the room was opened with (intent extra roomSource). */
    public int getRoomSource() {
        return getIntent() == null ? 0 : getIntent().getIntExtra("roomSource", 0);
    }

    /** The room type the fragments and backgrounds are chosen by is the room's source. */
    public int getRoomType() {
        return getRoomSource();
    }

    /** Live status of the loaded room, 0 while no room info is loaded. */
    public int getRoomStatus() {
        return roomInfo == null ? 0 : roomInfo.status;
    }

    public int getRoomMode() {
        return roomInfo == null ? 0 : roomInfo.getRoomMode();
    }

    /** The screen type the room was opened with (intent extra screenType). */
    public int getScreenMode() {
        return getIntent() == null ? 0 : getIntent().getIntExtra("screenType", 0);
    }

    public void goFinish() {
        finish();
    }

    public void onBackClick() {
        onBackPressed();
    }

    public void switchToFullScreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void switchToSmallScreen() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void setLandscape() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void setPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void switchToHorizontal() {
        setLandscape();
    }

    public void switchToVertical() {
        setPortrait();
    }

    /** Landscape plays full screen. */
    public void onHorizontalSwitched() {
        switchToFullScreen();
    }

    public void onVerticalSwitched() {
        switchToSmallScreen();
    }

    /** The system navigation bar was hidden or shown: the content is laid out again. */
    public void onNavigationHide() {
        getWindow().getDecorView().requestLayout();
    }

    public void onNavigationShow() {
        getWindow().getDecorView().requestLayout();
    }

    /** While a room is open the screen stays on. */
    public void onCreateRoom() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void onHideRoom() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** The room went to the background: its video pauses. */
    public void onEnterBackground() {
        if (VideoManager.getInstance().isPlaying()) {
            VideoManager.getInstance().pause();
        }
    }

    /** Sends a public chat line to the room. */
    public void sendChatText(String text) {
        sendSocketMessage(SnsMessageBuilder.buildChatMessage(0, -1L, text, 0, 0));
    }
}
