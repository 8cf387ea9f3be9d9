package com.galmeto.meshow.room.overlay2;

import com.galmeto.kkcommon.struct.RoomMember;

/**
 * The room side of the noble/member list (NobleListPresenter, OnMicRoomPresenter): closing the
 * list, opening a member's user card, refreshing. The audience popup drives it as a PasterView:
 * a tapped member opens that member's card, a page load refreshes the list.
 */
public interface NobleListListener extends PasterView {
    void onClose();

    void openUserCard(long userId, int from);

    void refresh();

    /** An avatar on the noble top line was tapped (the vertical room opens the list). */
    default void onAvatarClick() {
    }

    /** Seat actions from the list (the vertical room sends them to the room socket). */
    default void onTakeSeat(int seat, int type) {
    }

    default void onLockSeat(int seat, int type) {
    }

    default void onLeaveSeat(int seat, int type) {
    }

    default void onMemberClick(RoomMember member) {
        openUserCard(member.getUserId(), -1);
    }

    default boolean checkLogin() {
        return false;
    }

    default void onVisibilityChanged(boolean visible) {
    }

    /** The noble top line asks for members start..end: the list is loaded again. */
    default void loadNobleMembers(int start, int end) {
        setPosition(start, end);
    }

    @Override
    default void showPaster(RoomMember member) {
        onMemberClick(member);
    }

    @Override
    default void setSize(int loaded, int total) {
        refresh();
    }

    @Override
    default void setPosition(int start, int end) {
        refresh();
    }

    @Override
    default void onTimeUpdate(long userId, int state) {
        openUserCard(userId, state);
    }

    @Override
    default void hide() {
        onClose();
    }

    @Override
    default boolean isShowing() {
        return false;
    }

    /** The list keeps no pasters, offset or mic queue of its own. */
    @Override
    default void clearPasters() {
    }

    @Override
    default void setOffset(int x, int y) {
    }

    @Override
    default void setInteractive(boolean interactive) {
    }
}
