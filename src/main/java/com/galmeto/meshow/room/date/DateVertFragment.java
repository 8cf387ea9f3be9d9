/*
 * Runs the vertical date-room screen. It overrides the base fragment's factory hooks to build
 * date-specific pieces: a DateRoomManager for seats and hearts, a sponsor gift panel, a PopupLayer
 * for rank lists, a sponsor countdown loader and a chat toolbar. A RoomMessageListener subclass
 * routes socket callbacks into these pieces. Most callbacks post to mainHandler before touching
 * dateRoomManager, while a few run on the calling thread. exitRoom and refreshInvitedVipDialog
 * flip the application pause state and the float-manager lock in opposite directions when the
 * current user leaves or takes a seat. onSurfaceViewChanged derives the top and bottom margins and
 * then sizes the chat area on the main thread.
 */
package com.galmeto.meshow.room.date;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.galmeto.kkcommon.room.friend.RoomFriendCache;
import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.TypeCodeMapper;
import com.galmeto.kkcommon.sns.socket.MessageListener;
import com.galmeto.kkcommon.sns.socket.SnsMessageBuilder;
import com.galmeto.kkcommon.sns.parser2.GiftSendMessage;
import com.galmeto.kkcommon.sns.parser2.GiftTransactionParser;
import com.galmeto.kkcommon.struct.ExtendedStats;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.struct.SeatUser;
import com.galmeto.kkcommon.struct.TimeSlot;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.DownloadManager2;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.BaseTask;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.view.FkInfoPanel;
import com.galmeto.meshow.room.UI.vert.mgr.view.FkPanel;
import com.galmeto.meshow.room.chat.GiftComboMessage;
import com.galmeto.meshow.room.chat.GiftWinChatItem;
import com.galmeto.meshow.room.dispatch.RoomMessageListener;
import com.galmeto.meshow.room.base.BaseMeshowVertFragment;
import com.galmeto.meshow.room.overlay.TopRankBar;
import com.galmeto.meshow.room.overlay2.BaseViewController;
import com.galmeto.meshow.room.overlay2.BottomBarController;
import com.galmeto.meshow.room.overlay2.BottomLinePanel;
import com.galmeto.meshow.room.overlay2.ChatInputToolbar;
import com.galmeto.meshow.room.overlay2.DateRoomManager;
import com.galmeto.meshow.room.overlay2.ForwardingController;
import com.galmeto.meshow.room.overlay2.ForwardingGameListener;
import com.galmeto.meshow.room.overlay2.ForwardingRoomTool;
import com.galmeto.meshow.room.overlay2.GameViewCallback;
import com.galmeto.meshow.room.overlay2.GiftGuidePop;
import com.galmeto.meshow.room.overlay2.ContentPanel;
import com.galmeto.meshow.room.overlay2.OverlayCallback;
import com.galmeto.meshow.room.overlay2.PKEventListener;
import com.galmeto.meshow.room.overlay2.PKMicPanel;
import com.galmeto.meshow.room.overlay2.PanelHost;
import com.galmeto.meshow.room.overlay2.PopupLayer;
import com.galmeto.meshow.room.overlay2.PopupLifecycle;
import com.galmeto.meshow.room.overlay2.RoomGameMenu;
import com.galmeto.meshow.room.overlay2.RoomPanelBase;
import com.galmeto.meshow.room.overlay2.RoomPopPresenter;
import com.galmeto.meshow.room.overlay2.RoomPopLayout;
import com.galmeto.meshow.room.overlay2.RoomTopPanel;
import com.galmeto.meshow.room.overlay2.VideoLoadingView;
import com.galmeto.meshow.room.overlay2.WaterMarkView;
import com.galmeto.meshow.room.dateseat.DateSeatPanel;
import com.galmeto.meshow.room.dateseat.SponsorCountdownView;
import com.galmeto.meshow.room.dateseat.SponsorGiftPanel;
import com.galmeto.meshow.room.poplayout.EmojiPop;
import com.galmeto.meshow.room.util.RoomUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

/**
 * The type argument is the main manager type; createMainManager builds a BottomLinePanel for it
 * once and hands back the same instance afterwards.
 */
public class DateVertFragment extends BaseMeshowVertFragment<WaterMarkView> {

