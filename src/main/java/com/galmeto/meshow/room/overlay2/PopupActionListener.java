/*
 * Callback pair for a popup's primary and secondary actions.
 */
package com.galmeto.meshow.room.overlay2;

public interface PopupActionListener {
    void onPrimaryAction();
    void onSecondaryAction();
}
