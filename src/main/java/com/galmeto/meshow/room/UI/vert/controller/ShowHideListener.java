package com.galmeto.meshow.room.UI.vert.controller;

/**
 * Told when a room panel of the horizontal room is shown or hidden.
 */
public interface ShowHideListener {
    void onShow();

    void onHide();
}
