/*
 * Customizes the vertical room fragment for a voice party room by supplying its own bottom bar,
 * notice top panel, music panel, seat controller and message handler. Incoming room messages go
 * through a VoicePartyHandler. It posts seat income, seat time, emoji, theme and income-list
 * events to the main thread, where they reach the seat controller held in multiVideoPanel or the
 * theme presenter. The seat controller is built with the single callback object from
 * closeInteraction. The bottom bar menu and the music panel's seat provider also reach into it. An
 * invite flag, derived from a timestamp in the launching intent, is handed to the controller by
 * whichever of onActivityCreated or createMultipleManager runs after the flag and controller both
 * exist.
 */
package com.galmeto.meshow.room.date;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.galmeto.kkcommon.TypeCodeMapper;
import com.galmeto.kkcommon.room.RoomController;
import com.galmeto.kkcommon.sns.socket.MessageListener;
import com.galmeto.kkcommon.sns.parser2.GiftSendMessage;
import com.galmeto.kkcommon.struct.RoomGameInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.manager.ManagerHolder;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.voiceparty.VoicePartyBottomBar;
import com.galmeto.meshow.room.UI.vert.mgr.voiceparty.VoicePartyMusicPanel;
import com.galmeto.meshow.room.UI.vert.mgr.voiceparty.VoicePartyPanel;
import com.galmeto.meshow.room.UI.vert.mgr.voiceparty.VoicePartyNoticeView;
import com.galmeto.meshow.room.UI.vert.mgr.voiceparty.VoicePartyThemePresenter;
import com.galmeto.meshow.room.UI.vert.mgr.voiceparty.VoicePartySeatGiftController;
import com.galmeto.meshow.room.overlay2.RoomTopPanel;
import com.galmeto.meshow.room.overlay2.BottomBarController;
import com.galmeto.meshow.room.overlay2.GiftGuidePop;
import com.galmeto.meshow.room.overlay2.GameInfoListener;
import com.galmeto.meshow.room.multiple.MultipleVideoManager;
import com.galmeto.meshow.room.dispatch.VoicePartyHandler;
import com.galmeto.meshow.struct.VoicePartyInComeListInfo;
import com.galmeto.meshow.struct.VoicePartyThemeChangeInfo;

import java.util.List;

public class VoicePartyVertFragment extends VertRoomFragment {
    private final static String TAG = VoicePartyVertFragment.class.getSimpleName();
    /**
     * Stays null unless onActivityCreated finds an invite timestamp within the last day, and
     * createMultipleManager applies it only when non-null.
     */
    private Boolean isInvited;
    /**
     * Created in initManagers and fed theme changes by the message handler built in
     * createRoomAdapter.
     */
    private VoicePartyThemePresenter themeMgr;

