/*
 * The two events a popup reports: shown and closed.
 */
package com.galmeto.meshow.room.overlay2;

public interface PopupCallback {
    void onShow();

    void onClose();
}
