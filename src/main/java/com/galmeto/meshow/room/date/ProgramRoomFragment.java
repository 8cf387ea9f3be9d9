/*
 * Runs the program room on the vertical room base. It builds program-specific managers, wires a
 * ProgListPanel to the actor info manager, and wraps the base message listener in a cached
 * RoomActorHandler. That handler feeds the rank popup, the top panel, chat entries, the mic seat
 * manager and the gift panel. Several callbacks cast base fields to concrete types. So
 * createRankManager must keep returning a ProgramRankPopup, createActorInfoManager a
 * RoomActManager, and createGiftPanelManager a RoomGiftController. sessionStarted is reset on room
 * entry and on a new room intent, so only the second and later actor loads after either call
 * onActorSelected.
 */
package com.galmeto.meshow.room.date;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.galmeto.kkcommon.TypeCodeMapper;
import com.galmeto.kkcommon.room.chat.ChatItemBinder;
import com.galmeto.kkcommon.sns.socket.MessageListener;
import com.galmeto.kkcommon.sns.parser2.ActorInfoParser;
import com.galmeto.kkcommon.sns.parser2.GiftSendMessage;
import com.galmeto.kkcommon.sns.parser2.RoomMemberParser;
import com.galmeto.kkcommon.struct.RoomInfo2;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.BaseTask;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.chat.GiftComboMessage;
import com.galmeto.meshow.room.chat.GiftWinChatItem;
import com.galmeto.meshow.room.base.BaseMeshowVertFragment;
import com.galmeto.meshow.room.overlay2.BaseViewController;
import com.galmeto.meshow.room.overlay2.BottomLinePanel;
import com.galmeto.meshow.room.overlay2.ChatPanel;
import com.galmeto.meshow.room.overlay2.CollapsedPanel;
import com.galmeto.meshow.room.overlay2.DelegatingCallback;
import com.galmeto.meshow.room.overlay2.GameStateSource;
import com.galmeto.meshow.room.overlay2.GiftGuidePop;
import com.galmeto.meshow.room.overlay2.ImRoomController;
import com.galmeto.meshow.room.overlay2.NoVideoPanel;
import com.galmeto.meshow.room.overlay2.NobleListPresenter;
import com.galmeto.meshow.room.overlay2.OverlayCallback;
import com.galmeto.meshow.room.overlay2.PopupLifecycle;
import com.galmeto.meshow.room.overlay2.ProgListPanel;
import com.galmeto.meshow.room.overlay2.ProgramRankPopup;
import com.galmeto.meshow.room.overlay2.RoomActManager;
import com.galmeto.meshow.room.overlay2.RoomChatController;
import com.galmeto.meshow.room.overlay2.RoomGameMenu;
import com.galmeto.meshow.room.overlay2.RoomGiftController;
import com.galmeto.meshow.room.overlay2.RoomGroupManager;
import com.galmeto.meshow.room.overlay2.RoomImControl;
import com.galmeto.meshow.room.overlay2.RoomPanelBase;
import com.galmeto.meshow.room.overlay2.RoomPopLayout;
import com.galmeto.meshow.room.overlay2.RoomProfileListener;
import com.galmeto.meshow.room.overlay2.RoomSidePanel;
import com.galmeto.meshow.room.poplayout.RoomMemMenuPop;
import com.galmeto.meshow.room.dispatch.RoomActorHandler;
import com.galmeto.meshow.room.struct.ExtendedRoomInfo;
import com.galmeto.meshow.room.struct.TradeRecord;
import com.galmeto.meshow.room.util.RoomUtils;

import java.util.ArrayList;
import java.util.List;

public class ProgramRoomFragment extends BaseMeshowVertFragment<BottomLinePanel> {

    private final static String TAG = ProgramRoomFragment.class.getSimpleName();
    /**
     * Built on the first createRoomAdapter call and returned unchanged by every later call.
     */
    private RoomActorHandler roomCallback;