    @Override
    protected BottomBarController createBottomBarManager() {
        // The bar's GameInfoListener routes menu entries through bindGameInfo and two seat-only
        // actions through refresh and release, each resolved at tap time against the current
        // panels.
        return new VoicePartyBottomBar(getContext(), rootView, sharePopup,
                new GameInfoListener(null) {
                    @Override
                    public void bindGameInfo(RoomGameInfo gameInfo) {
                        // A null entry is ignored before its gameId is read.
                        if (gameInfo == null) {
                            return;
                        }
                        // Entries are dispatched on gameId. Most known negative ids open through
                        // the menu listener and log a click under the voice_party_room_more page,
                        // each with its own label.
                        switch (gameInfo.gameId) {
                            // These two ids are consumed with no action and no statistics.
                            case -13:
                            case -12:
                                break;
                            case -4:
                                getMenuListener().showGame(gameInfo);
                                StatisticsReporter.insertNormalPage("voice_party_room_more", "topup_click");
                                break;
                            case -3:
                                getMenuListener().showGame(gameInfo);
                                StatisticsReporter.insertNormalPage("voice_party_room_more", "store_click");
                                break;
                            case -8:
                                getMenuListener().showGame(gameInfo);
                                // add clicking statistics
                                StatisticsReporter.insertNormalPage("voice_party_room_more", "myTask_click");
                                break;
                            case -2:
                                getMenuListener().showGame(gameInfo);
                                StatisticsReporter.insertNormalPage("voice_party_room_more", "vip_click");
                                break;
                            case -7:
                                getMenuListener().showGame(gameInfo);
                                // add clicking statistics
                                StatisticsReporter.insertNormalPage("voice_party_room_more", "record_click");
                                break;
                            case -1:
                                getMenuListener().showGame(gameInfo);
                                // add clicking statistics
                                StatisticsReporter.insertNormalPage("voice_party_room_more", "beansBag_click");
                                break;
                            case -10:
                                // The notice popup opens only when the top panel is the
                                // VoicePartyNoticeView from createTopPanel, but the click is
                                // logged either way.
                                if (null != topPanel && topPanel instanceof VoicePartyNoticeView)
                                    ((VoicePartyNoticeView) topPanel).showNoticePop();
                                StatisticsReporter.insertNormalPage("voice_party_room_more", "roomNotice_click");
                                break;
                            case -11:
                                // The inbox entry goes to the presenter's message box rather than
                                // to the menu listener.
                                getPresenter().showMessageBox();
                                StatisticsReporter.insertNormalPage("voice_party_room_more", "inbox_click");
                                break;
                            // Any other id opens through the menu listener. Only positive ids log
                            // game_click, with the game name or an empty string when it is null.
                            default:
                                getMenuListener().showGame(gameInfo);
                                if (gameInfo.gameId > 0) {
                                    StatisticsReporter.insertRemark("voice_party_room_more", "game_click",
                                            new String[]{"gameName", gameInfo.gameName != null ? gameInfo.gameName : ""});
                                }
                                break;
                        }
                    }

                    @Override
                    public void refresh() {
                        // Acts only when the seat panel is a VoicePartySeatGiftController. The
                        // emoji popup opens for a user on a seat, and anyone else gets the
                        // guest-limit toast.
                        if (multiVideoPanel != null && multiVideoPanel instanceof VoicePartySeatGiftController) {
                            if (multiVideoPanel.getSeatManager().isSelfOnSeat())
                                ((VoicePartySeatGiftController) multiVideoPanel).showEmojiPop();
                            else
                                AppUtils.showShortToastById(R.string.kk_voice_party_on_guest_btn_limit);
                        }
                    }

                    @Override
                    public void release() {
                        // Uses the same seat check as refresh, with the same toast for users who
                        // are not seated.
                        if (multiVideoPanel != null && multiVideoPanel instanceof VoicePartySeatGiftController) {
                            if (multiVideoPanel.getSeatManager().isSelfOnSeat())
                                ((VoicePartySeatGiftController) multiVideoPanel).isCurrentAnchorMode();
                            else
                                AppUtils.showShortToastById(R.string.kk_voice_party_on_guest_btn_limit);
                        }
                    }
                });
    }

    @Override
    public int getRoomTypeCode() {
        // ProgramRankPopup.showBlackList reads the current fragment's code through
        // TypeCodeMapper.hasFlagTwo.
        return TypeCodeMapper.encodeFirst(31);
    }

    @Override
    @NonNull
    protected RoomTopPanel createTopPanel() {
        // The bottom bar's notice entry casts the top panel to this type.
        return new VoicePartyNoticeView(getContext(), rootView, getRoomId(), getRoomType(), guideListener, sharePopup);
    }

    @Override
    protected GiftGuidePop createGiftPanelManager() {
        // The music panel is wired to guestListener with its add button hidden. onSeatSelected
        // later casts giftPanelManager back to this type.
        return new VoicePartyMusicPanel(getContext(), rootView, createRoomControlListener(), sharePopup, loadingDialog, getRoomId(), getRoomType(), getPresenter())
                .setMusicCallback(guestListener)
                .setAddButtonVisible(false);
    }

