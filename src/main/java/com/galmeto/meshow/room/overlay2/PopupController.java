/*
 * Contract for a popup that is shown and dismissed, given a timeout in milliseconds, and told when
 * it was dismissed.
 */
package com.galmeto.meshow.room.overlay2;

public interface PopupController {
    void setTimeout(long ms);

    void show();
    void dismiss();

    void onDismiss();
}
