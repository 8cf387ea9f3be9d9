package com.galmeto.meshow.room.date;

import android.view.View;

import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.struct.PkInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.meshow.room.overlay2.RoomPkPanel;
import com.galmeto.meshow.room.overlay2.RoomViewCallback;

/**
 * Vertical fragment of the common live rooms (features 1, 2, 9 and 11). It keeps the mode the
 * room was last entered in, which getRoomMode reports, and shows the PK of the room's actor with
 * another actor (RoomPkPanel, which takes the room's PK events from the room's group).
 */
public class VertMicRoomFragment extends BaseVertRoomFragment {
    private int roomMode;

    @Override
    public void onRoomInfoCallback(int roomMode, boolean flag, long id, int type) {
        this.roomMode = roomMode;
        super.onRoomInfoCallback(roomMode, flag, id, type);
    }

    public int getRoomMode() {
        return roomMode;
    }

    @Override
    protected void initManagers() {
        super.initManagers();
        new RoomPkPanel(getRoomView(), rootView, getRoomId(), pkViewCallback, getPresenter());
    }

    /** What the PK panel asks of the room: the video it lies on, the gift panel, user cards, follows, login. */
    private final RoomViewCallback pkViewCallback = new RoomViewCallback() {
        @Override
        public void showGift(Gift gift, RoomMember member, int count) {
            if (giftPanelManager != null) {
                giftPanelManager.sendGift(gift, member, count, false);
            }
        }

        @Override
        public void onNameClick(long userId) {
            showUserCard(userId);
        }

        @Override
        public void onAttentionClick(long userId) {
            follow(userId);
        }

        @Override
        public boolean isGiftBlocked() {
            return needLogin();
        }

        @Override
        public View getVideoView() {
            return VertMicRoomFragment.this.getVideoView();
        }

        // during a PK the gift panel offers both actors
        @Override
        public void onPkStart(PkInfo pkInfo) {
            if (giftPanelManager != null) {
                giftPanelManager.startPk(pkInfo);
            }
        }

        @Override
        public void onPkHide() {
            if (giftPanelManager != null) {
                giftPanelManager.clearPkState();
            }
        }

        // the broadcast's own PK tools (loading notice, season ranks, rank badges, chat notices) are not in a viewer's room
        @Override
        public void setLoading(boolean refresh) {
        }

        @Override
        public void setRankDanVisibility(int visibility) {
        }

        @Override
        public void onWipeCryUserClick(long userId) {
        }

        @Override
        public void onRankDanClick(long userId) {
        }

        @Override
        public void onPkActorNotice(long actorId) {
        }

        @Override
        public void onPkResultShow(long timeMs) {
        }

        @Override
        public void onSeasonEntranceClick(long userId) {
        }

        @Override
        public void onPkRankPopupShow() {
        }

        @Override
        public void onPkRankPopupDismiss() {
        }

        @Override
        public void onPkRoundEnd() {
        }

        @Override
        public void onTeamPkInfo(PkInfo pkInfo) {
        }

        @Override
        public void onThreePkInfo(PkInfo pkInfo) {
        }

        @Override
        public void onTeamPkEnd(PkInfo pkInfo) {
        }

        @Override
        public void onThreePkEnd(PkInfo pkInfo) {
        }

        @Override
        public void onPkWinResult(boolean win) {
        }
    };
}