    /**
     * Created in initManagers and null before that. programListener and the menu onDismiss check
     * it for null.
     */
    private ProgListPanel programPlayer;

    /**
     * Reset to false by onRoomEnter and onNewRoomIntent. The next non-null actor load sets it to
     * true instead of calling onActorSelected.
     */
    private boolean sessionStarted = false;
    /**
     * Handed to the gift controller in initDelayedManagers. It reports the program player's
     * current actor, or null while the player has not been created.
     */
    GameStateSource programListener = new GameStateSource() {
        @Override
        public UserInfo getCurrentActor() {
            if (programPlayer != null) {
                return programPlayer.getInfo();
            }
            return null;
        }
    };

    /**
     * Program list events. Profile data goes to actorInfoManager, cast to RoomActManager because
     * createSpeakerManager returns one.
     */
    private RoomProfileListener programDataListener = new RoomProfileListener() {
        // The refresh happens first, and then every argument is logged at verbose level, dataList
        // included through string concatenation.
        @Override
        public void onProfileShown(long curRoomId, String baseImageUrl, String baseMoreImageUrl, String roomImageUrl, String actListImageUrl, String followButtonImageUrl, List<ExtendedRoomInfo> dataList, long systemTime) {
            ((RoomActManager) actorInfoManager).refreshActData(curRoomId, baseImageUrl, baseMoreImageUrl, roomImageUrl, actListImageUrl, followButtonImageUrl, dataList, systemTime);
            DebugLog.verbose(TAG, "onRefreshData roomId = " + curRoomId + " baseImageUrl = " + baseImageUrl + " baseMoreImageUrl = " + baseMoreImageUrl + " roomImageUrl = " + roomImageUrl
                    + " actListImageUrl = " + actListImageUrl + " followButtonImageUrl = " + followButtonImageUrl
                    + " systemTime = " + systemTime + " dataList = " + dataList);
        }

        @Override
        public void onClose() {
            roomFloatManager.onProgramListClosed();
        }

        @Override
        public void onItemSelected(ExtendedRoomInfo item) {
            // Picking an upcoming actor opens that actor's card. The report's roomId is the
            // current room's user id, or an empty string before room info is loaded.
            showUserCard(item.getActorId(),true);
            // actor_id and status are each written as an empty string when item is null. status
            // carries item.sequence.
            StatisticsReporter.insertRemark(
                    "page_program_upcoming",
                    "program_upcoming_actor_click",
                    "roomId",
                    roomInfo != null ? String.valueOf(roomInfo.getUserId()) : "",
                    "actor_id",
                    item != null ? String.valueOf(item.getActorId()) : "",
                    "status",
                    item != null ? String.valueOf(item.sequence) : "");
        }
    };

    @Override
    protected RoomMemMenuPop.MenuActionListener getMenuActionListener() {
        // Every callback is forwarded unchanged to the base menu listener.
        final RoomMemMenuPop.MenuActionListener base = super.getMenuActionListener();
        return new RoomMemMenuPop.MenuActionListener() {
            @Override
            public void onAction(int menuCode, long userId, String nickname, boolean isAdmin, String userTag, boolean hasRight) {
                base.onAction(menuCode, userId, nickname, isAdmin, userTag, hasRight);
            }

            @Override
            public void onOwnerMenu(RoomInfo2 card) {
                base.onOwnerMenu(card);
            }

            @Override
            public void onDismiss() {
                base.onDismiss();
                // Runs after base.onDismiss and is skipped while programPlayer has not been
                // created.
                if (programPlayer != null) programPlayer.refreshProgList();
            }

            @Override
            public void onUserMenu(RoomInfo2 card) {
                base.onUserMenu(card);
            }
        };
    }



