package com.galmeto.meshow.room.overlay2;

/**
 * A popup that is shown for a given type, refreshed while open and dismissed.
 */
public interface PopupControl {
    void show(int type);

    boolean isShowing();

    void refresh();

    void dismiss();
}
