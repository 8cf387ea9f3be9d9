package com.galmeto.meshow.room.overlay2;

import android.graphics.Bitmap;

import com.galmeto.kkcommon.struct.RoomNode;

/**
 * The view that RoomSlidePresenter scales while the room is slid, and shows the next room's
 * cover on.
 */
public interface ScaleEffectView {
    void show();

    void hide();

    void pause();

    void resume();

    void setScale(float scale);

    void setScaleRange(float x, float y);

    boolean isScaleAbove(float scale);

    void showGiftBitmap(RoomNode room, Bitmap bitmap);

    void updateGiftBitmap(RoomNode room, Bitmap bitmap);
}
