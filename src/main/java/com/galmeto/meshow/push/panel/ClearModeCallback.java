/*
 * Callbacks through which the clear-mode panel reports exit, touches, reset and display, and asks
 * whether it is busy.
 */
package com.galmeto.meshow.push.panel;

public interface ClearModeCallback {
    void onExit();

    void onTouchClear();

    void onReset();

    void onClearShown();

    boolean isBusy();
}
