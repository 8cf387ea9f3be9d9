/*
 * Contract through which a panel reports gift sends and avatar or name clicks on a RankUser, and
 * asks its owner for the current and backup RoomPrize.
 */
package com.galmeto.meshow.room.overlay2;

import android.view.View;

import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.struct.RoomPrize;

public interface GiftPanelCallback {
    void onGiftSend(long heartId, String name, RankUser user, boolean isTab2, boolean noLuck, boolean isComboEnabled);

    RoomPrize getPrize();

    RoomPrize getBackupPrize();

    void onAvatarClick(RankUser user, View view);

    void onNameClick(RankUser user, View view);
}
