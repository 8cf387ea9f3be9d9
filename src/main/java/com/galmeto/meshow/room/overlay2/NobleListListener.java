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

    /**
     * The noble top line scrolled to its end: rows startIndex..endIndex of the member list are
     * wanted (a room that holds the socket asks for them with SnsMessageBuilder.buildIndexRangeQuery).
     */
    default void loadNobleMembers(int startIndex, int endIndex) {
    }
}
