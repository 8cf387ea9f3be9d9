/*
 * Lets callers show, hide and toggle input on any overlay.
 */
package com.galmeto.meshow.room.overlay2;

public interface OverlayController {
    void show();
    void hide();
    void setInteractive(boolean interactive);
}