    @Override
    public void onVideoPrepareEnd() {
        DebugLog.info(TAG, "*****   onVideoPrepareEnd **** ");
        // closeInteraction is called only after the base prepare-end handling finishes.
        super.onVideoPrepareEnd();
        closeInteraction();
    }

    @Override
    protected NoVideoPanel createLiveEndManager() {
        // On a video change this panel re-enables videoChangeListener and calls closeInteraction.
        // refreshNodes is overridden with an empty body, so no node refresh happens here.
        return new NoVideoPanel(getRoomView(), rootView, videoChangeListener) {
            public void onVideoChanged() {
                videoChangeListener.setEnabled(true);
                closeInteraction();
            }
            @Override
            protected void refreshNodes() {
            }
        };
    }

    @Override
    public int getFragmentType() {
        return TypeCodeMapper.encodeFirst(30);
    }

    @Override
    protected RoomImControl createPrivateChatManager() {
        return new ImRoomController(getRoomView(), rootView, micListener);
    }

    @Override
    protected RoomPopLayout createRankManager() {
        // The rank callbacks in createRoomAdapter cast rankManager to ProgramRankPopup, so this
        // must keep returning one.
        return new ProgramRankPopup(rootView, getRoomView(), guideListener, null, this);
    }

    @Override
    protected GiftGuidePop createGiftPanelManager() {
        return new RoomGiftController(getRoomView(), rootView, createRoomControlListener(), sharePopup,
                pendingDialog, getRoomId(), getRoomType(), getPresenter());
    }

    @Override
    protected int getTopMargin() {
        return AppUtils.dpToPx(getRoomView(), 83.0F);
    }

    @Override
    protected void initDelayedManagers() {
        // Runs after the base delayed setup, and the setCallback step is skipped if
        // giftPanelManager is still null. The cast relies on createGiftPanelManager returning a
        // RoomGiftController.
        super.initDelayedManagers();
        if (giftPanelManager != null)
            ((RoomGiftController) giftPanelManager).setCallback(programListener);
    }

    @Override
    public MessageListener createRoomAdapter() {
        if (roomCallback == null) {
            // This base listener is fetched only on the first call. Later calls reuse the wrapper
            // built around it.
            final MessageListener base = super.createRoomAdapter();
            roomCallback = new RoomActorHandler(base) {
                // The whole list and favValue go straight to the rank popup. Unlike
                // onActorChanged, nothing is posted to the main handler.
                @Override
                public void onActorsAdded(ArrayList<TradeRecord> businessChangeRateInfos, final int favValue) {
                    ((ProgramRankPopup) ProgramRoomFragment.this.rankManager).updateRankList(businessChangeRateInfos, favValue);
                }

                @Override
                public void onActorChanged(final long userId, final long hitCnt) {
                    if (topPanel != null) {
                        // The text change is posted to mainHandler so the top panel is updated
                        // from the main thread.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                topPanel.setRoomRankText(hitCnt);
                            }
                        });
                    }
                }

