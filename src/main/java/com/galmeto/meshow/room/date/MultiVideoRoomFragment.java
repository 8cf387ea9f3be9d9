/*
 * Multi-seat video room built on the vertical room fragment. It swaps in a countdown loading view,
 * a seat-user gift panel and a multi-audience manager, and it wraps the socket adapter so that
 * seat, mic, mute and camera messages update multiVideoPanel's seat manager on the main thread.
 * multiVideoPanel is created in initManagers, after super, and its callback object is created
 * lazily and reused. When the current user is seated or queued, the close action in the top bar
 * opens an end-mic dialog instead. initLoadingDialog returns 2 here; this value is passed to the
 * manager and decides whether gift notices are shown, and subclasses override it.
 */
package com.galmeto.meshow.room.date;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.TypeCodeMapper;
import com.galmeto.kkcommon.room.RoomController;
import com.galmeto.kkcommon.sns.socket.MessageListener;
import com.galmeto.kkcommon.sns.parser2.GiftSendMessage;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.voiceparty.VoicePartyBottomBar;
import com.galmeto.meshow.room.overlay2.BaseViewController;
import com.galmeto.meshow.room.overlay2.GiftGuidePop;
import com.galmeto.meshow.room.overlay2.VertStatusBarLayer;
import com.galmeto.meshow.room.overlay2.VideoLoadingView;
import com.galmeto.meshow.room.dateseat.SponsorCountdownView;
import com.galmeto.meshow.room.multiple.MultipleAudienceManager;
import com.galmeto.meshow.room.multiple.MultipleVideoManager;
import com.galmeto.meshow.room.multiple.SeatUserDialog;
import com.galmeto.meshow.room.poplayout.RoomUserInfoPopup;
import com.galmeto.meshow.room.dispatch.MultipleSocketHandler;

import java.util.List;

public class MultiVideoRoomFragment extends BaseVertRoomFragment
{

    /**
     * Set in initManagers; the socket handlers below read it when messages arrive.
     */
    protected MultipleAudienceManager multiVideoPanel;

    @Override
    protected VideoLoadingView createLoadingManager()
    {
        // onUserListLoaded casts loadingManager to SponsorCountdownView, so this return type must
        // stay in step with that cast.
        return new SponsorCountdownView(rootView);
    }

    @Override
    public int getFragmentType()
    {
        return TypeCodeMapper.encodeFirst(23);
    }

    @Override
    protected GiftGuidePop createGiftPanelManager()
    {
        // Built with this room's id, type, presenter and control listener; several handlers below
        // cast giftPanelManager back to SeatUserDialog.
        return new SeatUserDialog(getContext(), rootView, createRoomControlListener(), sharePopup, pendingDialog, getRoomId(), getRoomType(), getPresenter());
    }

    @Override
    public int getTopMargin()
    {
        // 97 dp here; closeInteraction's getMode returns this value to the video manager.
        return AppUtils.dpToPx(getContext(), 97.0F);
    }