    /**
     * Assigned inside createBottomBarManager and read by message callbacks to show or hide the
     * emoji button, deselect recording and measure the chat area.
     */
    protected ChatInputToolbar chatInputToolbar;
    protected WaterMarkView waterMarkView;
    /**
     * Created in initManagers. Many posted callbacks dereference it without a null check, so they
     * rely on initManagers having run before socket messages arrive.
     */
    protected DateRoomManager dateRoomManager;
    /**
     * Built in initManagers; it slides in and out with page visibility and gets time updates from
     * notifyGiftPanel.
     */
    protected TopRankBar topRankBar;

    /**
     * Kept so that onRoomInfoReady can push the room type into the listener after
     * createRoomAdapter built it.
     */
    private RoomMessageListener roomMessageListener;
    /**
     * Passed to DateRoomManager in initManagers. onUserChanged shows the card of the user id it
     * receives (a seat menu's profile item).
     */
    PKEventListener pkEventListener = new PKEventListener() {
        @Override
        public void onStateChanged(GiftTransactionParser parser) {
            // The transaction is dropped when coverManager is not yet set.
            if (coverManager != null) {
                coverManager.handleTransaction(parser);
            }
        }

        @Override
        public void onUserChanged(long userId) {
            showUserCard(userId);
        }
    };

    /**
     * Mirror of exitRoom: it pauses the application singleton and unlocks the float manager.
     * onSeatJoined calls it when the current user is seated.
     */
    private void refreshInvitedVipDialog() {
        KKCommonApplication.getInstance().pause();
        roomFloatManager.setLocked(false);
    }

    /**
     * Builds the user-card presenter from the shared menu listener, rank-pop listener, room info
     * and share popup; the second argument is passed as null.
     */
    @NonNull
    @Override
    protected RoomPopPresenter createUserCardManager() {
        return new RoomPopPresenter(getContext(), null,
                getMenuActionListener(), rankPopListener, roomInfo, sharePopup, false, true);
    }

    /**
     * Wraps the base host so that getDateManager exposes this fragment's dateRoomManager, and
     * setPanelVisible does nothing for this room.
     */
    @Override
    protected PanelHost createRoomControlListener() {
        return new ForwardingRoomTool(super.createRoomControlListener()) {

            @Override
            public DateRoomManager getDateManager() {
                return dateRoomManager;
            }

            @Override
            public void setPanelVisible(boolean enabled) {
            }

        };
    }

    /**
     * The loader is a SponsorCountdownView; onUserList casts loadingManager back to that type to
     * stop its animation, so the two must stay in step.
     */
    @Override
    protected VideoLoadingView createLoadingManager() {
        return new SponsorCountdownView(rootView);
    }


    /**
     * The controller's onEnter records a page statistic and opens an EmojiPop attached to
     * sharePopup at offset 80, filled from the download manager's gift list. onLeave toggles the
     * mic, and the first-charge hooks do nothing.
     */
    @Override
    protected BottomBarController createBottomBarManager() {
        ForwardingController controller = new ForwardingController(clickListener) {
            @Override
            public void onEnter() {
                StatisticsReporter.insertNormalPage("319", "31913");
                EmojiPop pop = new EmojiPop(getContext(), getPresenter());
                sharePopup.attach(pop);
                sharePopup.setOffset(80);
                pop.setEmojis(DownloadManager2.getInstance().getGiftList());
            }

            @Override
            public void onLeave() {
                // Dereferences dateRoomManager directly, so a press before initManagers has run
                // would reach a null manager.
                dateRoomManager.toggleMic();
            }

            @Override
            public void onFirstChargeClick() {

            }

            @Override
            public void onFirstChargeSuccess() {

            }

            @Override
            public void onFirstChargeFail() {

            }

        };
        // The toolbar is stored as well as returned, because later callbacks and the chat-height
        // calculation read it through the field.
        chatInputToolbar = new ChatInputToolbar(getContext(), rootView, controller);
        return chatInputToolbar;
    }

    /**
     * Wraps the base menu listener. isActive reports true and shows a toast when the heart manager
     * is full; otherwise the wrapped listener decides.
     */
    @Override
    protected GameViewCallback getMenuListener() {
        return new ForwardingGameListener(super.getMenuListener()) {

            @Override
            public boolean isActive() {
                // Example: with a full heart manager the toast is shown and true is returned; with
                // a null dateRoomManager the base answer is used.
                if (dateRoomManager != null && dateRoomManager.getHeartManager().isFull()) {
                    AppUtils.showToastCompat(getContext(), R.string.kk_date_no_mys);
                    return true;
                }
                return super.isActive();
            }
        };
    }

