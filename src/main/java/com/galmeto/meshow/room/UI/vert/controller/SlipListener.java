package com.galmeto.meshow.room.UI.vert.controller;

import android.graphics.Bitmap;

import com.galmeto.kkcommon.struct.RoomNode;

/**
 * The horizontal room's slide gestures: a tap, a slide as it begins, moves, is flung, finishes or
 * is cancelled, the neighbour room it lands on (with its cover), and leaving the room.
 */
public interface SlipListener {
    void onTap(float x, float y);

    void onSlideBegin();

    void onSlide(float distance);

    boolean onFling(float velocity);

    void onSlideFinish();

    void onSlideCancel();

    void onPreviousRoom(RoomNode node, Bitmap bitmap);

    void onNextRoom(RoomNode node, Bitmap bitmap);

    void onExit();
}
