package com.galmeto.meshow.room.overlay2;

/**
 * What the cash bag popups ask of the room: whether a grab is blocked, the VIP purchase, the
 * report that a popup of a type closed (1 detail, 2 cash bag) and dismiss.
 */
public interface PopupControl {
    void onShow(int type);

    boolean isBlocked();

    void onBuyVip();

    void dismiss();
}
