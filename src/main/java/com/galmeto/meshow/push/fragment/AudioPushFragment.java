/*
 * Sets up the multi-person audio push screen by plugging audio-specific parts into the base push
 * fragment: a MultiAudioBottomBar, a SeatUserDialog as gift panel, a MultipleVideoHostManager and
 * a PreviewView. initHelpers registers the host manager (held in audioPresenter), its engine
 * manager and the preview as panels, then binds the bottom bar to audioPresenter. Socket seat
 * events are posted to the main thread and applied to the seat manager. Member changes come back
 * through the host callback into onSeatInfoChanged, which updates and refreshes the gift panel.
 * showPreviewFlag, cleared by hideVideoFrame, picks the top height the host manager is given.
 */
package com.galmeto.meshow.push.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.galmeto.kkcommon.BitFlags;
import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.room.RoomCallback;
import com.galmeto.kkcommon.sns.socket.MessageListener;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.bar.MultiAudioBottomBar;
import com.galmeto.meshow.push.bar.PushBottomBar;
import com.galmeto.meshow.push.panel.ClearModeCallback;
import com.galmeto.meshow.push.panel.PreviewView;
import com.galmeto.meshow.room.PendingBatch;
import com.galmeto.meshow.room.chat.WinStatsMessageItem;
import com.galmeto.meshow.room.dispatch.MultipleSocketHandler;
import com.galmeto.meshow.room.poplayout.RoomUserInfoPopup;
import com.galmeto.meshow.room.overlay2.DanmakuLayer;
import com.galmeto.meshow.room.overlay2.GiftGuidePop;
import com.galmeto.meshow.room.overlay2.PanelHost;
import com.galmeto.meshow.room.overlay2.RoomBannerControl;
import com.galmeto.meshow.room.overlay2.RoomViewDelegate;
import com.galmeto.meshow.room.multiple.MultipleVideoHostManager;
import com.galmeto.meshow.room.multiple.SeatUserDialog;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.List;

public class AudioPushFragment extends BaseMeshowVertPushFragment {
    /**
     * Created lazily by initUserActionListener and then reused, so every onSeatInfoChanged call
     * hands the same listener instance to the seat dialog.
     */
    protected RoomUserInfoPopup.UserActionListener mixerListener;
    /**
     * While true, getMode reports the 152 dp preview height. hideVideoFrame sets it false and
     * getMode then reports 83 dp. Nothing shown sets it back to true.
     */
    protected boolean showPreviewFlag = true;

    @NonNull
    @Override
    protected PushBottomBar createBottomBar() {
        // Uses the multi-audio bar. createBottomBarActions supplies the mic toggle, which is
        // backed by audioPresenter.
        return new MultiAudioBottomBar(getHostActivity(), rootView2, createBottomBarActions(),
                popWindow, false);
    }

    @Override
    protected boolean shouldSkipStart() {
        // The local copy is checked and used as one reference. Start is skipped while the preview
        // is on screen. Before initHelpers creates previewController, the base rule decides.
        PreviewView previewController = this.previewController;
        if (previewController != null) {
            return previewController.isPreviewVisible();
        } else {
            return super.shouldSkipStart();
        }
    }

    @Override
    protected GiftGuidePop createGiftPanel() {
        // The gift panel must be a SeatUserDialog. onSeatInfoChanged and the socket handlers use
        // instanceof checks on giftPanel before casting it to that type.
        return new SeatUserDialog(getHostActivity(), rootView2, createPanelHost(),
                popWindow, pkDialog, getRoomId(),
                getRoomType(), getPresenter());
    }

    @Override
    public int getFragmentType() {
        return BitFlags.secondFlagTypeFive;
    }

    /**
     * Set in initHelpers. The socket handlers, the user action listener and
     * onAudioVolumeIndication use it directly, so they must only fire after initHelpers. The
     * bottom bar actions and onRoomSwitch accept null.
     */
    protected MultipleVideoHostManager audioPresenter;

    protected MultipleVideoHostManager createHostManager() {
        // The manager is built with getHostMode (5 here) and the cached host callback. A subclass
        // that overrides getHostMode changes both the manager and the statistics page name.
        return new MultipleVideoHostManager(getHostActivity(), getHostMode(), rootView2, popWindow,
                createHostCallback());
    }


    /**
     * Assigned in initHelpers and null before that. shouldSkipStart and the clear-mode callback
     * both handle the null case.
     */
    protected PreviewView previewController;

