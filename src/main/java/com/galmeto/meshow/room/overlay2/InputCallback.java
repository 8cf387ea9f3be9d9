/*
 * Receives typed text and changes in the input's visibility.
 */
package com.galmeto.meshow.room.overlay2;

public interface InputCallback {
    void onInputText(String msg);
    void onInputStateChanged(boolean visible);
}