    @Override
    public MessageListener createRoomAdapter()
    {
        // The parent adapter is wrapped. Gift messages are passed on to it explicitly in
        // onGiftSend.
        final MessageListener socketProvider = super.createRoomAdapter();
        // A new handler wraps the parent's cached adapter on each call, and every seat update is
        // moved onto the main thread with runOnMain.
        return new MultipleSocketHandler(socketProvider)
        {

            @Override
            public void onUserListLoaded(List<UserProfile> userProfiles)
            {
                runOnMain(() -> {
                    // Replaces the seats with the loaded profiles, then stops the countdown
                    // animation.
                    multiVideoPanel.getSeatManager().setSeats(userProfiles);
                    ((SponsorCountdownView) loadingManager).stopAnim();
                });
            }

            @Override
            public void onUserSilenced(int type, long i)
            {
                runOnMain(() -> {
                    // Only type 0 removes the user from a seat. A toast is shown only when that
                    // user is the current one.
                    if (type == 0)
                    {
                        multiVideoPanel.getSeatManager().removeSeatUser(i);
                        if (i == CommonSetting.getInstance().getCurrentUserId()){
                            AppUtils.showShortToast(AppUtils.getStringRes(R.string.kk_disconnected_by_anchor));
                        }
                    }
                });
            }

            @Override
            public void onFreeStateChanged(int state, int offMicCnt)
            {
                runOnMain(() -> {
                    // The off-mic count goes to setMode only when state is 0; other states change
                    // nothing.
                    if (state == 0)
                        multiVideoPanel.getSeatManager().setMode(offMicCnt);

                });
            }

            @Override
            public void onSeatUserUpdated(int errCode, UserProfile userProfile)
            {
                runOnMain(() -> {
                    // In these handlers errCode 0 means success; for any other code the update is
                    // dropped.
                    if (errCode == 0)
                    {
                        multiVideoPanel.getSeatManager().updateSeat(userProfile);
                    }
                });
            }

            @Override
            public void onMuteStateChanged(int errCode, int state)
            {
                runOnMain(() -> {
                    if (errCode == 0)
                    {
                        multiVideoPanel.getSeatManager().setSelfPosition(state);
                        // The self position is always set to the new state. The muted toast is
                        // added only for state 1.
                        if (state == 1)
                        {
                            AppUtils.showShortToast(AppUtils.getStringRes(R.string.kk_muted_by_anchor));
                        }
                    }
                });
            }

            @Override
            public void onUserMuted(int errCode, long idx)
            {
                runOnMain(() -> {
                    if (errCode == 0)
                    {
                        // Removes the user from the mic queue and tells the user that the mic
                        // request was cancelled.
                        multiVideoPanel.getSeatManager().removeFromQueue(idx);
                        AppUtils.showShortToastById(R.string.kk_req_mic_cancel);
                    }
                });
            }

            @Override
            public void onSeatUserRemoved(int errCode, long idx)
            {
            }

            @Override
            public void onSeatUserChanged(int errCode, int seatIndex, long newUserId)
            {
                runOnMain(() -> {
                    if (errCode == 0)
                    {
                        // The instanceof check guards the cast, so a different gift panel only has
                        // its seat removed.
                        if (giftPanelManager instanceof SeatUserDialog)
                            ((SeatUserDialog) giftPanelManager).onUserLeft(newUserId);

                        multiVideoPanel.getSeatManager().removeSeatUser(newUserId);
                    }
                });
            }

            @Override
            public void onSeatLockChanged(int errCode, int seatIndex, boolean locked)
            {
                runOnMain(() -> {
                    if (errCode == 0)
                    {
                        // The lock flag is applied to the seat at seatIndex.
                        multiVideoPanel.getSeatManager().setSeatMuted(seatIndex, locked);
                    }
                });
            }

            @Override
            public void onSeatSilenceChanged(int errCode, int seatIndex, int isOff, int isSilenceAll)
            {
                runOnMain(() -> {
                    if (errCode == 0)
                    {
                        multiVideoPanel.getSeatManager().setSeatPosition(seatIndex, isOff, isSilenceAll);
                        // Example: isSilenceAll 1 gives true and allows mute in the gift panel; 0
                        // or any other value gives false.
                        boolean isShouldMuted = isSilenceAll == 1;
                        if (giftPanelManager instanceof SeatUserDialog)
                            ((SeatUserDialog) giftPanelManager).setMuteAllowed(isShouldMuted);

                        // 是否属于自己的seat
                        if (seatIndex > 0 && seatIndex == multiVideoPanel.getSeatManager().getSeatNoOfUser(AppSettings.getInstance().getCurrentUserId()))
                        {
                            // Reached only for a positive seatIndex that equals the current user's
                            // seat number. The mute icon shows off exactly when isOff is 1.
                            if (bottomBarManager instanceof VoicePartyBottomBar)
                            {
                                ((VoicePartyBottomBar) bottomBarManager).updateMuteIcon(isOff == 1);
                            }
                        }
                    }
                });
            }

            @Override
            public void onSeatCameraChanged(int errCode, int seatIndex, int isOff)
            {
                runOnMain(() -> {
                    if (errCode == 0)
                    {
                        // The camera flag isOff is applied through setSeatLevel for that seat.
                        multiVideoPanel.getSeatManager().setSeatLevel(seatIndex, isOff);
                    }
                });
            }

            @Override
            public void onUserProfileUpdated(int errCode, UserInfo v)
            {
                runOnMain(() -> {
                    // Example: errCode 0 adds the user to the queue and shows the request tip, 12
                    // shows the mic-count limit, and any other code, such as 5, shows the generic
                    // failure toast.
                    if (errCode == 0)
                    {
                        AppUtils.showShortToastById(R.string.kk_req_mic_tip);
                        multiVideoPanel.getSeatManager().enqueueUser(v);
                    } else if (errCode == 12)
                    {
                        AppUtils.showShortToastById(R.string.kk_request_mic_num_limited);
                    } else
                    {
                        AppUtils.showShortToastById(R.string.send_request_failed);
                    }
                });
            }

            @Override
            public void onGiftSend(GiftSendMessage giftSendMessage)
            {
                // The parent adapter sees every gift message first, so its handling still happens
                // when the notice below is skipped.
                if (socketProvider != null)
                    socketProvider.onGiftSend(giftSendMessage);
                // Goes on only when initLoadingDialog returns 2. It returns 2 here;
                // VertRoomFragment returns 1, so there the method stops after forwarding.
                if (initLoadingDialog() != 2)
                    return;
                // The message, the panel and the receiver must all be present. The notice plays
                // only when the receiver is the current user and the message is in video.
                if (null != giftSendMessage && null != multiVideoPanel && giftSendMessage.getReceiverInfo() != null)
                {
                    if (giftSendMessage.getReceiverInfo().getUserId() == AppSettings.getInstance().getCurrentUserId() && giftSendMessage.isInVideo())
                        multiVideoPanel.showGiftNotice(AppUtils.getGiftAnimationPath(giftSendMessage.getGiftId()));
                }
            }
        };
    }