    protected PreviewView createPreviewView() {
        // Passes in the host activity's signed-actor state and the cached preview listener, so
        // preview actions come back to this fragment.
        return new PreviewView(getHostActivity(), rootView2, getPreviewType(), getHostActivity().isSignedActor(),
                popWindow, createPreviewActionListener());
    }

    protected MultipleVideoHostManager.HostCallback hostCallback;

    /**
     * Creates one callback and caches it in hostCallback, so repeated calls return the same
     * instance. Mute changes go to the host activity, member changes go to onSeatInfoChanged, and
     * a selected id goes to joinRoomById. The role, camera and touch hooks do nothing.
     */
    protected MultipleVideoHostManager.HostCallback createHostCallback() {
        if (hostCallback == null) {
            hostCallback = new MultipleVideoHostManager.HostCallback() {
                @Override
                public void setAnchor() {

                }

                @Override
                public void setAudience() {

                }

                @Override
                public void onAudioChanged(boolean isMuted) {
                    setMicMuted(isMuted);
                }

                @Override
                public boolean isCallbackReady() {
                    return AudioPushFragment.this.checkLoggedIn();
                }

                @Override
                public int getMode() {
                    // Returns a pixel size, not a mode constant. Example: with the preview still
                    // shown it returns dpToPxApp(152); after hideVideoFrame it returns
                    // dpToPxApp(83).
                    if (showPreviewFlag) {
                        return AppUtils.dpToPxApp(152.0F);
                    } else {
                        return AppUtils.dpToPxApp(83.0F);
                    }
                }

                @Override
                public RoomCallback getRoomCallback() {
                    return AudioPushFragment.this.getPresenter();
                }

                @Override
                public void onUserSelected(long roomId) {
                    AudioPushFragment.this.joinRoomById(roomId);
                }

                @Override
                public void onRoomMemberChanged(RoomMember member, boolean isAnchor, boolean show) {
                    AudioPushFragment.this.onSeatInfoChanged(member, isAnchor, show);
                }

                @Override
                public void onSwitchCamera() {

                }

                @Override
                public void onCameraOff() {

                }

                @Override
                public void onTouchEvent(MotionEvent event) {


                }
            };
        }
        return hostCallback;
    }

    /**
     * Mode 5 is this screen's host mode. getHostPageName treats 6 differently, so a subclass
     * returning 6 also switches the statistics page.
     */
    protected int getHostMode() {
        return 5;
    }

    protected String getHostPageName() {
        // Example: mode 5 gives the multi-audio page name; only an override returning 6 gives the
        // multi-video one.
        if (6 == getHostMode()) {
            return "multi_video_host_set_fubar_page";
        } else {
            return "multi_audio_host_fubar_page";
        }
    }

    protected PreviewView.PreviewListener previewActionListener;

    /**
     * Cached in previewActionListener like hostCallback. Choosing multi-video or live switches the
     * host activity's push mode. The sign-required path hides the preview before the network
     * check. The camera, beauty, settings and voice party hooks are empty.
     */
    protected PreviewView.PreviewListener createPreviewActionListener() {
        if (previewActionListener == null) {
            previewActionListener = new PreviewView.PreviewListener() {
                @Override
                public void onMultiVideoSelected() {
                    getHostActivity().changeToMultiAudioOrVideoPush(false);
                }

                @Override
                public void onSignRequired() {
                    // Order matters here: hide the preview focus mark, give up the preview space and
                    // resize the chat, then check the network before going live.
                    getHostActivity().hideFocusView();
                    hideVideoFrame();
                    checkNetworkBeforeLive();
                }

                @Override
                public void onLiveSelected() {
                    getHostActivity().changeVideoPush();
                }

                @Override
                public void onCameraSwitch() {

                }

                @Override
                public void onBeautyClicked() {

                }

                @Override
                public void onSettingsChanged() {

                }

                @Override
                public int getRoomId() {
                    return getRoomType();
                }

                @Override
                public void onVoicePartySelected() {

                }
            };
        }
        return previewActionListener;
    }

    protected PreviewView.PreviewType getPreviewType() {
        return PreviewView.PreviewType.MultiAudio;
    }

