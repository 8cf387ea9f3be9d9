package com.galmeto.meshow.room.overlay2;

/**
 * Hooks a popup receives when it is shown, hidden and reset.
 */
public interface PopupLifecycle {

  void onShow();

  void onHide();

  void onReset();
}