                @Override
                public void onActorAdded(final TradeRecord businessChangeRateInfo, int favValue) {
                    ((ProgramRankPopup) ProgramRoomFragment.this.rankManager).updateRankItem(businessChangeRateInfo, favValue);
                    // The top panel changes only when favValue is exactly 1, the record is
                    // non-null, a current actor exists and that actor's user id equals the
                    // record's orderAmount. The panel then shows orderTime. For example, favValue
                    // 2 stops here, and only the rank item is updated.
                    if (1 == favValue && null != businessChangeRateInfo) {
                        UserInfo curActorInfo = ((ProgramRankPopup) ProgramRoomFragment.this.rankManager).getCurrentActor();
                        if (null != curActorInfo) {
                            if (curActorInfo.getUserId() == businessChangeRateInfo.orderAmount) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // topPanel is checked again inside the runnable because
                                        // the runnable executes later on the main handler.
                                        if (topPanel != null) {
                                            topPanel.setRoomRankText(businessChangeRateInfo.orderTime);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }

                @Override
                public void onRoomMemberInfo(final RoomMemberParser w) {
                    // A null parser is ignored outright, so the audience count, the entry
                    // announcement and the mic seat manager are all left untouched.
                    if (w == null) {
                        return;
                    }
                    ObjectUtils.ifNotEmpty(actorInfoManager, mgr -> actorInfoManager.setAudienceCount(w.getUserCount()));
                    final RoomMember member = w.getMember();
                    ObjectUtils.ifNotEmpty(member, m -> {
                        // plain members are only announced while the room is small
                        final boolean showOnSystem = !(member.getNobleLevel() <= 0 && member.getGuardLevel() <= 0 && member.richLevel <= 1 && w.getCar() == null && member.identity <= 1 && !w.hasMedal() && w.getUserCount() > 5000);
                        // A member with noble level 0, guard level 0, rich level 1, no car,
                        // identity 1 and no medal is announced at 5000 users but not at 5001.
                        // Raising any of those levels, or having a car or a medal, makes them
                        // announced at any room size.
                        if (showOnSystem) {
                            // The entry line is added on the main handler. interactionManager is
                            // checked when the runnable executes, not when it is posted.
                            mainHandler.post(() -> ObjectUtils.ifNotEmpty(interactionManager, mgr -> interactionManager.addUserIn(w, chatClickListener)));
                        }
                        // If the entering member is the logged-in user or the guest id,
                        // userCardFrom takes that member's identity.
                        if (member.getUserId() == AppSettings.getInstance().getUserId()
                                || member.getUserId() == AppSettings.getInstance().getStealthId()) {
                            userCardFrom = member.identity;
                        }
                    });
                    // This step is outside the member block, so it runs for every non-null parser
                    // whatever the member check does.
                    ObjectUtils.ifNotEmpty(micSeatManager, mgr -> micSeatManager.onNobleEnter(w));
                }

                @Override
                public void onActorCleared() {
                    programPlayer.clearRoomId();
                }

                @Override
                public void onActorLoaded(final ActorInfoParser parser) {
                    // Each non-null load is recorded in RoomGroupManager. For example, if actors A
                    // then B load after onRoomEnter, A only sets sessionStarted and B goes to
                    // onActorSelected.
                    if (parser == null) return;
                    RoomGroupManager.getInstance().onNewActor(parser.actorInfo);
                    if (!sessionStarted) {
                        sessionStarted = true;
                    } else {
                        onActorSelected(parser.actorInfo);
                    }
                }

                @Override
                public void onGiftSend(GiftSendMessage gm) {
                    if (superPopularManager != null) {
                        superPopularManager.setSuperHotInfo(gm);
                    }

                    // The callback reads giftPanelManager when a combo level change fires, not
                    // when the callback is created.
                    GiftComboMessage.ComboCallback comboCallback = new GiftComboMessage.ComboCallback() {
                        @Override
                        public void onLevelChanged(int lastComboLevel, int curComboLevel) {
                            if (giftPanelManager != null) {
                                giftPanelManager.setComboProgress(lastComboLevel, curComboLevel);
                            }
                        }
                    };

                    // The chat item is built on the calling thread from the message fields and the
                    // shared chat click listener. Only handing it to the gift panel is moved to
                    // the main thread through runOnMain.
                    GiftWinChatItem item = new GiftWinChatItem(getRoomView(), comboCallback, gm.getRoomId(), gm.getSenderInfo(), gm.getReceiverInfo(),
                            gm.getGiftCount(), gm.getSendPrice(), gm.getUnit(), gm.getGiftName(), gm.getGiftImage(), gm.hitId, gm.hitTimes, gm.getGiftId());
                    item.setListener(chatClickListener);

                    runOnMain(() -> {
                        if (giftPanelManager != null) {
                            giftPanelManager.onReceiveGift(item);
                        }
                    });
                }
            };
        }
        return roomCallback;
    }