    /**
     * Created with the fragment, so each method reads multiVideoPanel at call time rather than
     * capturing it.
     */
    private VoicePartyMusicPanel.MusicListProvider guestListener = new VoicePartyMusicPanel.MusicListProvider() {
        @Override
        public List<UserProfile> getSeats() {
            // Returns null while the seat panel has not been created yet.
            return multiVideoPanel != null ? multiVideoPanel.getSeatManager().getSeats() : null;
        }

        @Override
        public void onProfileClick(long userId) {
            VoicePartyVertFragment.this.showUserCard(userId, true);
        }

        // Mute clicks have no effect in this room.
        @Override
        public void onMuteClick(long userId, boolean isListSong) {

        }
        @Override
        public void onFollowClick(long userId) {
            // The primitive id is boxed for follow.
            VoicePartyVertFragment.this.follow(Long.valueOf(userId));
        }

        // Remove clicks have no effect in this room.
        @Override
        public void onRemoveClick(long userId) {

        }
    };

    @Override
    public MessageListener createRoomAdapter() {
        // The base adapter is handed into the VoicePartyHandler, and the overrides below add the
        // voice party events.
        MessageListener messageListener = super.createRoomAdapter();
        return new VoicePartyHandler(messageListener) {

            @Override
            protected void onIncomeUpdated(final long userId, final int status, final int locktype, final long income) {
                // Each seat update is posted through runOnMain and re-checks the panel and seat
                // manager there, so an update arriving after teardown does nothing.
                runOnMain(() -> {
                    if (multiVideoPanel != null && multiVideoPanel.getSeatManager() != null)
                        multiVideoPanel.getSeatManager().swapSeat(userId, status, locktype, income);
                });
            }

            @Override
            protected void onSortIncomeChanged(final int seat, final long userId) {
                runOnMain(() -> {
                    if (multiVideoPanel != null && multiVideoPanel.getSeatManager() != null)
                        multiVideoPanel.getSeatManager().setSeatTime(seat, userId);
                });
            }

            @Override
            protected void onRankUpdated(final long roomId, final long rankIcon, final int count, final int type, final int groupId) {
                runOnMain(() -> {
                    // Rank emoji for any room other than the current one is dropped.
                    if (roomId != getRoomId()) return;
                    if (multiVideoPanel != null && multiVideoPanel.getSeatManager() != null)
                        multiVideoPanel.getSeatManager().playEmoji(rankIcon, count, type, groupId);
                });
            }

            @Override
            protected void onThemeChanged(VoicePartyThemeChangeInfo themeChangeInfo) {
                runOnMain(() -> {
                    // A theme change applies only when it carries themeInfo and its userId equals
                    // this room's id.
                    if (themeChangeInfo != null && null != themeChangeInfo.themeInfo &&
                            getRoomId() == themeChangeInfo.userId)
                        ObjectUtils.ifNotEmpty(themeMgr, tmgr -> tmgr.onThemeChange(themeChangeInfo));
                });
            }

            @Override
            protected void onIncomeListLoaded(VoicePartyInComeListInfo incomeListInfo) {
                runOnMain(() -> {
                    // The income list reaches the engine manager only when that manager is a
                    // VoicePartyPanel.
                    if (multiVideoPanel != null && multiVideoPanel.getEngineManager() != null && multiVideoPanel.getEngineManager() instanceof VoicePartyPanel)
                        ((VoicePartyPanel) multiVideoPanel.getEngineManager()).updateIncomeList(incomeListInfo);
                });
            }

            @Override
            public void onGiftSend(GiftSendMessage gift) {
                // Base gift handling runs first. The seat animation follows only for gifts whose
                // room id matches this room, and it is called directly rather than through
                // runOnMain.
                super.onGiftSend(gift);
                if (getRoomId() == gift.getRoomId() && multiVideoPanel != null && multiVideoPanel instanceof VoicePartySeatGiftController) {
                    ((VoicePartySeatGiftController) multiVideoPanel).onSendGift(gift.getSenderInfo(), gift.getReceiverInfo(),
                            gift.getGiftId(), gift.getGiftCount());
                }
            }
        };
    }

