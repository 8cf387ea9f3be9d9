package com.galmeto.meshow.room.overlay2;

import android.view.View;

import com.galmeto.kkcommon.room.gift.Gift;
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

    void onPkActorNotice(long actorId);

    /** The result phase shows for the given time in ms. */
    void onPkResultShow(long timeMs);

    void onSeasonEntranceClick(long userId);

    /** The PK panel's rank popup was opened from its top rank bar. */
    void onPkRankPopupShow();

    /** That popup closed again. */
    void onPkRankPopupDismiss();

    void onPkStart(PkInfo pkInfo);

    void onPkHide();

    void onPkRoundEnd();

    void onTeamPkInfo(PkInfo pkInfo);

    void onThreePkInfo(PkInfo pkInfo);

    void onTeamPkEnd(PkInfo pkInfo);

    void onThreePkEnd(PkInfo pkInfo);

    void onPkWinResult(boolean win);
}
