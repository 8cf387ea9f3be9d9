package com.galmeto.meshow.room.UI.vert.controller;

import com.galmeto.meshow.room.overlay2.ConfirmCallback;

/**
 * The horizontal room's bottom bar: its send-danmaku button (onConfirm, as SendDanmuButton calls
 * it), the gift and more buttons, the chat and phone-binding checks, and the bar's lifecycle.
 */
public interface BottomBarListener extends ConfirmCallback {
    void onGiftClick();

    void onShowGift();

    void onMoreClick();

    boolean canChat();

    boolean checkPhone();

    void onBindPhone();

    void onViewShown();

    void onViewHidden();

    void onReset();

    void onRelease();
}
