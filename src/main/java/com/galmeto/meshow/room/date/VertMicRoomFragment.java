package com.galmeto.meshow.room.date;

import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.sns.socket.MessageListener;
import com.galmeto.kkcommon.sns.socket.SnsMessageBuilder;
import com.galmeto.kkcommon.struct.PkInfo;
import com.galmeto.kkcommon.struct.Region2;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkpush.engine.PushEventAdapter;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.dispatch.RoomEventHandler;
import com.galmeto.meshow.room.dispatch.RoomMessageBuilder;
import com.galmeto.meshow.room.onmic.FloatingMicController;
import com.galmeto.meshow.room.onmic.MicTemplateManager;
import com.galmeto.meshow.room.onmic.OnMicRoomPresenter;
import com.galmeto.meshow.room.overlay2.MicLayoutController;
import com.galmeto.meshow.room.overlay2.MicVertEnlargeManager;
import com.galmeto.meshow.room.overlay2.MicVideoLayout;
import com.galmeto.meshow.room.overlay2.NobleListPresenter;
import com.galmeto.meshow.room.overlay2.RoomActionListener;
import com.galmeto.meshow.room.overlay2.RoomGroupManager;
import com.galmeto.meshow.room.overlay2.RoomPkPanel;
import com.galmeto.meshow.room.overlay2.RoomViewCallback;

import java.util.ArrayList;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * Vertical fragment of the common live rooms (features 1, 2, 9 and 11), where viewers go on mic:
 * the mic queue (OnMicRoomPresenter), the mic users' regions (MicVideoLayout), the viewer's own
 * camera full size or in a small window (MicVertEnlargeManager) and the floating mic button
 * (FloatingMicController). The room socket's mic tags reach them through the room's dispatcher.
 * It keeps the mode the room was last entered in, which getRoomMode reports, and shows the PK of
 * the room's actor with another actor (RoomPkPanel, which takes the room's PK events from the
 * room's group).
 */
public class VertMicRoomFragment extends BaseVertRoomFragment {
    private int roomMode;
    protected FloatingMicController floatingMic;
    protected MicVertEnlargeManager enlargeManager;
    protected MicVideoLayout micVideoLayout;

    @Override
    public void onRoomInfoCallback(int roomMode, boolean flag, long id, int type) {
        this.roomMode = roomMode;
        super.onRoomInfoCallback(roomMode, flag, id, type);
    }

    public int getRoomMode() {
        return roomMode;
    }

    @Override
    protected NobleListPresenter createMicSeatManager() {
        return new OnMicRoomPresenter(getRoomView(), rootView, getRoomListener(), createMicSeatListener());
    }