    @Override
    protected MultipleVideoManager.ManagerCallback closeInteraction() {
        // The callback is built once and reused. createMultipleManager casts it to SeatGiftListener, so it must
        // stay that type.
        if (videoStateListener == null) {
            videoStateListener = new VoicePartySeatGiftController.SeatGiftListener() {
                @Override
                public void onRoomMemberChanged(RoomMember day, boolean twoMinute, boolean ceil) {

                }

                @Override
                public void onUserSelected(long userId) {
                    // Tapping a user opens their card.
                    showUserCard(userId);
                }

                @Override
                public RoomController getRoomCallback() {
                    return getPresenter();
                }

                @Override
                public int getMode() {
                    // The mode reported to the seat controller is the fragment's room status.
                    return getRoomStatus();
                }

                @Override
                public boolean isCallbackReady() {
                    // Reports the fragment's needLogin result.
                    return needLogin();
                }

                @Override
                public void onSeatSelected(UserProfile seat) {
                    // Tapping a seat opens the music panel for that seat's profile, provided the
                    // gift panel is the VoicePartyMusicPanel built in createGiftPanelManager.
                    if (giftPanelManager != null && giftPanelManager instanceof VoicePartyMusicPanel) {
                        ((VoicePartyMusicPanel) giftPanelManager).showForUser(seat);
                    }
                }

                @Override
                public void onTouchEvent(MotionEvent event) {
                    // Seat touches are forwarded to the floating manager's touch listener together
                    // with its touch view, and only when both the manager and its listener exist.
                    if (roomFloatManager != null && roomFloatManager.getTouchListener() != null)
                        roomFloatManager.getTouchListener().onTouch(roomFloatManager.getTouchView(), event);
                }
            };
        }
        return videoStateListener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        VoicePartySeatGiftController controller;
        // The invite window is one day in milliseconds: 86400 s × 1000 = 86,400,000 ms.
        long synctime = 86400 * 1000L;
        // The extra holds seconds and is scaled to milliseconds. When the extra is missing it
        // reads 0, so the distance equals the current time and falls far outside the window.
        long timestamp = (long) getActivity().getIntent().getLongExtra("voice_party_invite_timestamp", 0) * 1000;
        long currentTime = System.currentTimeMillis();
        long tiemDistance = currentTime - timestamp;
        // Example: an invite sent 3600 s ago gives a distance of 3,600,000 ms, which is at most
        // 86,400,000, so the user counts as invited. A timestamp later than now gives a negative
        // distance, which also passes.
        if (tiemDistance <= synctime) {
            isInvited = new Boolean(true);
            // If the seat controller already exists, the flag is pushed to it here. If not,
            // createMultipleManager applies it when the controller is built.
            if (multiVideoPanel != null && multiVideoPanel instanceof VoicePartySeatGiftController) {
                controller = (VoicePartySeatGiftController) multiVideoPanel;
                controller.setPendingJoin(isInvited);
            }
        }

        Log.d(TAG, "onActivityCreated  currentTime = " + currentTime +
                " timestamp = " + timestamp + " tiemDistance = "
                + tiemDistance + " mIsInvited = " + isInvited);
    }

    @Override
    protected void initManagers() {
        // The theme presenter is built after the base managers, and ManagerHolder's callback is
        // then set to null.
        super.initManagers();
        themeMgr = new VoicePartyThemePresenter(getContext(), rootView);
        ManagerHolder.getInstance().setCallback(null);
    }

    @Override
    protected VoicePartySeatGiftController createMultipleManager() {
        // The callback returned by closeInteraction is cast here. That only holds because it is
        // always built as a SeatGiftListener.
        VoicePartySeatGiftController voicePartySeatGiftController = new VoicePartySeatGiftController(getContext(),
                initLoadingDialog(), rootView, sharePopup, (VoicePartySeatGiftController.SeatGiftListener) closeInteraction());
        // Covers the case where onActivityCreated set the flag before the controller existed.
        if (isInvited != null) {
            voicePartySeatGiftController.setPendingJoin(isInvited);
        }
        return voicePartySeatGiftController;
    }

    @Override
    protected View createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kk_voice_party_vert_fragment, container, false);
    }

    @Override
    protected int initLoadingDialog() {
        return 3;
    }
}
