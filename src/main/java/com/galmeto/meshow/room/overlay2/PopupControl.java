package com.galmeto.meshow.room.overlay2;

/**
 * The room side of a popup: whether it is blocked now, the VIP purchase it offers, its closing
 * (by type) and its dismissal.
 */
public interface PopupControl {
    void onPopupClosed(int type);

    boolean isBlocked();

    void onBuyVip();

    void dismiss();
}
