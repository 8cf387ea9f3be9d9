package com.galmeto.meshow.room.overlay2;

import android.view.View;

import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.struct.GameRound;
import com.galmeto.kkcommon.struct.PkInfo;
import com.galmeto.kkcommon.struct.RoomMember;

/**
 * Callbacks a room view implements, so controllers can drive its list, loading state, gifts, user
 * events and dialogs.
 */
public interface RoomViewCallback {
    void refreshList();
    void showGift(Gift gift, RoomMember muserName, int count);

    void showUserCard(GameRound data);

    void setRoomId(long roomId);

    void setLoading(boolean refresh);


    void setBadgeCount(int badgeCount);

    boolean isPlaying();

    View getContentView();

    void onUserLeave(long effectTo);

    void onStartPk(GameRound data);

    void resetViews();

    void onUserEnter(long id);

    void onPkJoinEnd(GameRound data);

    void onPkShow();

    void onUserKick(long uid);

    void onHappyPkStart(GameRound data);

    void onUserUpdate(long effectTo);

    void onHappyPkEnd(GameRound data);

    /** The PK panel's rank popup was opened from its top rank bar. */
    default void showLoading() {
    }

    void onUserMute(long effectTo);

    /** That popup closed again. */
    default void hideLoading() {
    }

    void onUserBlock(long effectTo);


    // The PK panel's (RoomPkPanel) events; a room view takes those it shows and ignores the rest.

    /** The video view whose 4:3 layout the PK panel waits for; none while no video is laid out. */
    default View getVideoView() {
        return null;
    }

    /** Whether gift taps on the PK bars are refused now. */
    default boolean isGiftBlocked() {
        return false;
    }

    default void onPkStart(PkInfo info) {
    }

    default void onPkHide() {
    }

    default void onPkRoundEnd() {
    }

    default void onPkResultShow(long resultMillis) {
    }

    default void onPkWinResult(boolean won) {
    }

    default void onTeamPkInfo(PkInfo info) {
    }

    default void onThreePkInfo(PkInfo info) {
    }

    default void onTeamPkEnd(PkInfo info) {
    }

    default void onThreePkEnd(PkInfo info) {
    }

    default void onPkActorNotice(long actorId) {
    }

    default void setRankDanVisibility(int visibility) {
    }

    default void onRankDanClick(long userId) {
    }

    default void onNameClick(long userId) {
    }

    default void onAttentionClick(long userId) {
    }

    default void onSeasonEntranceClick(long userId) {
    }

    default void onWipeCryUserClick(long userId) {
    }
}