    /**
     * Builds the listener once. Kick and mute both look up the uid in the seat manager and do
     * nothing when that uid holds no seat, so a popup for a user who already left sends nothing.
     */
    protected void initUserActionListener() {
        if (mixerListener == null) {
            mixerListener = new RoomUserInfoPopup.UserActionListener() {

                @Override
                public void onKick(long uid) {
                    UserProfile user = audioPresenter.getSeatManager().getSeatByUser(uid);
                    if (user != null) {
                        // The down-seat request carries the uid together with the seat user's
                        // fansCount2. The statistics event is only recorded after the request is
                        // sent.
                        audioPresenter.getRoomStateManager().sendUserDownSeat(uid, user.fansCount2);
                        StatisticsReporter.insertNormalPage(getHostPageName(), "disconnect");
                    }
                }

                @Override
                public void onFollow(long uid) {
                    AudioPushFragment.this.requestFollow(uid);
                }

                @Override
                public void onAvatarClick(long uid) {
                    notifyChatUser(uid);
                }

                @Override
                public void onMuteToggle(long uid, boolean mute) {
                    UserProfile user = audioPresenter.getSeatManager().getSeatByUser(uid);
                    if (user != null) {
                        // A mute of true sends action 1 and false sends 0. Example: muting uid 42
                        // sends action 1 for that user's seat.
                        audioPresenter.getRoomStateManager().sendSeatAction(uid, user.fansCount2, mute ? 1 : 0);
                        StatisticsReporter.insertNormalPage(getHostPageName(), "mute");
                    }
                }
            };
        }
    }

    /**
     * Called when the host manager reports a member change. Only a non-null member updates the
     * SeatUserDialog and attaches mixerListener. Whenever giftPanel exists it is refreshed, even
     * for a null member or a panel of another type.
     */
    protected void onSeatInfoChanged(RoomMember member, boolean isAnchor, boolean show) {
        GiftGuidePop popup = giftPanel;
        if (popup != null) {
            if (popup instanceof SeatUserDialog) {
                if (member != null) {
                    // The listener has to exist before setPopupListener is called, so it is
                    // created here if needed.
                    initUserActionListener();
                    ((SeatUserDialog) giftPanel).updateUser(member, isAnchor, show);
                    ((SeatUserDialog) giftPanel).setPopupListener(mixerListener);
                }
            }
            giftPanel.refresh();
        }
    }

    protected PanelHost createPanelHost() {
        // Ties the gift panel to room chat. Showing the input runs cleanupHost and hides the chat
        // list, and hiding the panel shows the list again. Taken batches become
        // WinStatsMessageItem entries. The panel counts as ready while the fragment is attached.
        return new PanelHost() {
            @Override
            public boolean isBlocked() {
                return AudioPushFragment.this.checkLoggedIn();
            }

            @Override
            public boolean isPanelReady() {
                return AudioPushFragment.this.isAttached();
            }

            @Override
            public boolean isInteractive() {
                return roomMessageManager.isPanelShown();
            }

            @Override
            public void setPanelVisible(boolean keyboardVisible) {

            }

            @Override
            public void onPanelHidden() {
                roomMessageManager.showChatList();
            }

            @Override
            public void onInputShown() {
                cleanupHost();
                roomMessageManager.hideChatList();
            }

            @Override
            public void onBatchTaken(PendingBatch.Batch batch) {
                roomMessageManager.addMessage(new WinStatsMessageItem(getHostActivity(), batch));
            }

            @Override
            public void onContinueLayoutShown() {
                // bannerControl may be absent, so banner calls are skipped then.
                RoomBannerControl banner = bannerControl;
                if (banner != null) {
                    banner.pauseBanner();
                }
            }

            // Mirrors onContinueLayoutShown and resumes the banner paused there, if a banner
            // control exists.
            @Override
            public void onContinueLayoutHidden() {
                RoomBannerControl banner = bannerControl;
                if (banner != null) {
                    banner.resumeBanner();
                }
            }
        };
    }

