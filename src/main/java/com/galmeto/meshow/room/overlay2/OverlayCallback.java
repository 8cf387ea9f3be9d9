/*
 * Declares three no-argument callbacks: onShow, onHide and onDismiss.
 */
package com.galmeto.meshow.room.overlay2;

public interface OverlayCallback {
    void onShow();

    void onHide();

    void onDismiss();
}
