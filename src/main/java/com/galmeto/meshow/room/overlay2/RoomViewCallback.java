package com.galmeto.meshow.room.overlay2;

import android.view.View;

import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.struct.GameRound;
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

    void showUserDialog(GameRound data);

    void clearMessages();

    void onUserEnter(long id);

    void showRankDialog(GameRound data);

    void hideAll();

    void onUserKick(long uid);

    void showGuardDialog(GameRound data);

    void onUserUpdate(long effectTo);

    void showFansDialog(GameRound data);

    void showLoading();

    void onUserMute(long effectTo);

    void hideLoading();

    void onUserBlock(long effectTo);

    /** The PK panel's rank popup was opened from its top rank bar. */
    void onPkRankPopupShow();

    /** That popup closed again. */
    void onPkRankPopupDismiss();
}