    @Override
    public MessageListener createMessageListener() {
        // Wraps the base listener so seat events are handled here. Every handler posts its work to
        // the main thread, and each handler that carries a status ignores any status other than 0.
        MessageListener baseListener = super.createMessageListener();
        return new MultipleSocketHandler(baseListener) {
            @Override
            public void onUserListLoaded(List<UserProfile> users) {
                // The loaded list goes to setSeats as it arrives; this event has no status check.
                runOnMainThread(() -> audioPresenter.getSeatManager().setSeats(users));
            }

            @Override
            public void onUserMuted(int status, long fansId) {
                runOnMainThread(() -> {
                    if (status == 0) {
                        // A status-0 result here takes fansId out of the queue rather than
                        // changing a seat.
                        audioPresenter.getSeatManager().removeFromQueue(fansId);
                    }
                });
            }

            @Override
            public void onFreeStateChanged(int status, int freeSeats) {
                runOnMainThread(() -> {
                    if (status == 0) {
                        audioPresenter.getSeatManager().setMode(freeSeats);
                    }
                });
            }

            @Override
            public void onSeatUserRemoved(int status, long fansId) {
                runOnMainThread(() -> {
                    if (status == 0) {
                        audioPresenter.getSeatManager().removeSeatUser(fansId);
                    }
                });
            }

            @Override
            public void onSeatUserChanged(int status, int seatNum, long fansId) {
                runOnMainThread(() -> {
                    if (status == 0) {
                        // The dialog learns that the user left before the seat manager removes
                        // that user.
                        if (giftPanel instanceof SeatUserDialog) {
                            ((SeatUserDialog) giftPanel).onUserLeft(fansId);
                        }
                        audioPresenter.getSeatManager().removeSeatUser(fansId);
                    }
                });
            }

            @Override
            public void onSeatUserUpdated(int status, UserProfile user) {
                runOnMainThread(() -> {
                    if (status == 0) {
                        audioPresenter.getSeatManager().updateSeat(user);
                    }
                });
            }

            @Override
            public void onSeatCameraChanged(int status, int seatNum, int disabled) {
                runOnMainThread(() -> {
                    if (status == 0) {
                        audioPresenter.getSeatManager().setSeatLevel(seatNum, disabled);
                    }
                });
            }

            @Override
            public void onSeatLockChanged(int status, int seatNum, boolean locked) {
                runOnMainThread(() -> {
                    if (status == 0) {
                        // The locked flag is passed to setSeatMuted for that seat number.
                        audioPresenter.getSeatManager().setSeatMuted(seatNum, locked);
                    }
                });
            }

            @Override
            public void onUserSilenced(int status, long fansId) {
                runOnMainThread(() -> {
                    if (status == 0) {
                        audioPresenter.getSeatManager().removeSeatUser(fansId);
                    }
                });
            }

            @Override
            public void onSeatSilenceChanged(int status, int seatNum, int muted, int operation) {
                runOnMainThread(() -> {
                    if (status == 0) {
                        // Order of steps: update the seat, then set the dialog's mute permission,
                        // which is allowed only when muted is 1. The bottom bar is then refreshed
                        // only if the changed seat is the current user's.
                        audioPresenter.getSeatManager().setSeatPosition(seatNum, muted, operation);
                        if (giftPanel instanceof SeatUserDialog) {
                            boolean allowed = muted == 1;
                            ((SeatUserDialog) giftPanel).setMuteAllowed(allowed);
                        }
                        // Example: if the current user sits in seat 3 and seatNum is 3, the bottom
                        // bar is updated; for seatNum 2 nothing more happens.
                        int myIndex = audioPresenter.getSeatManager().getSeatNoOfUser(AppSettings.getInstance().getUserId());
                        if (myIndex == seatNum) {
                            PushBottomBar controller = pushBottomBar;
                            if (controller != null) {
                                controller.onPanelUpdate();
                            }
                        }
                    }
                });
            }

            @Override
            public void onMuteStateChanged(int status, int state) {
                runOnMainThread(() -> {
                    if (status == 0) {
                        audioPresenter.getSeatManager().setSelfPosition(state);
                    }
                });
            }

            @Override
            public void onUserProfileUpdated(int status, UserInfo user) {
                runOnMainThread(() -> {
                    if (status == 0) {
                        // A status-0 profile update adds the user to the seat manager's queue.
                        audioPresenter.getSeatManager().enqueueUser(user);
                    }
                });
            }
        };
    }

    protected void hideVideoFrame() {
        // The flag is cleared at once, so getMode reports the smaller height even before the
        // posted work runs. The engine top margin and the chat height are then updated on the main
        // thread.
        showPreviewFlag = false;
        runOnMainThread(() -> {
            audioPresenter.getEngineManager().refreshTopMargin();
            if (roomMessageManager != null) {
                // Chat height is the fallback screen height minus 83, 50, 286 and 40 dp (in
                // pixels) and minus CommonConfig.extraHeight. Example: at density 2 with a 2000 px
                // height and extraHeight 0, the result is 2000 - 166 - 100 - 572 - 80 = 1082 px.
                int chatHeight = CommonConfig.fallbackScreenHeight -
                        AppUtils.dpToPxApp(83.0F) -
                        AppUtils.dpToPxApp(50.0F) -
                        CommonConfig.extraHeight -
                        AppUtils.dpToPxApp(286.0F) -
                        AppUtils.dpToPxApp(40.0F);
                roomMessageManager.setChatHeight(chatHeight);
                DanmakuLayer barrage = danmakuLayer;
                if (barrage != null) {
                    // If a danmaku layer exists, its bottom margin follows the new chat height.
                    barrage.setBottomMargin(chatHeight, false);
                }
            }
        });
    }