    /**
     * Several callbacks cast rankManager to PopupLayer to fill or clear its two lists, which only
     * works because this factory returns that type.
     */
    @Override
    protected RoomPopLayout createRankManager() {
        return new PopupLayer(rootView, getContext(), guideListener, null, this);
    }

    @Override
    protected GiftGuidePop createGiftPanelManager() {
        // createRoomControlListener is called again here, so the gift panel receives its own
        // ForwardingRoomTool instance rather than a shared one.
        return new SponsorGiftPanel(getContext(), rootView, createRoomControlListener(), sharePopup, pendingDialog, getRoomId(), getRoomType(), getPresenter());
    }

    /**
     * Room type 9 gets no top margin. Every other type gets 166dp converted to pixels, and
     * onSurfaceViewChanged uses this value for topMargin.
     */
    @Override
    public int getTopMargin() {
        if (getRoomType() == 9) {
            return 0;
        }
        return AppUtils.dpToPx(getContext(), 166.0F);
    }


    @Override
    protected void onGuideFinished() {
        super.onGuideFinished();
        // Records a page statistic after the base guide handling completes.
        StatisticsReporter.insertNormalPage("319", "31910");
    }

    @Override
    public MessageListener createRoomAdapter() {
        // Wraps the base adapter with the current room type. Each override below handles one
        // socket message, and the instance is kept in the field before being returned.
        roomMessageListener = new RoomMessageListener(super.createRoomAdapter(), getRoomType()) {
            @Override
            public void onGiftSend(GiftSendMessage parser) {
                // Relays combo level changes to the gift panel's progress display, when the panel
                // exists.
                GiftComboMessage.ComboCallback callback = new GiftComboMessage.ComboCallback() {

                    @Override
                    public void onLevelChanged(int lastLevel, int level) {
                        if (giftPanelManager != null) {
                            giftPanelManager.setComboProgress(lastLevel, level);
                        }
                    }
                };
                // The chat item is built on the calling thread; only handing it to the gift panel
                // is posted to the main thread.
                final GiftWinChatItem item = new GiftWinChatItem(getContext(), callback, parser.getRoomId(),
                        parser.getSenderInfo(), parser.getReceiverInfo(), parser.getGiftCount(), parser.getSendPrice(),
                        parser.getUnit(), parser.getGiftName(), parser.getGiftImage(), parser.hitId,
                        parser.hitTimes, parser.getGiftId());
                item.setListener(chatClickListener);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (giftPanelManager != null) {
                            giftPanelManager.onReceiveGift(item);
                        }
                    }
                });
            }

            @Override
            public void onUserCardClosed(ExtendedStats stats) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Passes the stats from the closed card to the heart manager on the main
                        // thread.
                        dateRoomManager.getHeartManager().onRoomLeave(stats);
                    }
                });
            }

            @Override
            public void onUserReasonChanged(long userId, int state) {

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Logs the user id and state before the heart manager records the role.
                        DebugLog.info("DateVertFragment", "onAudioState userId = " + userId + ", audioState = " + state);
                        dateRoomManager.getHeartManager().setUserRole(userId, state);
                    }
                });
            }

            @Override
            public void onRoomThemeChanged(String themeById) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dateRoomManager.getDateLayer().setThemeText(themeById);
                    }
                });
            }

            @Override
            public void onRoomStatus(long userId, int reason) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Every user reported here gets state 0 and is marked as left. Only when
                        // the user is the current one does the fragment hide the emoji button,
                        // stop recording, exit, show a toast when reason is 1, and rebuild the
                        // menu.
                        dateRoomManager.getHeartManager().setUserState(userId, 0);
                        dateRoomManager.getHeartManager().markUserLeft(userId);
                        if (userId == CommonSetting.getInstance().getCurrentUserId()) {
                            chatInputToolbar.hideEmojiBtn();
                            chatInputToolbar.deselectOpenRecord();
                            exitRoom();
                            if (reason == 1) {
                                AppUtils.showToastCompat(getContext(), R.string.kk_mic_removed_tip);
                            }
                            menuManager.updateMenuItems(buildMenuItems());
                        }
                    }
                });

            }

            @Override
            public void onUnknownMessage(int code) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Codes 20020111, 46 and 47 share one dialog. Code 39 only records a
                        // statistic, 40 resends self info and shows a toast, and 43 shows a short
                        // toast; any other code is ignored.
                        switch (code) {
                            case 20020111:
                            case 46:
                            case 47:
                                // The dialog has a single button whose click cancels it.
                                AppUtils.showDialogFull(getContext(), null, AppUtils.getStringRes(R.string.kk_date_sponsor_fail), AppUtils.getStringRes(R.string.kk_s_i_know), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                }, null, null, true);
                                break;
                            case 39:
                                StatisticsReporter.insertNormalPage("319", "31903");
                                break;
                            case 40:
                                DebugLog.info("DateVertFragment", "座位被占，主动下麦");
                                dateRoomManager.getDateStatus().sendSelfInfo();
                                AppUtils.showToastCompat(getContext(), R.string.kk_seat_hold);
                                StatisticsReporter.insertNormalPage("319", "31903");
                                break;
                            case 43:
                                AppUtils.showShortToastCompat(getContext(), getString(R.string.kk_invite_expired));
                                break;
                        }
                    }
                });
            }


            @Override
            public void onRefreshed() {
                // Runs on the calling thread: it logs out of the shared settings and then requests
                // a login.
                CommonSetting.getInstance().logout();
                needLogin(true);
            }

            @Override
            public void onSeatPosition(int position) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Opens the invite dialog for the seat position received.
                        dateRoomManager.getDateLayer().showInviteDialog(position);
                    }
                });
            }

            @Override
            public void onRoomReset() {
                DebugLog.info("DateVertFragment", "收到移除消息");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Ends the live session in the date manager on the main thread.
                        dateRoomManager.onLiveEnd();
                    }
                });
            }

            @Override
            public void onRoomClosed() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the heart popup when this message arrives.
                        dateRoomManager.showHeartPop();
                    }
                });
            }

            @Override
            public void onRoomRefresh() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Ends the date, then clears both rank lists. The cast holds because
                        // createRankManager returns a PopupLayer.
                        dateRoomManager.onDateEnd();
                        ((PopupLayer) rankManager).clearFirstList();
                        ((PopupLayer) rankManager).clearSecondList();
                    }
                });
            }

            @Override
            public void onKicked() {
                // Reloads the gift list, room hats and friend frames; together with onBanned's
                // friend-room request this repeats the four requests made in initManagers.
                DownloadManager2.getInstance().requestGiftList();
                RoomFriendCache.getInstance().loadRoomHat();
                RoomFriendCache.getInstance().loadFriendFrame();
            }

            @Override
            public void onBanned() {
                DownloadManager2.getInstance().requestFriendRooms();
            }

            @Override
            public void onMessage(String text) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The message text is not read; receiving the message only re-enables the
                        // mic.
                        dateRoomManager.setMicEnabled(true);
                    }
                });
            }

            // Goes to the rank popup's second list on the calling thread; onSeatList fills the first.
            @Override
            public void onGuestList(List<RoomMember> members) {
                ((PopupLayer) rankManager).showSecondList(members);
            }

            @Override
            public void onWeekRichValue(long userId, long value) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stores the weekly value as the user's coins in the heart manager.
                        dateRoomManager.getHeartManager().setUserCoins(userId, value);
                    }
                });
            }

            @Override
            public void onRankList(List<TimeSlot> list) {
                // A null list is dropped before anything is posted.
                if (list != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dateRoomManager.updateUserList(list);
                        }
                    });
                }
            }

            @Override
            public void onSeatUpdate(long userId, int state) {
                // Only updates for the current user are considered; state 2 resends the date
                // reply, and any other state is ignored.
                if (userId == CommonSetting.getInstance().getCurrentUserId()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (state == 2) {
                                DebugLog.info("DateVertFragment", "重新申请上麦");
                                dateRoomManager.getDateStatus().sendDateReply();
                            }
                        }
                    });
                }
            }


            @Override
            public void onRichValue(long userId, long richValue) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stores the rich value as the user's score; onGiftMessage writes the same
                        // score from its richValue.
                        dateRoomManager.getHeartManager().setUserScore(userId, richValue);
                    }
                });
            }

            @Override
            public void onStatusChanged(int status) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Status 1 turns off the mic, sets the current user's state and role to 1,
                        // sends date option 1, stops recording and sends a live-state request with
                        // value 1. Other statuses change nothing.
                        if (status == 1) {
                            dateRoomManager.setMicEnabled(false);
                            dateRoomManager.getHeartManager().setUserState(CommonSetting.getInstance().getCurrentUserId(), 1);
                            dateRoomManager.getHeartManager().setUserRole(CommonSetting.getInstance().getCurrentUserId(), 1);
                            dateRoomManager.getDateStatus().sendDateOption(1);
                            chatInputToolbar.deselectOpenRecord();
                            getPresenter().sendRequest(SnsMessageBuilder.buildLiveStateRequest(CommonSetting.getInstance().getCurrentUserId(), 1));
                        }
                    }
                });
            }

            @Override
            public void onLiveStateChanged(long userId, int stage) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dateRoomManager.getHeartManager().setUserState(userId, stage);
                    }
                });
            }

            @Override
            public void onLiveUserAdded(final RoomMember member) {
                // A null member is dropped before posting.
                if (member == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // When the current user arrives with state 1, a seat is requested using
                        // the static DateSeatPanel.selectedSeatIndex unless every seat is full.
                        // The member's state is then applied in every case.
                        if (member.state == 1 && member.getUserId() == CommonSetting.getInstance().getCurrentUserId()) {
                            DebugLog.info("xlg", "上麦成功，开始上座： " + member.getUserId());
                            if (!dateRoomManager.getHeartManager().isFull()) {
                                dateRoomManager.getDateStatus().sendDateLevel(DateSeatPanel.selectedSeatIndex);
                            }
                        }
                        dateRoomManager.getHeartManager().setUserState(member.getUserId(), member.state);
                    }
                });
            }

            @Override
            public void onUserList(final List<SeatUser> seats) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // After the seats are updated, the countdown animation is stopped through
                        // the cast described in createLoadingManager.
                        dateRoomManager.getHeartManager().updateSeats(seats);
                        ((SponsorCountdownView) loadingManager).stopAnim();
                    }
                });
            }

            @Override
            public void onRoomUserList(List<SeatUser> message) {
                // Lists with fewer than two entries are ignored. Only the first two entries form
                // the pair, so a list of three passes indexes 0 and 1 and drops index 2.
                if (message != null && message.size() >= 2) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dateRoomManager.updatePair(message.get(0), message.get(1));
                        }
                    });
                }
            }

            @Override
            public void onGiftTransaction(final GiftTransactionParser parser) {
                // The gift message goes to the interaction manager on the calling thread, while
                // the match display is posted.
                interactionManager.addGiftMessage(parser);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dateRoomManager.showMatch(parser);
                    }
                });
            }

            @Override
            public void onAuctionUser(final ExtendedStats message) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Applies the room-info change carried by the message to the heart
                        // manager.
                        dateRoomManager.getHeartManager().applyRoomInfoChange(message);
                    }
                });
            }

            @Override
            public void onSeatJoined(int flag, SeatUser user) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only flag 61100001 is handled. The user is forced to state 1 before
                        // replacing the seat; for the current user the emoji button appears, the
                        // seat list closes, the VIP state is refreshed, the menu is rebuilt and a
                        // statistic is recorded.
                        if (flag == 61100001) {
                            user.state = 1;
                            dateRoomManager.getHeartManager().replaceSeat(user);
                            if (user.getUserId() == CommonSetting.getInstance().getCurrentUserId()) {
                                if (chatInputToolbar != null) {
                                    chatInputToolbar.showEmojiBtn();
                                }
                                dateRoomManager.getDateLayer().dismissSeatList();
                                refreshInvitedVipDialog();
                                menuManager.updateMenuItems(buildMenuItems());
                                StatisticsReporter.insertNormalPage("319", "31902");
                            }
                        }
                    }
                });
            }

            @Override
            public void onFlagChanged(final int userId, final boolean flag) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Forwards the speaking flag for the given id to the heart manager.
                        dateRoomManager.getHeartManager().setUserSpeaking(userId, flag);
                    }
                });
            }

            @Override
            public void onSeatList(final List<RoomMember> members) {
                ((PopupLayer) rankManager).showFirstList(members);
                // The rank popup's first list is filled on the calling thread, and the same
                // members become the heart manager's rank list on the main thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dateRoomManager.getHeartManager().setRankList(members);
                    }
                });
            }

            @Override
            public void onSeatChanged(final long userId, final int status, final int flag) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Passes the user's status and flag to the date manager together.
                        dateRoomManager.updateUserStatus(userId, status, flag);
                    }
                });

            }

            @Override
            public void onGiftMessage(final long userId, final long richValue, final int richLevel) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Updates only the score from richValue; richLevel is not used here.
                        dateRoomManager.getHeartManager().setUserScore(userId, richValue);
                    }
                });
            }

            // This override and those after it leave their messages unhandled, except
            // onRoomMember, which only defers to the base listener.
            @Override
            public void onModeChanged(int code) {

            }

            @Override
            public void onNotify(String message) {

            }

            @Override
            public void onRecover() {

            }


            @Override
            public void onRankChanged(long timestamp, int userState) {

            }

            @Override
            public void onMembersChanged(long timestamp, ArrayList<Long> add, ArrayList<Long> reduce) {

            }

            @Override
            public void onRoomMember(RoomMember members) {
                super.onRoomMember(members);
            }

            @Override
            protected void onMicStateChanged(long userId, long reduceValue) {

            }

            @Override
            public void onRewardReceived(long userId, long reward, int flags) {

            }

            @Override
            public void onVisibilityChanged(boolean enable) {

            }
        };
        return roomMessageListener;
    }


    @Override
    public void onPageShow() {
        // The base handling runs first; the rank bar slides in only once initManagers has created
        // it.
        super.onPageShow();
        if (topRankBar != null) {
            topRankBar.slideIn();
        }
    }

    @Override
    public void onPageHide() {
        // Mirrors onPageShow by sliding the rank bar out after the base handling.
        super.onPageHide();
        if (topRankBar != null) {
            topRankBar.slideOut();
        }

    }


    /**
     * Resumes the application singleton and locks the float manager. onRoomStatus calls it for the
     * current user and onDestroy calls it every time.
     */
    public void exitRoom() {
        KKCommonApplication.getInstance().resume();
        roomFloatManager.setLocked(true);
    }

    /**
     * Returns the toolbar field, which stays null until createBottomBarManager has run.
     */
    public ChatInputToolbar closeInteraction() {
        return chatInputToolbar;
    }

    /**
     * Returns the field set by createMainManager.
     */
    public WaterMarkView initLoadingDialog() {
        return waterMarkView;
    }

    /**
     * Returns the manager created in initManagers, or null before that.
     */
    public DateRoomManager postRoomUrlPreload() {
        return dateRoomManager;
    }

    @Override
    protected List<RoomGameMenu.MenuItem2> buildMenuItems() {

        // The builder is reset and filled by addExtraMenuItems first, so extra items come before
        // the red-package item (id 4) and the report item (id 7).
        final RoomGameMenu.MenuBuilder builder = new RoomGameMenu.MenuBuilder();
        builder.reset();
        addExtraMenuItems(builder);
        builder.addItem(new RoomGameMenu.MenuItem2(4, ResUtil.getString3(R.string.kk_room_menutitle_redpackage), R.drawable.kk_room_menu_redpackage, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The instrumentation enter and exit calls bracket each click body.
                NBSActionInstrumentation.onClickEventEnter(view, this);
                StatisticsReporter.insertRoomPage("310", "31003",
                        getRoomId(), null);
                // The float manager is dismissed before the lucky-bag view is shown.
                roomFloatManager.dismiss();
                RoomUtils.showLuckCashBag(getContext(), getRoomId(), getRoomType());
                NBSActionInstrumentation.onClickEventExit();
            }
        }));
        builder.addItem(new RoomGameMenu.MenuItem2(7, ResUtil.getString3(R.string.kk_room_menutitle_report), R.drawable.kk_room_menu_report, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                onReportClicked();
                NBSActionInstrumentation.onClickEventExit();
            }
        }));
        return builder.getItems();
    }

    @Override
    public void onDestroy() {
        // Base teardown runs first. exitRoom then always resumes and locks, and the date manager
        // and rank popups are released only when they exist.
        super.onDestroy();
        exitRoom();
        if (dateRoomManager != null) {
            dateRoomManager.onFragmentDestroy();
        }
        if (rankManager != null) {
            rankManager.dismissAll();
        }
        DebugLog.info("DateVertFragment", "onDestroy");
    }

    @Override
    protected WaterMarkView createMainManager() {
        // Lazy creation means repeated calls return the same BottomLinePanel.
        if (waterMarkView == null) {
            waterMarkView = new BottomLinePanel(getContext(), getRootView());
        }
        return waterMarkView;
    }

    @Override
    protected void initManagers() {
        // Base managers such as roomFloatManager and menuManager must exist before they are used
        // below. dateRoomManager is created before the menu is built, and the four cache and list
        // requests run last.
        super.initManagers();
        roomFloatManager.init();
        topRankBar = new TopRankBar(getContext(), rootView, getRoomId(), getRoomType(), guideListener) {

            @Override
            public int getGroupId() {
                // This bar reports group id 1.
                return 1;
            }
        };
        dateRoomManager = new DateRoomManager(getContext(), this, getRootView(), getRoomContainer(), sharePopup, pkEventListener);
        menuManager.updateMenuItems(buildMenuItems());
        if (bannerManager != null) {
            bannerManager.setBannerHidden(false);
        }
        DownloadManager2.getInstance().requestGiftList();
        RoomFriendCache.getInstance().loadRoomHat();
        RoomFriendCache.getInstance().loadFriendFrame();
        DownloadManager2.getInstance().requestFriendRooms();
    }


    /**
     * Once room info is known, the listener's mode is updated and an initial layout is applied
     * from minScreenHeight. Example: 1280 is passed as width and 1280 * 3 / 4 = 960 as height.
     */
    @Override
    public void onRoomInfoReady() {
        super.onRoomInfoReady();
        if (roomMessageListener != null) {
            roomMessageListener.setRoomMode(getRoomType());
        }
        int height = CommonConfig.minScreenHeight;
        onSurfaceViewChanged(height, (int) (height * 3f / 4));
    }

    @Override
    public void onRoomResume() {
        super.onRoomResume();
        // Refreshes the date state without a null check, so it depends on initManagers having run.
        dateRoomManager.refreshDate();
    }

    @Override
    public int getFragmentType() {
        // Returns the type code encoded from 14.
        return TypeCodeMapper.encodeFirst(14);
    }

    @Override
    protected View createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kk_date_vert_fragment, container, false);
    }

    @Override
    protected void onPreRoomCover(RoomNode node, Bitmap bitmap) {
        if (dateRoomManager != null) {
            // Resets date state when the previous room's cover is shown; onNextRoomCover does the
            // same.
            dateRoomManager.onRoomChange();
        }
    }

    @Override
    protected void notifyGiftPanel(final long roomId) {
        // Only when the rank bar exists is its time update posted to the main thread with the room
        // id.
        ObjectUtils.ifNotEmpty(topRankBar, bar -> runOnMain(() -> topRankBar.updateTime(roomId)));
    }


    /**
     * The first tap only closes an open keyboard. Listed ids are replaced by the redirect room id
     * from AppSettings before the card loads; pkEventListener.onUserChanged also lands here.
     */
    @Override
    public void showUserCard(long roomId) {
        // detect keyboard is shown
        if (hideKeyboardIfShown()) {
            return;
        }

        // check room is listed
        if (AppSettings.getInstance().isRoomListed(roomId)) {
            roomId = AppSettings.getInstance().getRedirectRoomId();
        }

        loadUserCard(roomId, false);
    }

    @Override
    protected boolean shouldDismissMenu(final int action, final long userId, String nickName, boolean fromCard, String honor) {
        // For action 5 with a date manager present, the answer is whether the id is seated or
        // equals the room id; every other case uses the base rule.
        if (action == 5) {
            if (dateRoomManager != null) {
                return dateRoomManager.getHeartManager().hasSeatUser(userId) || userId == getRoomId();
            }
        }
        return super.shouldDismissMenu(action, userId, nickName, fromCard, honor);
    }

    @Override
    public void onSurfaceViewChanged(int width, int height) {
        // Full screen means a height above 70% of the fallback height. Example: with a fallback of
        // 1920 the threshold is 1344, so a height of 1400 is full with bottomMargin 0.
        double minHeight = CommonConfig.fallbackScreenHeight * 0.7;
        if ((double) height > minHeight) {
            isFullScreen = true;
        } else {
            isFullScreen = false;
        }


        if (isFullScreen) {
            topMargin = getTopMargin();
            bottomMargin = 0;
        } else {
            topMargin = getTopMargin();
            // Example: fallback 1920, height 960, topMargin 498 and extraHeight 0 give a
            // bottomMargin of 1920 - 960 - 498 - 0 = 462.
            bottomMargin = CommonConfig.fallbackScreenHeight - height - topMargin - CommonConfig.extraHeight;
        }

        DebugLog.verbose("hsw", "onSurfaceViewChanged isFull=" + isFullScreen + ",top=" + topMargin + ",bottom=" + bottomMargin + ",h=" + height + ",w=" + width);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The menu is rebuilt on the main thread each time the surface changes.
                menuManager.updateMenuItems(buildMenuItems());
                DebugLog.verbose("hsw", "0124=== show Video onSurfaceViewChanged");
                // bottomMargin is read when the post runs, so a later call may already have
                // changed it. The toolbar height is used when known and 50dp otherwise. With no
                // space below, a fixed 225dp is used.
                if (bottomMargin > 0) {
                    interactionManager.setChatHeight(bottomMargin - (chatInputToolbar.getHeight() == 0 ? AppUtils.dpToPx(getContext(), 50.0F) : chatInputToolbar.getHeight()));
                } else {
                    interactionManager.setChatHeight(AppUtils.dpToPxApp(225.0F));
                }
            }
        });
    }

    @Override
    protected void sendGiftTo(long userId, String userName, String honor) {
        // Gifts may go only to seated users or to the room id itself; other targets get a toast
        // and stop here.
        if (dateRoomManager != null && !dateRoomManager.getHeartManager().hasSeatUser(userId) && userId != getRoomId()) {
            AppUtils.showShortToastCompat(getContext(), getString(R.string.kk_date_room_gift_limit_tip));
            return;
        }
        // The menu is dismissed before the target name is rewritten.
        getMenuActionListener().onDismiss();

        if (dateRoomManager != null) {
            // The seat list is cast through a raw ArrayList. A matching seat's name becomes the
            // special-guest label, or seatNo + 1 plus a suffix, so seat 0 shows as 1. The loop
            // does not break, so a later match wins.
            for (SeatUser user : (ArrayList<SeatUser>) (ArrayList) dateRoomManager.getHeartManager().getSeats()) {
                if (userId == user.getUserId()) {
                    // 替换名字
                    if (user.isSpecialSeat()) {
                        userName = getString(R.string.kk_tyrant_guest);
                    } else {
                        userName = (user.seatNo + 1) + getString(R.string.kk_pos_guest);
                    }
                }
            }
        }

        // The gift panel is read into a local and set only when it is present.
        ContentPanel manager = giftPanelManager;
        if (manager != null) {
            manager.setGiftTarget(userId, userName, honor);
        }
    }

    @Override
    protected BaseViewController createTopBarManager(View view) {
        // The top bar's action unfollows the current room id when executed.
        BaseAction action = new BaseAction(controlListener) {
            @Override
            public void execute() {
                unfollow(getRoomId());
            }
        };
        return new PKMicPanel(getPresenter(), getActivity(), view, action);
    }

    @Override
    protected RoomPanelBase createActorInfoManager(View view, PopupLifecycle sharePopup, Context context) {
        return new RoomPanelBase(view, sharePopup, context) {
            @Override
            protected FkPanel createPanel() {
                // The actor info manager builds an FkInfoPanel as its panel.
                return new FkInfoPanel();
            }

        };
    }

    @Override
    protected void onNextRoomCover(RoomNode node, Bitmap bitmap) {
        // Same reset as onPreRoomCover, for the next room's cover.
        if (dateRoomManager != null) {
            dateRoomManager.onRoomChange();
        }
    }

    @Override
    protected void onRoomMessage(String link, String title) {
        // Only the link is shown as the notice; the title is not used.
        if (dateRoomManager != null) {
            dateRoomManager.getDateLayer().setNotice(link);
        }
    }

    @Override
    protected RoomTopPanel createTopPanel() {
        // This room has no top panel.
        return null;
    }


    /**
     * A concrete base for tasks bound to an overlay callback; createTopBarManager subclasses it
     * anonymously to unfollow the room.
     */
    public abstract static class BaseAction extends BaseTask {

        public BaseAction(OverlayCallback cListener) {
            super(cListener);
        }
    }

}