    @Override
    protected void prepareForNewRoom() {
        // The loading manager's room id is cleared for a new room only when the presenter is not
        // linking. While linking, it is left as it is.
        if (loadingManager != null && !getPresenter().isLinking()) {
            loadingManager.clearRoomId();
        }
    }

    @Override
    protected void restoreAfterKeyboard() {
        // After the keyboard closes, the actor info panel is told it is shown, and
        // adjustForKeyboard tells it it is hidden. Both casts rely on createActorInfoManager
        // returning a RoomActManager.
        super.restoreAfterKeyboard();
        ((RoomActManager) actorInfoManager).onPanelShown();
    }

    @Override
    protected void adjustForKeyboard()
    {
        super.adjustForKeyboard();
        ((RoomActManager) actorInfoManager).onPanelHidden();
    }

    @Override
    protected void onRoomInfoReady() {
        // The base version is not called. RoomGroupManager's room id is cleared before the
        // presenter refreshes.
        RoomGroupManager.getInstance().clearRoomId();
        getPresenter().refresh();
    }

    @Override
    protected NobleListPresenter createMicSeatManager() {
        // Activation requests are ignored, and deactivation only dismisses this presenter's popup.
        return new NobleListPresenter(getRoomView(), rootView, createMicSeatListener()) {
            @Override
            public void setActive(boolean active) {
                if (!active) {
                    dismissPopup();
                }
            }
        };
    }

    /**
     * Any tap first closes an open keyboard and stops there. An emoji-marker item unfollows the
     * program player's current actor when one is known. Every other case falls back to the
     * forwarding listener. A long press passes the user's getHometown() value and user id to
     * interactionManager.atUser.
     */
    protected ChatItemBinder.ChatEventListener getChatListener() {
        return new ChatItemBinder.ForwardingChatListener(getChatClickListener()) {
            @Override
            public void onItemTap(ChatItemBinder item) {
                if (hideKeyboardIfShown()) {
                    return;
                }
                if (item instanceof ChatItemBinder.ChatEmojiItemMarker) {
                    if (programPlayer.getInfo() != null) {
                        unfollow(programPlayer.getInfo().getUserId());
                    } else {
                        super.onItemTap(item);
                    }
                } else {
                    super.onItemTap(item);
                }
            }

            @Override
            public void onUserLongPress(UserInfo userInfo) {
                if (interactionManager != null) {
                    interactionManager.atUser(userInfo.getHometown(), userInfo.getUserId());
                }
            }
        };
    }

    @NonNull
    @Override
    protected ChatPanel createChatPanel() {
        // The chat panel takes its tap and long-press handling from getChatListener.
        return new RoomChatController(getRoomView(), getPresenter(), rootView, getChatListener());
    }

    @Override
    protected void initManagers() {
        super.initManagers();

        // The player is created after the base managers, with programDataListener routing profile
        // data to actorInfoManager. Banners and cover effects are then turned off, and the top and
        // rank managers are switched over, each only if the base created it.
        programPlayer = new ProgListPanel(getRoomView(), rootView, programDataListener);
        if (bannerManager != null) bannerManager.setBannerEnabled(false);
        if (coverManager != null) coverManager.setEffectsEnabled(false);

        if (topPanel != null) topPanel.setProgramMode(true);
        if (rankManager != null) rankManager.onStateChanged(true);
    }

    @Override
    public void onRoomEnter() {
        super.onRoomEnter();
        // Reset after super.onRoomEnter, so the next actor load only sets sessionStarted and is
        // not selected.
        sessionStarted = false;

        // roomId is an empty string while room info is not loaded.
        StatisticsReporter.insertRemark("page_program_room", "enter_program_room", "roomId", roomInfo != null ? String.valueOf(roomInfo.getUserId()) : "");
    }

    @Override
    protected BottomLinePanel createMainManager() {
        return new CollapsedPanel(getRoomView(), getRootView());
    }

