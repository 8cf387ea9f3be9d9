/*
 * Turns room-state callbacks into updates of a popup inherited from NobleListPresenter: showing a
 * member, marking the current user as playing when a message arrives, removing an order when ranks
 * change, and refreshing on visibility changes.
 */
package com.galmeto.meshow.room.onmic;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.room.RoomController;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.overlay2.NobleListListener;
import com.galmeto.meshow.room.overlay2.NobleListPresenter;
import com.galmeto.meshow.room.overlay2.RoomCallbacks;
import com.galmeto.meshow.struct.LiveState;

import java.util.ArrayList;

public class OnMicRoomPresenter extends NobleListPresenter implements
        RoomCallbacks.RoomStateListener, RoomCallbacks.PanelVisibilityListener {

    public OnMicRoomPresenter(Context context, View parent,
                              RoomController roomController,
                              NobleListListener listener) {
        super(context, parent, listener);
        autoRefresh = true;
    }

    @Override
    public void onRoomLoaded(RoomInfo3 roomInfo) {
        super.onRoomLoaded(roomInfo);
        this.roomInfo = roomInfo;
    }

    public void showUserInfo(final RoomMember member) {
        runOnMainThread(() -> ObjectUtils.ifNotEmpty(popup, p -> p.addOrder(member)));
    }

    /**
     * Only acts while the popup is showing; otherwise the update is dropped.
     */
    public void startPlaying(final long userId) {
        if (isPopupShowing()) {
            popup.onOrderUpdated(userId, LiveState.LIVE_STATE_PLAY);
        }
    }

    @Override
    public void onRecover() {}

    @Override
    public void onRefreshed() {}

    @Override
    public void onVisibilityChanged(boolean hidden) {
        // The flag is stored even when the popup is closed. While it is open, false refreshes the
        // order list and true refreshes the user card listener, then the same flag sets the PK
        // advance and tab mode before the mic button is updated.
        flagShown = hidden;
        if (isPopupShowing()) {
            if (!hidden) {
                popup.refreshOrders();
            } else {
                userCardListener.refresh();
            }
            popup.setHasPkAdvance(flagShown);
            popup.setTabMode(hidden);
            popup.updateMicButton();
        }
    }

    @Override
    public void onMessage(String accepted) {
        // Any message marks the current user as playing, through startPlaying.
        startPlaying(AppSettings.getInstance().getUserId());
    }

    @Override
    public void onStatusChanged(int micCount) {}

    @Override
    public void onMembersChanged(long time, ArrayList<Long> micUsers, ArrayList<Long> others) {}

    @Override
    public void onModeChanged(int templateId) {
    }

    @Override
    public void onRankChanged(long userId, int type) {
        // The given user's order is removed only while the popup is showing.
        if (isPopupShowing()) {
            popup.onOrderRemoved(userId);
        }
    }

    @Override
    public void onSeatUpdate(long userId, int type) {}

}
