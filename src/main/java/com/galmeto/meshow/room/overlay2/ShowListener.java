/*
 * Two-method callback reporting that something was shown or hidden.
 */
package com.galmeto.meshow.room.overlay2;

public interface ShowListener {
    void onShown();

    void onHidden();
}
