package com.galmeto.meshow.room.overlay2;

/**
 * The room side of the noble/member list (NobleListPresenter, OnMicRoomPresenter): closing the
 * list, opening a member's user card, refreshing.
 */
public interface NobleListListener {
    void onClose();

    void openUserCard(long userId, int from);

    void refresh();

    /** An avatar on the noble top line was tapped (the vertical room opens the list). */
    default void onAvatarClick() {
    }
}