    public void onLinkMicClosed() {
    }

    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] infos, int myVolume) {
        // Volume reports from the RTC engine go straight to the host manager, so audioPresenter
        // must be set before the engine reports volume.
        audioPresenter.onAudioVolume(infos, myVolume);
    }

    public void onStreamStatusChanged(String uploadingStreamId, int statusCode) {
    }

    @Override
    public void onVideoViewAdded(long uid, SurfaceView view) {
    }

    public void onPushStopped() {
    }

    @Override
    public void onPushStateChanged(int state) {
    }

    @Override
    public void onVideoViewRemoved(long uid, int state) {
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFocusPoint(float value, float max) {
    }

    @Override
    protected ClearModeCallback createClearModeCallback() {
        // The base callback is fetched once. Every action is passed on to it, with two additions:
        // the preview-based busy check and a close statistic.
        ClearModeCallback base = super.createClearModeCallback();
        return new ClearModeCallback() {
            @Override
            public boolean isBusy() {
                // Busy while the preview is visible. Returns false when no preview exists yet.
                return previewController != null ? previewController.isPreviewVisible() : false;
            }

            @Override
            public void onExit() {
                base.onExit();
                // The close event is only recorded when the exit happens while the preview is
                // showing.
                if (previewController != null && previewController.isPreviewVisible()) {
                    StatisticsReporter.insertNormalPage("preview_page", "close_click");
                }
            }

            @Override
            public void onClearShown() {
                base.onClearShown();
            }

            @Override
            public void onReset() {
                base.onReset();
            }

            @Override
            public void onTouchClear() {
                base.onTouchClear();
            }
        };
    }

    @Override
    public void markPkPending() {
    }

    @Override
    protected void initHelpers() {
        // Order matters here. The host manager must exist before its engine manager is added and
        // before the bottom bar is bound to it. The preview panel is added after both.
        super.initHelpers();
        audioPresenter = addPanel(createHostManager());
        // its seats, like the other panels, are told the room (the host's seat menus need to know her)
        addPanel(audioPresenter.getEngineManager());
        previewController = addPanel(createPreviewView());
        // Binding only happens when the base built a MultiAudioBottomBar, which this class's
        // createBottomBar does. A bar of another type stays unbound.
        if (pushBottomBar != null) {
            if (pushBottomBar instanceof MultiAudioBottomBar) {
                ((MultiAudioBottomBar) pushBottomBar).bindAudioRoom(audioPresenter);
            }
        }
    }


    @Override
    protected RoomViewDelegate createBottomBarActions() {
        // Wraps the base actions and overrides the mic. isRunning reports whether the user's audio
        // is open, and returns true before initHelpers has run.
        return new RoomViewDelegate(super.createBottomBarActions()) {
            @Override
            public void toggleMic() {
                if (audioPresenter != null) {
                    // The current open state is passed in, e.g. true when the mic is open, and the
                    // host manager performs the toggle.
                    audioPresenter.toggleMySeatAudio(audioPresenter.isMyAudioOpen());
                }
            }

            @Override
            public boolean isRunning() {
                if (audioPresenter != null) {
                    return audioPresenter.isMyAudioOpen();
                }
                return true;
            }
        };
    }


    public void setMicMuted(boolean isMuted) {
        // The mute state is forwarded to the host activity rather than kept here.
        getHostActivity().setMuted(isMuted);
    }

    @Override
    public void onRoomSwitch() {
        super.onRoomSwitch();
        // After the base handles the switch, the seats of the previous room are reset. This is
        // skipped when initHelpers has not run.
        if (audioPresenter != null) {
            audioPresenter.resetSeats();
        }
    }

    @Override
    public void onPageChanged(int status) {
        super.onPageChanged(status);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kk_meshow_audio_vert_push_fragment, container, false);
    }
}