    @Override
    protected void initManagers() {
        super.initManagers();
        MicWindow window = new MicWindow();
        micVideoLayout = new MicVideoLayout(rootView, getRoomListener(), getTopMargin(), window);
        enlargeManager = new MicVertEnlargeManager(getRoomView(), rootView, getRoomId(), getRoomView().getRoomSource(),
                getRoomListener(), window, window, sharePopup);
        floatingMic = new FloatingMicController(rootView, getRoomView(), window);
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

    @Override
    public MessageListener createRoomAdapter() {
        return new RoomEventHandler(super.createRoomAdapter(), getRoomMode()) {
            @Override
            public void onStatusChanged(int reason) {
                RoomGroupManager.getInstance().onStatusChanged(reason);
            }

            @Override
            public void onRefreshed() {
                RoomGroupManager.getInstance().onRefreshed();
            }

            @Override
            public void onVisibilityChanged(boolean micMode) {
                RoomGroupManager.getInstance().onVisibilityChanged(micMode);
            }

            @Override
            public void onMessage(String channelId) {
                RoomGroupManager.getInstance().onMessage(channelId);
            }

            @Override
            public void onRecover() {
                RoomGroupManager.getInstance().onRecover();
            }

            @Override
            public void onRankChanged(long userId, int reason) {
                RoomGroupManager.getInstance().onRankChanged(userId, reason);
            }

            @Override
            public void onMembersChanged(long fullScreen, ArrayList<Long> positions, ArrayList<Long> hide) {
                RoomGroupManager.getInstance().onMembersChanged(fullScreen, positions, hide);
            }

            @Override
            public void onModeChanged(int templateId) {
                RoomGroupManager.getInstance().onModeChanged(templateId);
            }

            @Override
            public void onSeatUpdate(long userId, int type) {
                RoomGroupManager.getInstance().onSeatUpdate(userId, type);
            }

            @Override
            protected void onMicStateChanged(long videoState, long userId) {
                micVideoLayout.onMicCoverChanged(videoState, userId);
            }

            @Override
            protected void onRoomReset() {
                RoomGroupManager.getInstance().onRefreshed();
            }

            @Override
            public void onLiveUserAdded(RoomMember member) {
                ((OnMicRoomPresenter) micSeatManager).showUserInfo(member);
            }

            @Override
            public void onUserReasonChanged(long userId, int audioState) {
                micVideoLayout.setQualityState(userId, audioState);
            }
        };
    }

    /**
     * The viewer's own mic window: it follows the floating mic button while small, fills the room
     * when enlarged, and sits on the viewer's region once the viewer is among the mic users.
     */
    private class MicWindow extends PushEventAdapter implements MicLayoutController,
            MicVertEnlargeManager.MicEnlargeCallback, RoomActionListener {
        /** The floating button's left, top, width and height. */
        private int[] button;

        private void place(int left, int top, int width, int height) {
            View root = enlargeManager.getEnlargeRoot();
            if (root != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) root.getLayoutParams();
                params.leftMargin = left;
                params.topMargin = top;
                params.width = width;
                params.height = height;
                root.setLayoutParams(params);
            }
        }

        // ---- the floating mic button (MicLayoutController)

        /** Its cancel button takes the request back (or ends the mic) as the user's own. */
        @Override
        public void show() {
            enlargeManager.onMicButtonClick();
        }

        /** A tap on the small window enlarges it. */
        @Override
        public void hide() {
            enlargeManager.showCoverView();
            place(0, 0, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }

        /** The button sits above the region of the last mic user. */
        @Override
        public void setTemplate(MicTemplateManager.RegionCallback callback) {
            ArrayList<Long> users = micVideoLayout.getMicUserIds();
            if (!users.isEmpty()) {
                micVideoLayout.requestUserRegion(users.get(users.size() - 1), callback);
            }
        }

        @Override
        public void setLayout(int left, int top, int width, int height) {
            button = new int[]{left, top, width, height};
            if (enlargeManager.isWindowedMode()) {
                place(left, top, width, height);
            }
        }

        @Override
        public boolean isShowing() {
            View root = enlargeManager.getEnlargeRoot();
            return root != null && root.getVisibility() == View.VISIBLE && !enlargeManager.isWindowedMode();
        }

        @Override
        public boolean isEnabled() {
            return enlargeManager.isMicMuted();
        }

        /** The idle button opens the mic panel; on mic, the own window goes back onto its region. */
        @Override
        public void reset() {
            if (enlargeManager.getMicState() == 0) {
                enlargeManager.onMicButtonClick();
            } else {
                startFor(0);
            }
        }

        // ---- the enlarged mic view (MicEnlargeCallback)

        /** The full-size camera clears the room's overlay, as the room's popups do. */
        @Override
        public void onEnlargeVisibilityChanged(boolean isShow) {
            if (isShow) {
                roomFloatManager.show();
            } else {
                roomFloatManager.hide();
            }
        }

        @Override
        public boolean isMicBlocked() {
            return needLogin();
        }

        /** Back while on mic in the small window ends the mic first. */
        @Override
        public void onBackPressedInWindow(boolean isBack) {
            enlargeManager.onMicButtonClick();
        }

        /** The camera goes back under the floating button, which shows the mic state again. */
        @Override
        public void onSwitchToWindow() {
            if (button != null) {
                place(button[0], button[1], button[2], button[3]);
            }
            onMicStateChanged(true, enlargeManager.getMicState());
        }

        @Override
        public void onAutoRequestMic() {
            floatingMic.setForceIdle();
        }

        @Override
        public void onMicStateChanged(boolean show, int micState) {
            floatingMic.refreshMicState(show, micState);
            floatingMic.setRequestingCover(show && micState == 1);
        }

        @Override
        public void onWindowTouched() {
            hide();
        }

        @Override
        public void onMicLiveChanged(boolean isStartLive) {
            if (isStartLive) {
                micVideoLayout.addMicUser(AppSettings.getInstance().getUserId());
            }
        }

        @Override
        public void onCameraStateChanged(long cameraState) {
            getRoomListener().sendMessage(SnsMessageBuilder.buildVideoStateRequest(cameraState));
        }

        // ---- the mic users' regions (RoomActionListener)

        /** A tap on the viewer's own region enlarges the own window. */
        @Override
        public void start() {
            hide();
        }

        /** Another user fills the room: the own window goes back under the button. */
        @Override
        public void stop(long ownerId) {
            onSwitchToWindow();
        }

        @Override
        public void setUserId(long userId) {
            follow(userId);
        }

        @Override
        public boolean isReady() {
            return isShowing();
        }

        @Override
        public void setRoomId(long userId) {
            showUserCard(userId);
        }

        /** The own window moves onto the viewer's region. */
        @Override
        public void startFor(long ownerId) {
            micVideoLayout.requestUserRegion(AppSettings.getInstance().getUserId(), r -> place(r.x, r.y, r.w, r.h));
        }

        /** Takes a user off the mic. */
        @Override
        public void setRoomIdObject(Long userId) {
            getRoomListener().sendMessage(RoomMessageBuilder.buildUserRefreshRequest(userId));
        }

        // ---- the own camera's engine (PushController)

        @Override
        public void setRemoteView(long userId, SurfaceView view) {
            enlargeManager.setSurface(view);
        }

        @Override
        public void onJoinChannel(String channel, int uid) {
            enlargeManager.onJoinChannelSuccess();
        }

        /** The engine's own full-frame region. */
        @Override
        public Region2 getRoomInfo(long roomId) {
            return null;
        }

        // The viewer's mic pushes only its own camera: no peers, volumes or mixing to follow.
        @Override public void onUserOffline(long uid, int reason) { }
        @Override public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) { }
        @Override public void onMixingVolume(int state, int errorCode) { }
        @Override public void onRecoverableError(boolean isIgnore2Msg) { }
        @Override public void onMixingPlaying() { }
        @Override public void onMixingPaused() { }
        @Override public void onMixingResumed() { }
        @Override public void onMixingStopped() { }
    }
}
