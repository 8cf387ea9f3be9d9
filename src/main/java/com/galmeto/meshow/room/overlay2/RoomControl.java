package com.galmeto.meshow.room.overlay2;

import android.view.View;

import com.galmeto.kkcommon.struct.DownloadResource;

/**
 * Operations on a room: lifecycle steps, room and user events, errors, and showing or leaving the
 * room.
 */
public interface RoomControl {
    boolean checkState();
    void onEnter();
    void onClose();

    void onStart();
    void onResume();
    void onStop();
    void onHide();
    void onShow();
    void onDestroy();
    boolean isRunning();
    void showRoom();
    void onReset();

    void onRoomLeft(long roomId);

    void refreshRoom();

    void onUserLeft(long userId);

    void onActorChanged(long actorId);

    void onUserStateChanged(long userId, boolean isActor);

    void onResourceUpdated(DownloadResource item);

    void showToast(String s, int type);

    boolean isViewInside(View v);

    void onRoomEntered(long roomId, int result);

    void onRoomError(int functionId, int errorCode);

    void onRoomChanged(long roomId);

    void exitRoom();
}