    /**
     * Created on first use by postRoomUrlPreload and then reused for every seat-user dialog.
     */
    protected RoomUserInfoPopup.UserActionListener micManageListener;
    /**
     * Created on first use by closeInteraction; later calls return the same instance.
     */
    protected MultipleVideoManager.ManagerCallback videoStateListener;

    protected MultipleAudienceManager createMultipleManager()
    {
        // The loading-dialog value and the shared callback from closeInteraction are passed in
        // when the manager is built.
        return new MultipleAudienceManager(getContext(), initLoadingDialog(), rootView, sharePopup, closeInteraction());
    }

    protected MultipleVideoManager.ManagerCallback closeInteraction()
    {
        if (videoStateListener == null)
        {
            videoStateListener = new MultipleVideoManager.ManagerCallback()
            {
                @Override
                public boolean isCallbackReady()
                {
                    // Reports needLogin(), so the manager is told whether a login is required
                    // first.
                    return needLogin();
                }

                @Override
                public int getMode()
                {
                    return MultiVideoRoomFragment.this.getTopMargin();
                }

                @Override
                public RoomController getRoomCallback()
                {
                    return MultiVideoRoomFragment.this.getPresenter();
                }

                @Override
                public void onUserSelected(long userId)
                {
                }

                @Override
                public void onRoomMemberChanged(RoomMember user, boolean isKick, boolean isForbidden)
                {
                    // Without a gift panel nothing happens. For any other panel type, refresh
                    // still runs even when the cast branch is skipped.
                    if (giftPanelManager == null)
                        return;
                    if (giftPanelManager instanceof SeatUserDialog && user != null)
                    {
                        // Ensures micManageListener exists before it is handed to the dialog, so
                        // the first update does not set a null listener.
                        postRoomUrlPreload();
                        ((SeatUserDialog) giftPanelManager).updateUser(user, isKick, isForbidden);
                        ((SeatUserDialog) giftPanelManager).setPopupListener(micManageListener);
                    }
                    giftPanelManager.refresh();
                }

                @Override
                public void onTouchEvent(MotionEvent event)
                {
                    // A touch is forwarded only when the floating manager and its touch listener
                    // both exist.
                    if (roomFloatManager != null)
                        if (roomFloatManager.getTouchListener() != null)
                            roomFloatManager.getTouchListener().onTouch(roomFloatManager.getTouchView(), event);
                }
            };
        }
        return videoStateListener;
    }