    @Override
    protected View createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kk_meshow_vert_program_fragment, container, false);
    }

    @Override
    public void addExtraMenuItems(RoomGameMenu.MenuBuilder builder) {
        // A click reports the tap, closes the floating menu and opens the luck cash bag for this
        // room and room type.
        builder.addItem(new RoomGameMenu.MenuItem2(4, ResUtil.getString3(R.string.kk_room_menutitle_redpackage),
                R.drawable.kk_room_menu_redpackage, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsReporter.insertRoomPage("310", "31003", getRoomId(), null);
                roomFloatManager.dismissMenu();
                RoomUtils.showLuckCashBag(getRoomView(), getRoomId(), getRoomType());
            }
        }));
    }

    @Override
    public void onNewRoomIntent(Intent intent, boolean sameRoom) {
        super.onNewRoomIntent(intent, sameRoom);
        // Any new room intent, including one for the same room, resets sessionStarted after the
        // base handling.
        sessionStarted = false;
    }

    @Override
    protected RoomPanelBase createActorInfoManager(View additionalModeView, PopupLifecycle lifecycle, Context context) {
        // Tapping a room opens its actor's card. Join needs login, returning early when checkLoginOrWarn reports
        // true; it then follows if the follow cache allows, otherwise unfollows.
        final ProgramRoomClickHandler clickHandler = new ProgramRoomClickHandler(lifecycle) {
            @Override
            public void onRoomClick(UserInfo userInfo) {
                showUserCard(userInfo.getUserId(),true);
            }

            @Override
            public void onRoomJoin(UserInfo userInfo) {
                // userIdx is followed when AppSettings does not report it as followed, and
                // unfollowed otherwise, so each tap toggles the follow state.
                if (needLogin()) return;
                long userIdx = userInfo.getUserId();
                if (!AppSettings.getInstance().isFollowing(userIdx)) {
                    follow(userIdx);
                }else {
                    unfollow(userIdx);
                }
            }
        };

        // keyboard hooks and programDataListener cast actorInfoManager to this RoomActManager.
        return new RoomActManager(additionalModeView, clickHandler, context);
    }

    @Override
    protected BaseViewController createTopBarManager(View goalView) {
        // When executed, the callback unfollows the current room. Tapping room info shows the
        // program list popup, collapses the floating manager and reports the click.
        ProgramRoomInfoCallback callback = new ProgramRoomInfoCallback(controlListener) {
            @Override
            public void execute() {
                unfollow(getRoomId());
            }

            @Override
            public void onRoomInfoClick() {
                programPlayer.showPopup();
                roomFloatManager.collapse();
                StatisticsReporter.insertRemark(
                        "page_program_room",
                        "program_room_info_click",
                        "roomId",
                        roomInfo != null ? String.valueOf(roomInfo.getUserId()) : "");
            }
        };
        return new RoomSidePanel(getPresenter(), getActivity(), goalView, callback);
    }

    private void onActorSelected(UserInfo userInfo) {
    }

    private void closeInteraction() {
    }


    /**
     * Contract for actor info clicks, built on a DelegatingCallback created from the popup
     * lifecycle. Subclasses decide what opening a card and joining do.
     */
    public static abstract class ProgramRoomClickHandler extends DelegatingCallback {

        public ProgramRoomClickHandler(PopupLifecycle lifecycle) {
            super(lifecycle);
        }

        public abstract void onRoomClick(UserInfo userInfo);

        public abstract void onRoomJoin(UserInfo userInfo);
    }

    /**
     * Top-bar callback type that adds a room-info click to a BaseTask built from the overlay
     * control listener.
     */
    public static abstract class ProgramRoomInfoCallback extends BaseTask {

        public ProgramRoomInfoCallback(OverlayCallback controlListener) {
            super(controlListener);
        }

        public abstract void onRoomInfoClick();
    }
}
