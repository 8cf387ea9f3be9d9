package com.galmeto.meshow.room.overlay2;

/**
 * What a BottomBarController reports its clicks to: the bar's click callbacks
 * (ClickCallbackListener), a confirm button (ConfirmCallback) or a game's lifecycle (GameLifecycle).
 */
public interface BaseCallback {
}