    protected void postRoomUrlPreload()
    {

        if (micManageListener == null)
            micManageListener = new RoomUserInfoPopup.UserActionListener()
            {

                @Override
                public void onMuteToggle(long userId, boolean isForbidden)
                {
                    // Actions apply only to users found on a seat; for any other user, nothing is
                    // sent or reported.
                    UserProfile userProfile = multiVideoPanel.getSeatManager().getSeatByUser(userId);
                    if (userProfile != null)
                    {
                        // Sends 1 when the user is forbidden and 0 otherwise, with that seat's
                        // fansCount2 value and the user id.
                        multiVideoPanel.getRoomStateManager().sendSeatTimed(userProfile.fansCount2, isForbidden ? 1 : 0, userId);
                        StatisticsReporter.insertNormalPage("multi_video_host_set_fubar_page", "mute");
                    }
                }

                @Override
                public void onFollow(long roomId)
                {
                    follow(Long.valueOf(roomId));
                }

                @Override
                public void onKick(long userId)
                {
                    UserProfile userProfile = multiVideoPanel.getSeatManager().getSeatByUser(userId);
                    if (userProfile != null)
                    {
                        // Takes the user down from the seat, then reports the disconnect action.
                        multiVideoPanel.getRoomStateManager().sendUserDownSeat(userId, userProfile.fansCount2);
                        StatisticsReporter.insertNormalPage("multi_video_host_set_fubar_page", "disconnect");
                    }
                }

                @Override
                public void onAvatarClick(long userId)
                {
                    showUserCard(userId);
                }
            };
    }

    @Override
    protected void initManagers()
    {
        super.initManagers();
        // bottomBar comes from super.initManagers, so this must follow it.
        bottomBar.setEnabled(true);
        // Created after super so rootView and sharePopup are ready; the socket handlers depend on
        // this field.
        multiVideoPanel = createMultipleManager();

        // Runs 300 ms later and only if interactionManager exists by then.
        mainHandler.postDelayed(() -> {
            if (interactionManager != null)
            {
                // The net subtraction is 83 + 50 + 286 - 15 = 404 dp plus extraHeight, so the chat
                // height is the screen height less both.
                int offset = CommonConfig.fallbackScreenHeight
                        - AppUtils.dpToPxApp(83.0F)
                        - AppUtils.dpToPxApp(50.0F)
                        - CommonConfig.extraHeight
                        - AppUtils.dpToPxApp(286.0F)
                        + AppUtils.dpToPxApp(15.0F);
                interactionManager.setChatHeight(offset);
            }
        }, 300L);
    }

    @Override
    protected View createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.kk_meshow_vert_multiple_video_fragment, container, false);
    }

    @Override
    protected void onPreRoomCover(RoomNode node, Bitmap bitmap)
    {
        super.onPreRoomCover(node, bitmap);
        // The multi panel is told about the room change when the previous room's cover is shown;
        // the next-cover handler below does the same.
        if (multiVideoPanel != null)
            multiVideoPanel.onRoomChange();
    }

    @Override
    protected void onNextRoomCover(RoomNode node, Bitmap bitmap)
    {
        super.onNextRoomCover(node, bitmap);
        if (multiVideoPanel != null)
            multiVideoPanel.onRoomChange();
    }

    @Override
    protected BaseViewController createTopBarManager(View inflate)
    {
        BaseHolder closeCallback = new BaseHolder(controlListener)
        {
            @Override
            public void onShow()
            {
                // A local variable of the same name reads the field. With no panel, or when the
                // user is neither seated nor queued, the normal close runs; otherwise the end-mic
                // dialog is shown.
                MultipleVideoManager multiVideoPanel = MultiVideoRoomFragment.this.multiVideoPanel;
                if (multiVideoPanel == null || (!multiVideoPanel.getSeatManager().isSelfOnSeat() && !multiVideoPanel.getSeatManager().isSelfInQueue()))
                    super.onShow();
                else
                    MultiVideoRoomFragment.this.multiVideoPanel.showEndMicDialog();
            }

            @Override
            public void execute()
            {
                // Same as the parent's holder: unfollows the current room.
                unfollow(Long.valueOf(getRoomId()));
            }

            @Override
            public void onShowRoomAction()
            {
                roomFloatManager.show();
                micPanel.showInfo(getRoomId());
                StatisticsReporter.insertNormalPage(getContext(), "300", "30005");
            }
        };

        return new VertStatusBarLayer(getPresenter(), getActivity(), inflate, closeCallback);
    }

    /**
     * Empty body: the chat height here is set only by the delayed step in initManagers.
     */
    @Override
    protected void adjustChatHeight(int width)
    {
    }

    protected int initLoadingDialog()
    {
        // 2 turns on the gift notice in onGiftSend; VertRoomFragment overrides this with 1.
        return 2;
    }

}
