/*
 * Callbacks for a user popup: a user id was clicked, or the popup was dismissed.
 */
package com.galmeto.meshow.room.overlay2;

public interface UserPopupListener {
    void onUserClicked(long uid);

    void onDismiss();

}
