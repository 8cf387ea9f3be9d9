/*
 * Interface with three no-argument notifications: shown, hidden and cancelled.
 */
package com.galmeto.meshow.room.overlay2;

public interface PlayerStateCallback {
    void onShow();

    void onHide();

    void onCancel();
}
