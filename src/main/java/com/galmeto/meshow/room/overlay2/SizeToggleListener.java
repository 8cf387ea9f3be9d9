/*
 * Receives a shown-or-hidden toggle and a width and height change.
 */
package com.galmeto.meshow.room.overlay2;

public interface SizeToggleListener {
    public void onToggle(boolean isShow);

    public void onSizeChanged(int width, int height);
}
