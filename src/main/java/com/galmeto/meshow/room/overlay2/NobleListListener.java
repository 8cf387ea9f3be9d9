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

    default void onTakeSeat(int seat, int type) {
    }

    default void onLockSeat(int seat, int type) {
    }

    default void onLeaveSeat(int seat, int type) {
    }

    default void onMemberClick(com.galmeto.kkcommon.struct.RoomMember member) {
    }

    default boolean checkLogin() {
        return false;
    }

    default void onVisibilityChanged(boolean visible) {
    }
}
