package com.galmeto.meshow.room.overlay2;

import android.view.View;

import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.struct.GameRound;
import com.galmeto.kkcommon.struct.PkInfo;
import com.galmeto.kkcommon.struct.RoomMember;

/**
 * Callbacks the PK panel (and its rank popup) makes on the room view that hosts it: the PK's
 * phases, taps on the teams' names, follow buttons and badges, and gifts sent to a team.
 */
public interface RoomViewCallback {
    void showGift(Gift gift, RoomMember muserName, int count);

    /** A team's or a fan's name was tapped. */
    void onNameClick(long userId);

    /** A team's follow button was tapped. */
    void onAttentionClick(long userId);

    void setLoading(boolean refresh);

    void setRankDanVisibility(int visibility);

    /** True while the user may not send gifts or follow (not logged in). */
    boolean isGiftBlocked();

    View getVideoView();

    void onWipeCryUserClick(long userId);

    void onRankDanClick(long userId);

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
