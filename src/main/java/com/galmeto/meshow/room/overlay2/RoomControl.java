package com.galmeto.meshow.room.overlay2;

import android.view.View;

import com.galmeto.kkcommon.struct.DownloadResource;

/**
 * The actions a push room's bottom bar and its popups (MorePopup, MicListPopup) ask of the room:
 * the more-panel entries, the mic seats and a few room events.
 */
public interface RoomControl {
    boolean openMic();
    void showRedPacket();
    void closeMic();

    void showGiftPanel();
    void showGameCenter();
    void showShare();
    void showWeekStar();
    void switchCamera();
    void flipCamera();
    boolean isRunning();
    void toggleMic();
    void toggleFlash();

    void removeMicUser(long roomId);

    void showPaster();

    void downMic(long userId);

    void inviteUpMic(long actorId);

    void setMicMute(long userId, boolean isActor);

    void onResourceUpdated(DownloadResource item);

    void showToast(String s, int type);

    boolean togglePublicChat(View v);

    void onRoomEntered(long roomId, int result);

    void onRoomError(int functionId, int errorCode);

    void onInviteTimeout(long roomId);

    void exitRoom();
}
