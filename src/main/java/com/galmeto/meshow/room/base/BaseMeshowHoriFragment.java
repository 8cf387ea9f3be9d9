/*
 * An abstract room fragment that builds a set of overlay controllers over one root view and routes
 * their user actions to a room presenter, to outgoing socket messages and to a group manager
 * singleton. The constructor creates the listener objects first, so that initRoomViews can hand
 * them to the controllers when onActivityCreated runs. After that the fragment takes in parser
 * results and event-bus events and turns them into room refreshes, dialog updates and
 * activity-result calls on the group manager. The root view and the main handler persist across
 * view recreation, as do the invite, nickname and program dialogs. A static flag records whether
 * any room of this kind is active.
 */
package com.galmeto.meshow.room.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonRoom;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.TypeCodeMapper;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.pop.SharePop;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.room.BaseRoomFragment;
import com.galmeto.kkcommon.room.RoomController;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.room.RoomInfoCache;
import com.galmeto.kkcommon.room.chat.ChatMessage;
import com.galmeto.kkcommon.room.controller.DefaultRoomController;
import com.galmeto.kkcommon.share.ShareManager;
import com.galmeto.kkcommon.sns.ServerUrl;
import com.galmeto.kkcommon.sns.parser.FollowCountParser;
import com.galmeto.kkcommon.sns.parser.FollowFansParser;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.parser.ParseResultHolder;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetUserRelationReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.UserRelationTask;
import com.galmeto.kkcommon.sns.socket.SnsMessageBuilder;
import com.galmeto.kkcommon.sns.socket.MessageListener;
import com.galmeto.kkcommon.sns.parser2.ProgRoomChangeParser;
import com.galmeto.kkcommon.struct.DataHolder;
import com.galmeto.kkcommon.struct.RoomGameInfo;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.RoomInfo2;
import com.galmeto.kkcommon.struct.RoomMenuItem;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.TaskQueueThread.Task2;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.ConfirmDialogBuilder;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.overlay.ClickCallbackBinder;
import com.galmeto.meshow.room.popup.input.DanmuInputPopup;
import com.galmeto.meshow.room.overlay.DanmakuOverlay;
import com.galmeto.meshow.room.overlay.GiftPanelHolder;
import com.galmeto.meshow.room.overlay.HoriGroupManager;
import com.galmeto.meshow.room.overlay.RoomGiftPanel;
import com.galmeto.meshow.room.overlay.SendDanmuButton;
import com.galmeto.meshow.room.overlay.TopBarAutoHider;
import com.galmeto.meshow.room.overlay.TopRankBar;
import com.galmeto.meshow.room.overlay2.BaseViewController;
import com.galmeto.meshow.room.overlay2.ConfirmCallback;
import com.galmeto.meshow.room.overlay2.CanHandleCheck;
import com.galmeto.meshow.room.overlay2.CashBagPopController;
import com.galmeto.meshow.room.overlay2.ChatPanelCallback;
import com.galmeto.meshow.room.overlay2.RoomPanelListener;
import com.galmeto.meshow.room.overlay2.EmptyPanel;
import com.galmeto.meshow.room.overlay2.GameViewCallback;
import com.galmeto.meshow.room.overlay2.GiftEffectController;
import com.galmeto.meshow.room.overlay2.PanelHost;
import com.galmeto.meshow.room.overlay2.NoVideoPanel;
import com.galmeto.meshow.room.overlay2.RoomPanelView;
import com.galmeto.meshow.room.overlay2.PlayerStateCallback;
import com.galmeto.meshow.room.overlay2.PasterLoadListener;
import com.galmeto.meshow.room.overlay2.PopupControl;
import com.galmeto.meshow.room.overlay2.PopupLifecycle;
import com.galmeto.meshow.room.overlay2.ProgramRankPopup;
import com.galmeto.meshow.room.overlay2.RefreshListener;
import com.galmeto.meshow.room.overlay2.RoomAlertController;
import com.galmeto.meshow.room.overlay2.RoomErrorHandler;
import com.galmeto.meshow.room.overlay2.PanelCallback;
import com.galmeto.meshow.room.overlay2.RoomPanelBase;
import com.galmeto.meshow.room.overlay2.RoomPopLayout;
import com.galmeto.meshow.room.overlay2.RoomPopPresenter;
import com.galmeto.meshow.room.UI.vert.controller.ShowHideListener;
import com.galmeto.meshow.room.overlay2.ShowListener;
import com.galmeto.meshow.room.UI.vert.controller.BottomBarListener;
import com.galmeto.meshow.room.UI.vert.controller.SlipListener;
import com.galmeto.meshow.room.overlay2.StringCallback;
import com.galmeto.meshow.room.overlay2.InputCallback;
import com.galmeto.meshow.room.overlay2.VideoLoadingView;
import com.galmeto.meshow.room.overlay2.WaterMarkView;
import com.galmeto.meshow.room.UI.vert.mgr.view.FkPanel;
import com.galmeto.meshow.room.UI.vert.mgr.view.ProgramActorCard;
import com.galmeto.meshow.room.api.HttpManager2;
import com.galmeto.meshow.room.dispatch.RoomMessageBuilder;
import com.galmeto.meshow.room.chat.HornMessage;
import com.galmeto.meshow.room.chat.OnEmoSelectListener;
import com.galmeto.meshow.room.PendingBatch.Batch;
import com.galmeto.meshow.room.poplayout.PopupWindowHelper;
import com.galmeto.meshow.room.poplayout.RoomMemMenuPop;
import com.galmeto.meshow.room.struct.SeatInfo;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.meshow.room.widget.SlipView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * Subclasses supply the layout through createContentView and a presenter view through
 * createRoomPresenter, and can swap in their own controllers by overriding the create* and
 * get*Listener hooks. The class also acts as the keyboard listener, as the callback for parser
 * results and as the listener for bus events registered in onActivityCreated.
 */
@NBSInstrumented
public abstract class BaseMeshowHoriFragment<T extends WaterMarkView> extends BaseRoomFragment<RoomController, BaseKKRoom>
        implements BaseActivity.KeyboardListener, ResultCallback2<JsonParser>, EventBus2.CountryListener {
    static final String TAG = BaseMeshowHoriFragment.class.getSimpleName();
    /**
     * Static, so it is shared by every instance. onRoomInfoReady sets it only if the room is
     * already inited, and it is cleared on load failure, in onDestroy and through clearRoomActive.
     */
    private static boolean roomActive = false;
    /**
     * Rebuilt on every showNickDialog call after any showing copy is dismissed; onDestroy
     * dismisses it if it is still visible.
     */
    protected ConfirmDialogBuilder nickDialog;
    /**
     * Created on first use and reused afterwards, together with programDialogView, so repeated
     * program notices refill one dialog instead of stacking new ones.
     */
    private Dialog programDialog;
    private View programDialogView;
    protected RoomPanelBase videoPlayer;
    protected RoomGiftPanel chatPanel;
    private SendDanmuButton danmakuPanel;
    CashBagPopController bottomBar;
    protected RoomErrorHandler giftPanel;
    protected GiftEffectController userCardView;
    protected VideoLoadingView videoController;
    protected RoomPopLayout roomInfoView;
    NoVideoPanel hornView;
    RoomAlertController wallView;
    protected RoomPopPresenter switchRoomView;
    protected DanmakuOverlay danmakuView;
    protected TopBarAutoHider chatView;
    protected TopRankBar roomCoreView;
    protected Dialog loadingDialog;
    /**
     * Room id seen at the last handled switch, starting at 0; handleRoomSwitch compares against it
     * to skip intents for the same room.
     */
    private long lastRoomId;
    /**
     * Built lazily and kept, so createRoomAdapter returns the same listener on every call.
     */
    protected MessageListener messageListener;
    /**
     * Kept across onCreateView calls so the fragment reuses one inflated hierarchy, and all
     * controllers stay bound to it.
     */
    protected View rootView;
    /**
     * Set when onCreateView hands back the reused root, so onActivityCreated returns early and
     * does not register listeners or build controllers a second time.
     */
    private boolean viewCreated4;
    protected RoomInfo3 roomInfo;
    /**
     * Registration ids returned in onActivityCreated; onDestroy passes them back to unregister
     * this fragment.
     */
    private String socketListenerId;
    private String hornListenerId;
    /**
     * Built in initLoadingDialog and shared by the VIP purchase and nickname-change flows; the
     * matching bus events dismiss it when the server answers.
     */
    protected KkProgressDialog progressDialog;
    protected boolean paused;
    /**
     * Sent with every UserRelationTask from requestRoomDetail; only handleRoomSwitch updates it.
     */
    protected long currentRoomId;
    protected boolean visibleToUser;
    /**
     * Seat-invite data that showInviteDialog renders and that the VIP purchase result event reads
     * when it builds its reply message.
     */
    SeatInfo inviteInfo;
    private Dialog invitedDialog;
    private View invitedDialogView;
    protected int roomType;
    private boolean needsRefresh;
    /**
     * Starts as "not a visitor", but handleRoomSwitch later stores "token present". A mismatch
     * with the current token state is how a login change is detected.
     */
    protected boolean vipFlag = !AppSettings.getInstance().isVisitor();
    /**
     * Created with the fragment and nulled in onDestroy; asynchronous callbacks check it for null
     * so that results arriving after destruction are dropped.
     */
    protected Handler mainHandler = new Handler();
    /**
     * Toggled by onKeyboardShow and onKeyboardHide; click handlers read it to ignore taps while
     * the soft keyboard is up.
     */
    private boolean keyboardShowing = false;
    /**
     * Mirrors the last visibility passed to danmakuListener.setVisible.
     */
    protected boolean keyboardEnabled = true;
    /**
     * Run in insertion order every time onRoomInited fires, for work that needs room info to exist
     * first.
     */
    List<Task2> pendingTasks = new ArrayList<>();
    private StringCallback chatListener;
    protected PanelCallback roomEventListener;
    protected RefreshListener shareListener;
    protected RoomPanelView menuListener;
    PlayerStateCallback enterListener;
    protected GameViewCallback menuEventListener;
    BottomBarListener danmakuButtonListener;
    protected RoomPanelListener danmakuListener;
    PopupLifecycle giftListener;
    OnEmoSelectListener chatMessageListener;
    private RoomMemMenuPop.UserSelectListener giftDialogListener;
    protected RoomMemMenuPop.MenuActionListener giftPanelListener;
    protected ChatMessage.ClickListener chatClickListener;
    protected PanelHost chatPanelListener;
    CanHandleCheck roomStateListener;

    /**
     * Every listener the controllers need is assigned here, before any view exists, so
     * initRoomViews can pass them on as soon as the root view is inflated.
     */
    public BaseMeshowHoriFragment() {
        new ShowListener() {
            @Override
            public void onHidden() {
            }

            @Override
            public void onShown() {
            }
        };
        // Input callback for the danmaku popup: blocked users are sent to login, and everyone else
        // has the text sent as a chat message, after which the popup closes.
        chatListener = new StringCallback() {
            @Override
            public void onValue(String value) {
                // isChatBlocked also starts the presenter login flow, so returning here leaves the
                // user on the login prompt instead of silently dropping the text.
                if (isChatBlocked()) {
                    return;
                }
                String chatMsg = SnsMessageBuilder.buildChatMessage(0, -1L, value, 0, 0);
                getPresenter().sendMessage(chatMsg);
                // sharePopup is only created in initRoomViews, so the check covers sends that
                // arrive before the views are built.
                if (sharePopup != null) {
                    sharePopup.dismiss();
                }
            }
        };
        // Shared by TopRankBar and the default RoomPopLayout. Only refresh and onOpen do any work:
        // they reload the room info view and run the room-entered steps.
        roomEventListener = new PanelCallback() {
            @Override
            public void refresh() {
                if (roomInfoView != null) {
                    roomInfoView.onRefresh();
                }
            }

            @Override
            public void onOpen() {
                // notifyRoomEntered calls roomInfoView.showMenu without a null check, so this
                // callback needs initRoomViews to have run.
                notifyRoomEntered();
            }

            @Override
            public void setState(int count) {
            }

            @Override
            public void setRoomId(long userId) {
            }

            @Override
            public void start() {
            }

            @Override
            public void onClose() {
            }
        };
        shareListener = new RefreshListener() {
            @Override
            public void onRefresh() {
                if (chatView != null) {
                    chatView.showTop();
                }
            }
        };
        // Used by the no-video panel. setVisible(true) asks for a room-enter relation lookup and
        // false asks for the room detail lookup, both for the current room; setEnabled starts or
        // stops playback.
        menuListener = new RoomPanelView() {
            @Override
            public void setVisible(boolean follow) {
                if (isChatBlocked()) {
                    return;
                }
                if (follow) {
                    requestRoomEnter(getRoomId());
                } else {
                    requestRoomDetail(getRoomId());
                }
            }

            @Override
            public void setEnabled(boolean active) {
                DebugLog.verbose(TAG, "=======onVideoChange bShow = " + active);
                if (active) {
                    getPresenter().startPlay();
                } else {
                    getPresenter().stopPlay();
                }
            }

            @Override
            public void setRoomNode(RoomNode node) {
                // Jumps to the room described by the node, tagging the channel action with
                // "Room.EndLive.Rec" so the source of the entry is recorded.
                AppUtils.joinRoomWithSource(getRoomView(), node.userId, node.roomId, node.roomSource, node.streamType,
                        AppUtils.buildChannelAction((String) null, "Room.EndLive.Rec"));
            }

            @Override
            public void clear() {
            }

            @Override
            public boolean isActive() {
                return false;
            }
        };
        // Given to RoomErrorHandler: hiding the error exits the room and cancelling hides it,
        // while showing only runs the login check.
        enterListener = new PlayerStateCallback() {
            @Override
            public void onShow() {
                isChatBlocked();
            }

            @Override
            public void onHide() {
                getPresenter().exitRoom();
            }

            @Override
            public void onCancel() {
                getPresenter().hideRoom();
            }
        };
        getMenuListener();
        new ShowHideListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onHide() {
            }
        };
        // onReport logs the click, then opens the report page for whoever should be reported. In a
        // room of type 30 it prefers the actor currently on stage and falls back to the room owner
        // when no actor is known or the actor id is 0; in other rooms it reports the owner
        // directly.
        menuEventListener = new GameViewCallback() {
            @Override
            public void onReport() {
                StatisticsReporter.insertNormalPage(getRoomView(), "310", "31006");
                if (isChatBlocked()) {
                    return;
                }
                if (getRoomType() == 30) {
                    // 节目房优先举报当前主播
                    UserInfo actor;
                    if (roomInfoView != null) {
                        // The cast relies on room type 30 always using a roomInfoView that is a
                        // ProgramRankPopup; any other RoomPopLayout would throw ClassCastException
                        // here.
                        actor = ((ProgramRankPopup) roomInfoView).getCurrentActor();
                    } else {
                        actor = null;
                    }
                    if (actor != null && actor.getUserId() != 0L) {
                        RoomUtils.openUserReport(getRoomView(), actor.getUserId(), actor.getNickName());
                    } else {
                        RoomUtils.openUserReport(getRoomView(), getRoomId(), getRoomInfo().getNickName());
                    }
                } else {
                    RoomUtils.openUserReport(getRoomView(), getRoomId(), getRoomInfo().getNickName());
                }
            }

            @Override
            public void hide() {
                StatisticsReporter.insertNormalPage(getRoomView(), "310", "31005");
                // Despite its name, this callback opens the share sheet through the presenter
                // after logging.
                getPresenter().showShare();
            }

            @Override
            public void showGame(RoomGameInfo roomGameInfo) {
            }

            @Override
            public boolean isActive() {
                return false;
            }
        };
        // Bottom-bar actions for the danmaku button. Most entry points first pass through
        // isChatBlocked, so visitors are routed to login instead of the feature.
        danmakuButtonListener = new BottomBarListener() {
            @Override
            public void onConfirm() {
                if (isChatBlocked()) {
                    return;
                }
                // The top bar is hidden while the input popup is open, and the popup's send
                // listener shows it again.
                chatView.hideTop();
                showDanmakuChatView();
            }

            @Override
            public void onGiftClick() {
                StatisticsReporter.insertRemark("300", "30003", new String[]{"roomId", "" + CommonConfig.openRoomId});
                getPresenter().openGift(0, "");
            }

            @Override
            public void onShowGift() {
                chatPanel.showGiftPanel();
            }

            @Override
            public void onMoreClick() {
                isChatBlocked();
            }

            @Override
            public boolean canChat() {
                return !isChatBlocked();
            }

            // Returns true only when the user may chat: blocked users get false and a login
            // prompt, and users who still have to bind a phone get false and a hint message.
            @Override
            public boolean checkPhone() {
                if (isChatBlocked()) {
                    return false;
                }
                if (AppUtils.needBindPhone()) {
                    AppUtils.showMessage(getRoomView(), getRoomView().getString(R.string.kk_chat_check_phone_hint));
                    return false;
                }
                return true;
            }

            @Override
            public void onBindPhone() {
                AppUtils.hideSoftKeyboard(getRoomView());
                needsRefresh = true;
            }

            @Override
            public void onViewShown() {
            }

            @Override
            public void onViewHidden() {
            }

            @Override
            public void onReset() {
            }

            @Override
            public void onRelease() {
            }
        };
        // Toggles danmaku display. The toast is shown only once the room is inited, so setting the
        // initial state during setup stays silent. Enabling starts the danmaku stream and the
        // first-charge animation; disabling stops the stream and shakes the gift button.
        danmakuListener = new RoomPanelListener() {
            @Override
            public void setVisible(boolean active) {
                keyboardEnabled = active;
                if (isRoomInited()) {
                    if (active) {
                        AppUtils.showToastCompat(getRoomView(), R.string.kk_danma_gidt_has_open);
                    } else {
                        AppUtils.showToastCompat(getRoomView(), R.string.kk_danma_gift_has_close);
                    }
                }
                if (active) {
                    // danmakuPanel and danmakuView are built in initRoomViews, so this must not be
                    // called before the views exist.
                    danmakuPanel.startFirstChargeAnim();
                    danmakuView.startDanmaku();
                } else {
                    danmakuView.stopDanmaku();
                    danmakuPanel.shakeGiftButton();
                }
            }

            @Override
            public void onHide() {
                StatisticsReporter.insertRemark("300", "30003", new String[]{"roomId", "" + CommonConfig.openRoomId});
                getPresenter().openGift(0, "");
            }

            @Override
            public void onDismiss() {
                StatisticsReporter.insertNormalPage(getRoomView(), "300", "30004");
            }

            @Override
            public void refresh() {
                // Leaves full screen only when the fragment type carries the flag that
                // TypeCodeMapper.hasFlagTwo checks; otherwise refresh does nothing.
                if (TypeCodeMapper.hasFlagTwo(getFragmentType())) {
                    getPresenter().exitFullScreen();
                }
            }

            @Override
            public void onShow() {
                StatisticsReporter.insertRemark("300", "30002", new String[]{"roomId", "" + CommonConfig.openRoomId});
                getPresenter().exitRoom();
            }
        };
        // Passed to the video player panel: onReset requests the current room's detail lookup for
        // logged-in users and logs the action; the other callbacks do nothing.
        giftListener = new PopupLifecycle() {
            @Override
            public void onReset() {
                if (isChatBlocked()) {
                    return;
                }
                requestRoomDetail(getRoomId());
                StatisticsReporter.insertRemark("300", "30006", new String[]{"roomId", "" + CommonConfig.openRoomId});
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onHide() {
            }
        };
        new SlipListener() {
            @Override
            public void onTap(float x, float y) {
                resetState();
            }

            @Override
            public void onSlideCancel() {
                userCardView.hideEffect();
                StatisticsReporter.insertNormalPage((Context) null, "300", "30022");
            }

            @Override
            public void onSlideBegin() {
                userCardView.setGestureEnabled(false);
                bottomBar.setGestureEnabled(false);
            }

            @Override
            public void onSlideFinish() {
                userCardView.setGestureEnabled(true);
                bottomBar.setGestureEnabled(true);
            }

            @Override
            public void onExit() {
                presenter.exitRoom();
            }

            @Override
            public void onSlide(float distance) {
                userCardView.hideEffect();
                Math.abs(distance);
                int slideDistance = SlipView.slipDistance;
            }

            @Override
            public boolean onFling(float velocity) {
                userCardView.showEffect();
                return false;
            }

            @Override
            public void onPreviousRoom(RoomNode node, Bitmap bitmap) {
            }

            @Override
            public void onNextRoom(RoomNode node, Bitmap bitmap) {
            }
        };
        // Dispatches links tapped in chat. Blocked users may still follow type 1 links. For
        // example, a visitor tapping a type 2 link returns here, while a type 1 link goes on to
        // the switch, although isChatBlocked has already started login.
        chatMessageListener = new OnEmoSelectListener() {
            @Override
            public void onLinkClick(String content, int type) {
                if (isChatBlocked() && 1 != type) {
                    return;
                }
                switch (type) {
                    case 1:
                        // 房间跳转
                        if (RoomUtils.handleRoomUrl(BaseMeshowHoriFragment.this, content, getRoomId())) {
                            refreshRoomAfterSwitch();
                        }
                        break;
                    case 2:
                        onCloseRequest();
                        break;
                    case 3:
                        StatisticsReporter.insertNormalPage(getRoomView(), "28", "808");
                        break;
                    default:
                        break;
                }
            }
        };
        // For a selected user, an id held in AppSettings goes through the room-enter relation
        // request; any other id goes through the room-detail request.
        giftDialogListener = new RoomMemMenuPop.UserSelectListener() {
            @Override
            public void onUserSelected(long userId) {
                if (AppSettings.getInstance().containsId(userId)) {
                    requestRoomEnter(userId);
                } else {
                    requestRoomDetail(userId);
                }
            }
        };
        // Carries out a member-menu action by its code. Codes 1 and 19 to 22 all send a mute
        // message and differ only in the length passed; 2 and 3 send kick and block messages; 4
        // opens the report screen; 5 to 7 close the menus, with 5 also setting the gift target; 9
        // opens family info.
        giftPanelListener = new RoomMemMenuPop.MenuActionListener() {
            @Override
            public void onAction(int action, long userId, String nickName, boolean isMystery, String extra,
                                 boolean extraFlag) {
                // Any action closes the current popup first, so the menu never stays open behind
                // the result.
                if (sharePopup != null) {
                    sharePopup.dismiss();
                }
                // 游客只能执行部分操作
                if (AppSettings.getInstance().isVisitor() && action != -1 && action != 8 && action != 9
                        && action != 5) {
                    isChatBlocked();
                    return;
                }
                if (action != -1) {
                    switch (action) {
                        case 1:
                            presenter.sendMessage(SnsMessageBuilder.buildMuteMessage(userId, 5L));
                            break;
                        case 2: {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            String msg = SnsMessageBuilder.buildKickMessage(userId);
                            presenter.sendMessage(msg);
                            break;
                        }
                        case 3: {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            String msg = SnsMessageBuilder.buildBlockMessage(userId);
                            presenter.sendMessage(msg);
                            break;
                        }
                        case 4:
                            // The report screen is looked up by class name at run time and opened
                            // only for logged-in users with a token; if the class is absent the
                            // exception is printed and nothing opens.
                            if (!AppSettings.getInstance().isVisitor()
                                    && !TextUtils.isEmpty(AppSettings.getInstance().getToken())) {
                                try {
                                    Intent intent = new Intent(getRoomView(),
                                            Class.forName("com.galmeto.meshow.userreport.UserReport"));
                                    intent.putExtra("com.galmeto.meshow.room.UserReport.toUserId", userId);
                                    intent.putExtra("com.galmeto.meshow.room.UserReport.toUserName", nickName);
                                    startActivity(intent);
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case 5:
                            // getGiftListener can be overridden; the default returns this same
                            // listener, whose onDismiss closes every roomInfoView popup.
                            getGiftListener().onDismiss();
                            chatPanel.setGiftTarget(userId, nickName, extra);
                            break;
                        case 6:
                            getGiftListener().onDismiss();
                            break;
                        case 7:
                            getGiftListener().onDismiss();
                            needsRefresh = true;
                            break;
                        case 8:
                        case 10:
                            // Codes 8 and 10 close the popup and log the event only when a member
                            // menu is the pop currently showing.
                            if (sharePopup != null && sharePopup.getCurrentPop() instanceof RoomMemMenuPop
                                    && sharePopup.isShowing()) {
                                sharePopup.dismiss();
                                StatisticsReporter.insertNormalPage(getRoomView(), "303", "97");
                            }
                            break;
                        case 9:
                            showFamilyInfo(userId);
                            break;
                        case 19:
                            presenter.sendMessage(SnsMessageBuilder.buildMuteMessage(userId, 60L));
                            break;
                        case 20:
                            presenter.sendMessage(SnsMessageBuilder.buildMuteMessage(userId, 1440L));
                            break;
                        case 21:
                            presenter.sendMessage(SnsMessageBuilder.buildMuteMessage(userId, 10080L));
                            break;
                        case 22:
                            presenter.sendMessage(SnsMessageBuilder.buildMuteMessage(userId, 43200L));
                            break;
                        default:
                            break;
                    }
                } else if (!isMystery) {
                    AppUtils.openUserProfile(getRoomView(), userId, "303");
                }
            }

            @Override
            public void onDismiss() {
                if (roomInfoView != null) {
                    roomInfoView.dismissAll();
                }
            }

            @Override
            public void onOwnerMenu(RoomInfo2 item) {
            }

            @Override
            public void onUserMenu(RoomInfo2 item) {
            }
        };
        // Routes taps on chat lines to one of three actions: links go to chatMessageListener, horn
        // messages offer a jump to the sender's room, and user lines open the user popup. Taps are
        // ignored while the keyboard is showing.
        chatClickListener = new ChatMessage.ClickListener() {
            @Override
            public void onMessageClick(final ChatMessage message) {
                if (isKeyboardShowing()) {
                    return;
                }
                if (message instanceof ChatMessage.Link) {
                    ChatMessage.Link link = (ChatMessage.Link) message;
                    chatMessageListener.onLinkClick(link.getUrl(), link.getType());
                } else if (message instanceof ChatMessage.Horn) {
                    // Horn taps do nothing until the room is inited, because the dialog text reads
                    // the current room info.
                    if (!isRoomInited()) {
                        return;
                    }
                    try {
                        ChatMessage.HornInfo hornInfo = ((ChatMessage.Horn) message).getHornInfo();
                        if (hornInfo == null) {
                            return;
                        }
                        // The horn sender's user id is used both as the target room id and as the
                        // user id when joining. A value of 0 or less shows "room not exists", and
                        // the id of the current room shows a "current room" toast.
                        final long targetRoomId = hornInfo.user.getUserId();
                        String actorName = getRoomInfo().getNickName();
                        final int roomSource = hornInfo.user.getRoomSource();
                        final int streamType = hornInfo.user.getStreamType();
                        if (targetRoomId > 0L) {
                            if (targetRoomId != getRoomId()) {
                                KkDialog.Builder builder = new KkDialog.Builder(getRoomView());
                                builder.setTitle(ResUtil.getDefaultTitle());
                                // The message is chosen by whether the current room owner has a
                                // nickname, not by any field of the horn sender.
                                if (!TextUtils.isEmpty(actorName)) {
                                    builder.setMessage(ResUtil.getString(R.string.kk_room_horn_to_room));
                                } else {
                                    builder.setMessage(ResUtil.getString(R.string.kk_room_horn_to_room_noname));
                                }
                                builder.setPositiveButton(R.string.kk_in, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The entry source is set before joining. The channel tag
                                        // is RedHorn for horn kind 2 and NoticeHorn otherwise,
                                        // which relies on every ChatMessage.Horn being a
                                        // HornMessage for the cast to succeed.
                                        CommonConfig.enterFrom = 4;
                                        String channel = AppUtils.buildChannelAction((String) null,
                                                ((HornMessage) message).getKind() == 2 ? "RedHorn" : "NoticeHorn");
                                        CommonRoom room = getRoomView();
                                        AppUtils.joinRoomWithSource(room, targetRoomId, targetRoomId, roomSource,
                                                streamType, channel);
                                        StatisticsReporter.insert2RoomRemark(getRoomView(), "28", "807", targetRoomId, null, null);
                                        StatisticsReporter.insert2RoomRemark(getRoomView(), "300", "30010", targetRoomId, null,
                                                null);
                                    }
                                });
                                builder.setNegativeButton(R.string.kk_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                                builder.create().show();
                            } else {
                                AppUtils.showToastCompat(getRoomView(), R.string.kk_room_current);
                            }
                        } else {
                            AppUtils.showToast(getRoomView(), getResourceString(R.string.kk_room_not_exists));
                        }
                    } catch (Exception e) {
                    }
                } else if (message instanceof ChatMessage.User) {
                    // Tapping your own line opens the popup with the stored self info rather than
                    // the copy carried in the message.
                    UserInfo user = ((ChatMessage.User) message).getUser();
                    if (AppSettings.getInstance().isSelf(user.getUserId())) {
                        openRoomSwitch(AppSettings.getInstance().getSelfInfo());
                        return;
                    }
                    openRoomSwitch(user);
                }
            }

            @Override
            public void onUserClick(UserInfo user) {
                if (isKeyboardShowing()) {
                    return;
                }
                if (AppSettings.getInstance().isSelf(user.getUserId())) {
                    openRoomSwitch(AppSettings.getInstance().getSelfInfo());
                    return;
                }
                openRoomSwitch(user);
            }

            @Override
            public void onUserIdClick(long userId) {
                if (isKeyboardShowing()) {
                    return;
                }
                if (AppSettings.getInstance().isSelf(userId)) {
                    openRoomSwitch(AppSettings.getInstance().getSelfInfo());
                    return;
                }
                // The member lookup returns through a callback, and its result is posted to
                // mainHandler to open the popup. A null handler means the fragment has been
                // destroyed, so the result is dropped.
                RoomInfoCache.load(new RoomInfoCache.LoadRequest(userId), new RoomInfoCache.RoomInfoCallback() {
                    @Override
                    public void onRoomInfo(final RoomMember member) {
                        if (mainHandler == null) {
                            return;
                        }
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                openRoomSwitch(member);
                            }
                        });
                    }
                });
            }

            @Override
            public void onUserLongClick(UserInfo user) {
            }
        };
        new ChatPanelCallback() {
            @Override
            public void onTextInput(String text) {
                getPresenter().sendMessage(text);
            }

            @Override
            public void setVoiceMode(boolean active) {
                if (active) {
                    clearPendingState();
                } else {
                    AppUtils.hideSoftKeyboard(getRoomView());
                }
            }

            @Override
            public void onPanelReset() {
                resetState();
            }

            @Override
            public boolean onEmojiToggle(boolean enabled) {
                return checkCanSpeak(enabled);
            }

            @Override
            public void onToolbarOpen() {
            }

            @Override
            public void onSend(int uid, String name) {
            }

            @Override
            public void onPanelClose() {
            }
        };
        new PasterLoadListener() {
            @Override
            public void onReset() {
                presenter.sendMessage(SnsMessageBuilder.buildFlagRequest());
            }

            @Override
            public void onResult(int resultCode, String desc, DataHolder result) {
            }
        };
        // Host callbacks for the gift panel. loadGiftData reloads room data only when GiftManager
        // reports it is not ready, which avoids a second load once gifts are cached.
        chatPanelListener = new PanelHost() {
            @Override
            public boolean isBlocked() {
                return isChatBlocked();
            }

            @Override
            public boolean isPanelReady() {
                return isRoomInited();
            }

            @Override
            public void loadGiftData() {
                if (!GiftManager.getInstance().isReady()) {
                    loadRoomData();
                }
            }

            @Override
            public void onPanelShow() {
                clearPendingState();
            }

            @Override
            public void setPanelVisible(boolean add) {
                danmakuPanel.setGiftTipVisible(add);
            }

            @Override
            public void onBatchTaken(Batch batch) {
            }

            @Override
            public void onSwitchBatch() {
            }

            @Override
            public boolean isInteractive() {
                return false;
            }

            @Override
            public void onResetCount() {
            }

            @Override
            public void onCheckBatch() {
            }
        };
        // Lets the gift effect controller act only after the room is inited.
        roomStateListener = new CanHandleCheck() {
            @Override
            public boolean canHandle() {
                return isRoomInited();
            }
        };
        new InputCallback() {
            @Override
            public void onInputText(String text) {
            }

            @Override
            public void onInputStateChanged(boolean state) {
            }
        };
    }

    /**
     * Exiting the room is how a handled in-chat room URL hands off to the new room; the check
     * covers a presenter that has not yet been created.
     */
    private void refreshRoomAfterSwitch() {
        if (presenter != null) {
            presenter.exitRoom();
        }
    }

    /**
     * Outside taps cannot dismiss the dialog, but cancelling it with back finishes the whole
     * activity. It must run before the invite-accept and nickname-confirm handlers, which call
     * progressDialog without a null check.
     */
    private void initLoadingDialog() {
        progressDialog = new KkProgressDialog(getRoomView());
        progressDialog.setMessage(getResourceString(R.string.kk_loading));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                getRoomView().finish();
            }
        });
    }

    public static boolean isRoomActive() {
        return roomActive;
    }

    /**
     * Builds a fresh controller callback for the cash-bag bar. Buying VIP opens the shop at type
     * 0, which is the VIP URL, and showing the popup turns gestures back on for both the effect
     * view and the bottom bar.
     */
    private PopupControl createBuyVipListener() {
        return new PopupControl() {
            @Override
            public boolean isBlocked() {
                return isChatBlocked();
            }

            @Override
            public void onBuyVip() {
                openShopPage(getRoomId(), 0);
            }

            @Override
            public void onShow(int type) {
                userCardView.setGestureEnabled(true);
                bottomBar.setGestureEnabled(true);
            }

            @Override
            public void dismiss() {
            }
        };
    }

    // 余额变化时刷新邀请对话框
    private void refreshInviteDialog() {
        // Acts only while the invite dialog is on screen. It redraws the balance and compares it
        // with the seat start time, the same value the dialog shows as the price. For example,
        // with a balance of 500 and a price of 800, the "not enough" line appears and the button
        // switches to recharge.
        if (invitedDialogView != null && invitedDialog != null && invitedDialog.isShowing()) {
            TextView overMoney = (TextView) invitedDialogView.findViewById(R.id.over_money);
            TextView acceptBtn = (TextView) invitedDialogView.findViewById(R.id.accept);
            TextView notEnoughMoney = (TextView) invitedDialogView.findViewById(R.id.not_enough_money);
            notEnoughMoney.setVisibility(View.GONE);
            if (inviteInfo != null) {
                overMoney.setText(getRoomView().getString(R.string.kk_room_be_invited_vip_over,
                        AppUtils.formatCount(AppSettings.getInstance().getMoney())));
                boolean isMoneyEnough = AppSettings.getInstance().getMoney() >= inviteInfo.getSeatStartTime();
                if (isMoneyEnough) {
                    notEnoughMoney.setVisibility(View.GONE);
                    acceptBtn.setText(getRoomView().getString(R.string.kk_room_be_invited_vip_accept));
                } else {
                    notEnoughMoney.setVisibility(View.VISIBLE);
                    acceptBtn.setText(getRoomView().getString(R.string.kk_room_be_invited_vip_recharge));
                }
            }
        }
    }

    public static void clearRoomActive() {
        roomActive = false;
    }

    /**
     * Kept as a separate entry point for taps and panel resets; it only clears pending state.
     */
    private void resetState() {
        clearPendingState();
    }

    /**
     * Shows the seat invite. The Dialog and its view are built once and refilled on every call,
     * and click listeners are reset each time so they read the current inviteInfo. The dialog
     * cannot be cancelled, so it closes only through refuse, accept, or onDestroy.
     */
    final void showInviteDialog() {
        if (inviteInfo != null && !getRoomView().isFinishing()) {
            if (invitedDialog == null) {
                invitedDialog = new Dialog(getRoomView(), R.style.Theme_KKDialog);
            }
            invitedDialog.setCanceledOnTouchOutside(false);
            invitedDialog.setCancelable(false);
            if (invitedDialogView == null) {
                invitedDialogView = LayoutInflater.from(getRoomView().getBaseContext())
                        .inflate(R.layout.kk_room_be_invited_vip_dialog, null);
            }
            TextView name = (TextView) invitedDialogView.findViewById(R.id.name);
            ImageView vipIcon = (ImageView) invitedDialogView.findViewById(R.id.vip_img);
            TextView vipTime = (TextView) invitedDialogView.findViewById(R.id.vip_time);
            TextView vipMoney = (TextView) invitedDialogView.findViewById(R.id.vip_money);
            TextView overMoney = (TextView) invitedDialogView.findViewById(R.id.over_money);
            TextView notEnoughMoney = (TextView) invitedDialogView.findViewById(R.id.not_enough_money);
            TextView refuseBtn = (TextView) invitedDialogView.findViewById(R.id.refuse);
            TextView acceptBtn = (TextView) invitedDialogView.findViewById(R.id.accept);
            notEnoughMoney.setVisibility(View.GONE);
            if (inviteInfo != null) {
                name.setText(Html.fromHtml(getRoomView().getString(R.string.kk_room_be_invited_vip_name,
                        inviteInfo.getSeatNote())));
                // The icon is loaded from the seat name field as an image source, using the
                // application context so the request is not tied to this fragment.
                GlideHelper.with(getContext().getApplicationContext())
                        .load(inviteInfo.getSeatName())
                        .into(vipIcon);
                vipTime.setText(getRoomView().getString(R.string.kk_room_be_invited_vip_name_time,
                        String.valueOf(inviteInfo.getSeatState())));
                vipMoney.setText(Html.fromHtml(getRoomView().getString(R.string.kk_room_be_invited_vip_money,
                        AppUtils.formatCount(inviteInfo.getSeatStartTime()))));
                overMoney.setText(getRoomView().getString(R.string.kk_room_be_invited_vip_over,
                        AppUtils.formatCount(AppSettings.getInstance().getMoney())));
                boolean isMoneyEnough = AppSettings.getInstance().getMoney() >= inviteInfo.getSeatStartTime();
                if (isMoneyEnough) {
                    notEnoughMoney.setVisibility(View.GONE);
                    acceptBtn.setText(getRoomView().getString(R.string.kk_room_be_invited_vip_accept));
                } else {
                    notEnoughMoney.setVisibility(View.VISIBLE);
                    acceptBtn.setText(getRoomView().getString(R.string.kk_room_be_invited_vip_recharge));
                }
            }

            //拒绝
            refuseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (inviteInfo == null) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    // Refuse replies with result status 1 for prop 10010315. The VIP purchase
                    // event later replies with 2 on success and 3 on failure, echoing the same
                    // seat end time and portrait.
                    presenter.sendMessage(RoomMessageBuilder.buildPropResult(10010315, 1, inviteInfo.getSeatEndTime(),
                            inviteInfo.getSeatPortrait()));
                    invitedDialog.dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            acceptBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (inviteInfo == null) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    // The balance is checked again at click time, because it may have changed
                    // since the dialog was drawn. With enough money it starts the purchase and
                    // shows the progress dialog, which the 10005010 event later dismisses.
                    // Otherwise a logged-in user is sent to the payment screen.
                    if (AppSettings.getInstance().getMoney() >= inviteInfo.getSeatStartTime()) {
                        HttpManager2.getInstance().buyVip(inviteInfo.getSeatIndex(), inviteInfo.getSeatState(),
                                getRoomId(), inviteInfo.getSeatStartTime());
                        invitedDialog.dismiss();
                        progressDialog.setMessage(getResourceString(R.string.kk_room_invited_buy_ing));
                        progressDialog.show();
                    } else {
                        if (isChatBlocked()) {
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                        if (!AppUtils.openPayments(getRoomView(), getRoomId())) {
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            invitedDialog.setContentView(invitedDialogView);
            invitedDialog.show();
        }
    }

    /**
     * Opens the danmaku input popup, which sends through chatListener and shows the top bar again
     * after each send. The popup's soft input mode is copied onto the shared popup helper before
     * it is shown.
     */
    private void showDanmakuChatView() {
        DebugLog.info(TAG, "showDanmakuChatView");
        DanmuInputPopup pop = new DanmuInputPopup(getRoomView(), chatListener);
        pop.setSendListener(new DanmuInputPopup.OnSendListener() {
            @Override
            public void onSend() {
                chatView.showTop();
            }
        });
        sharePopup.setPop(pop);
        int softInputMode = pop.getSoftInputMode();
        DebugLog.info(TAG, "softInputMode = " + softInputMode);
        sharePopup.setSoftInputMode(pop.getSoftInputMode());
        sharePopup.show(80);
    }

    @Override
    public void onRoomPause() {
        HoriGroupManager.getInstance().onStop();
    }

    @Override
    public void onRoomResume() {
        HoriGroupManager.getInstance().onRoomResume();
    }

    /**
     * roomInfo is taken from the activity only after super has marked the room inited. The group
     * manager is told about the loaded room before the queued tasks run, so they can rely on it.
     */
    @Override
    public void onRoomInited() {
        super.onRoomInited();
        roomInfo = getRoomView().getRoomInfo();
        HoriGroupManager.getInstance().onRoomLoaded(roomInfo);
        for (int i = 0; i < pendingTasks.size(); i++) {
            pendingTasks.get(i).execute();
        }
    }

    /**
     * Builds the share sheet. Every target dismisses the popup first and then shares the current
     * room: copy link shares a link, poster shares a poster, and all other targets use the generic
     * share.
     */
    @Override
    public void showSharePopup() {
        SharePop sharePop = ShareManager.getInstance().getShareFactory().createSharePop(getRoomView());
        sharePop.setOnWechatClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                sharePopup.dismiss();
                AppUtils.shareRoom(getRoomView(), getRoomId());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        sharePop.setOnMomentsClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                sharePopup.dismiss();
                AppUtils.shareRoom(getRoomView(), getRoomId());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        sharePop.setOnQQClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                sharePopup.dismiss();
                AppUtils.shareRoom(getRoomView(), getRoomId());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        sharePop.setOnQzoneClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                sharePopup.dismiss();
                AppUtils.shareRoom(getRoomView(), getRoomId());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        sharePop.setOnWeiboClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                sharePopup.dismiss();
                AppUtils.shareRoom(getRoomView(), getRoomId());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        sharePop.setOnCopyLinkClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                sharePopup.dismiss();
                AppUtils.shareRoomLink(getRoomView(), getRoomId());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        sharePop.setOnFacebookClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                sharePopup.dismiss();
                AppUtils.shareRoom(getRoomView(), getRoomId());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        sharePop.setOnTwitterClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                sharePopup.dismiss();
                AppUtils.shareRoom(getRoomView(), getRoomId());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        sharePop.setOnPosterClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                sharePopup.dismiss();
                AppUtils.shareRoomPoster(getRoomView(), getRoomId());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        sharePop.setOnLineClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                sharePopup.dismiss();
                AppUtils.shareRoom(getRoomView(), getRoomId());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        sharePopup.setPop(sharePop);
        sharePopup.show(80);
    }

    @Override
    public void onVideoPrepareEnd() {
        // Waits 500 ms before revealing the room container and stopping the loading animation. The
        // delayed task is cleared along with the handler in onDestroy and onRoomDestroy.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DebugLog.verbose("roomdev", "Video loading end");
                getRoomContainer().setVisibility(View.VISIBLE);
                videoController.stopLoading();
            }
        }, 500L);
    }

    @Override
    public MessageListener createRoomAdapter() {
        // Created once and reused, so the room keeps a single event listener bound to this
        // fragment.
        if (messageListener == null) {
            messageListener = new RoomEventListener(this);
        }
        return messageListener;
    }

    /**
     * Playback is stopped once room info arrives, and the static active flag is raised only if the
     * room had already finished initialising.
     */
    @Override
    protected void onRoomInfoReady() {
        HoriGroupManager.getInstance().markReady();
        getPresenter().stopPlay();
        if (isRoomInited()) {
            roomActive = true;
        }
    }

    @Override
    protected void onRoomInfoLoadFailed() {
        // On failure the group manager forgets the room id, a program dialog still open for it is
        // closed, and the active flag drops.
        HoriGroupManager.getInstance().clearRoomId();
        if (programDialog != null && programDialog.isShowing()) {
            programDialog.dismiss();
        }
        roomActive = false;
    }

    protected boolean isKeyboardShowing() {
        return keyboardShowing;
    }

    /**
     * Passes start=true, so checking whether chat is blocked also starts the login flow whenever
     * the answer is yes.
     */
    public boolean isChatBlocked() {
        return checkCanSpeak(true);
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Registers the result callback and the event-bus listener before checking rootView. If the
     * view exists, it adds the keyboard listener and builds the loading dialog and controllers.
     * startVideoLoading needs the video controller and horn view that initRoomViews creates, so
     * that order must hold.
     */
    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
        if (viewCreated4) {
            return;
        }
        socketListenerId = CallbackRegistry.getInstance().registerWithTag(this, "BaseKKMeshowVertRoom");
        hornListenerId = EventBus2.getInstance().register(this);
        if (rootView == null) {
            return;
        }
        getRoomView().addKeyboardListener(rootView, this);
        initLoadingDialog();
        initRoomViews();
        startVideoLoading();
        notifyViewCreated();
    }

    /**
     * On a second call the kept root view is detached from its old parent, because a view can have
     * only one parent. viewCreated4 is then set so that onActivityCreated skips the setup it
     * already did.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(),
                "com.galmeto.meshow.room.UI.base.BaseMeshowHoriFragment", container);
        DebugLog.verbose("roomlife", "BaseMeshow onCreateView");
        if (rootView != null) {
            // 复用已创建的根视图
            ViewGroup oldParent = (ViewGroup) rootView.getParent();
            if (oldParent != null) {
                oldParent.removeView(rootView);
            }
            viewCreated4 = true;
            View view = rootView;
            NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(),
                    "com.galmeto.meshow.room.UI.base.BaseMeshowHoriFragment");
            return view;
        }
        rootView = createContentView(inflater, container, savedInstanceState);
        View view1 = rootView;
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(),
                "com.galmeto.meshow.room.UI.base.BaseMeshowHoriFragment");
        return view1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getRoomView() != null) {
            getRoomView().removeKeyboardListener(this);
        }
        // Uses the same key, getFragmentType() >> 2, that initRoomViews passed to initGroup, so
        // the matching group is released.
        HoriGroupManager.uninitGroup(getFragmentType() >> 2);
        // socketListenerId doubles as the "registered" marker. Both registrations are dropped
        // together and it is nulled, so a second onDestroy does nothing here.
        if (socketListenerId != null) {
            CallbackRegistry.getInstance().unregister(socketListenerId);
            EventBus2.getInstance().unregister(hornListenerId);
            socketListenerId = null;
        }
        // Pending posts are removed and the handler nulled. Callbacks that check for null then
        // stop posting.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        if (invitedDialog != null && invitedDialog.isShowing()) {
            invitedDialog.dismiss();
        }
        if (nickDialog != null && nickDialog.isShowing()) {
            nickDialog.dismiss();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        roomActive = false;
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), isVisible());
        super.onPause();
        // The paused flag and the group manager follow the fragment lifecycle; onResume reverses
        // both.
        paused = true;
        HoriGroupManager.getInstance().onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(),
                "com.galmeto.meshow.room.UI.base.BaseMeshowHoriFragment");
        super.onResume();
        paused = false;
        HoriGroupManager.getInstance().onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.galmeto.meshow.room.UI.base.BaseMeshowHoriFragment");
    }

    /**
     * UI初始化，包括视图控制器创建，视图和控制器关联结合
     */
    protected void initRoomViews() {
        getRoomView().getWindow().setSoftInputMode(48);
        HoriGroupManager.initGroup(getFragmentType() >> 2);
        createRoomPresenter();
        createDanmakuHandler(rootView);

        danmakuPanel = new SendDanmuButton(getRoomView(), rootView, danmakuButtonListener) {
            @Override
            public int getGroupId() {
                return 2;
            }
        };

        // The chat panel, cash-bag bar and user popup presenter all receive this helper, so it has
        // to exist before they are constructed.
        sharePopup = new PopupWindowHelper(findRootChild(R.id.room_root));

        videoPlayer = createVideoPlayer(rootView, giftListener, getRoomView());
        chatPanel = createChatPanel();
        bottomBar = new CashBagPopController(getRoomView(), rootView, sharePopup, createBuyVipListener()) {
            @Override
            public int getGroupId() {
                return 2;
            }
        };

        giftPanel = new RoomErrorHandler(this, enterListener) {
            @Override
            public int getGroupId() {
                return 2;
            }
        };

        userCardView = new GiftEffectController(getRoomView(), rootView, roomStateListener) {
            @Override
            public int getGroupId() {
                return 2;
            }
        };

        videoController = new VideoLoadingView(rootView) {
            @Override
            public int getGroupId() {
                return 2;
            }
        };

        roomInfoView = createRoomInfoView();
        wallView = new RoomAlertController(this) {
            @Override
            public int getGroupId() {
                return 2;
            }
        };

        hornView = createHornView();
        new EmptyPanel(getRoomView()) {
            @Override
            public int getGroupId() {
                return 2;
            }
        };

        // The presenter receives roomInfo as it stands when views are built; the field is filled
        // from the activity in onRoomInited.
        switchRoomView = new RoomPopPresenter(getRoomView(), null, getGiftListener(), giftDialogListener, roomInfo,
                sharePopup) {
            @Override
            public int getGroupId() {
                return 2;
            }
        };

        danmakuView = new DanmakuOverlay(getRoomView(), (DanmakuView) rootView.findViewById(R.id.sv_danmaku)) {
            @Override
            public int getGroupId() {
                return 2;
            }
        };

        chatView = new TopBarAutoHider(getRoomView(), rootView) {
            @Override
            public int getGroupId() {
                return 2;
            }
        };

        // Unlike the other controllers, this top bar does not override getGroupId, and it takes
        // the room id and type read at build time.
        roomCoreView = new TopRankBar(getRoomView(), rootView, getRoomId(), getRoomType(), roomEventListener);

        new ClickCallbackBinder(getRoomView(), rootView, shareListener) {
            @Override
            public int getGroupId() {
                return 2;
            }
        };
        HoriGroupManager.getInstance().onLayoutReady();
    }

    /**
     * An override hook: switchRoomView and the member-action codes 5 to 7 go through this method
     * rather than the field, so subclasses can replace the action handling.
     */
    protected RoomMemMenuPop.MenuActionListener getGiftListener() {
        return giftPanelListener;
    }

    protected NoVideoPanel createHornView() {
        return new NoVideoPanel(getRoomView(), rootView, menuListener) {
            @Override
            public int getGroupId() {
                return 2;
            }
        };
    }

    /**
     * The loading dialog is passed as it is when this runs, and the panel also gets the room id,
     * room type and presenter as they stand at view creation.
     */
    protected RoomGiftPanel createChatPanel() {
        return new RoomGiftPanel(getRoomView(), rootView, chatPanelListener, sharePopup, loadingDialog, getRoomId(),
                getRoomType(), getPresenter()) {
            @Override
            public int getGroupId() {
                return 2;
            }
        };
    }

    protected GameViewCallback getMenuListener() {
        return menuEventListener;
    }

    protected RoomPopLayout createRoomInfoView() {
        return new RoomPopLayout(rootView, getRoomView(), roomEventListener, this) {
            @Override
            public int getGroupId() {
                return 2;
            }
        };
    }

    /**
     * Logs the entry with the open room id, then opens the room info menu; roomInfoView must
     * already exist.
     */
    protected void notifyRoomEntered() {
        StatisticsReporter.insertRemark("300", "30019", new String[]{"roomId", "" + CommonConfig.openRoomId});
        roomInfoView.showMenu();
    }

    @Override
    public void onKeyboardHide() {
        // Repeated hide notices are ignored, so only a real show-to-hide change is logged.
        if (!keyboardShowing) {
            return;
        }
        keyboardShowing = false;
        DebugLog.verbose("roomdev", "onKeyboardHide");
    }

    /**
     * Shows the loading animation and hides the no-video hint. It runs once when views are set up
     * and again on each onRoomStart.
     */
    protected void startVideoLoading() {
        DebugLog.verbose("roomdev", "Video loading start");
        videoController.startLoading();
        hornView.hideNoVideo();
    }

    @Override
    public void onRoomStart() {
        startVideoLoading();
    }

    final void setScreenType(int screenType) {
        // Requires roomInfo, which stays null until onRoomInited.
        roomInfo.screenType = screenType;
    }

    public boolean handleRoomSwitch(Intent intent) {
        // changed1 is true when the login state, read as "token present", differs from vipFlag.
        // For example, if vipFlag is true and the token is now empty for the same room, the room
        // is refreshed and the method returns true; with no change and the same room it returns
        // false and does nothing.
        boolean changed1 = !TextUtils.isEmpty(AppSettings.getInstance().getToken()) != vipFlag;
        if (!changed1 && getRoomId() == lastRoomId) {
            return false;
        }
        if (changed1 && getRoomId() == lastRoomId) {
            getPresenter().refreshRoom();
        }
        // The ids and flag are recorded only after the early return, so the next intent is
        // compared against this one; danmaku are paused while the room changes.
        lastRoomId = getRoomId();
        currentRoomId = getRoomId();
        vipFlag = !TextUtils.isEmpty(AppSettings.getInstance().getToken());
        if (danmakuView != null) {
            danmakuView.pauseDanmaku();
        }
        return true;
    }

    @Override
    public void onKeyboardShow(int keyboardHeight) {
        keyboardShowing = true;
        DebugLog.verbose("roomdev", "onKeyboardShown");
    }

    @Override
    public void onSystemUiAutoVisibility(boolean visible) {
        DebugLog.verbose("roomdev", "onSystemUiAutoVisibility " + visible);
    }

    @Override
    public RoomController createPresenter() {
        return new DefaultRoomController(this);
    }

    @Override
    public void onSystemUiVisibility(boolean visible) {
        DebugLog.verbose("roomdev", "onSystemUiVisibility " + visible);
    }

    /**
     * Returns true when the user is a visitor or has no token, which callers treat as "blocked",
     * and false for a logged-in non-visitor. With start set, a blocked result also asks the
     * presenter to start login.
     */
    public boolean checkCanSpeak(boolean start) {
        // 已登录用户可以直接操作，否则引导登录
        if (!AppSettings.getInstance().isVisitor() && !TextUtils.isEmpty(AppSettings.getInstance().getToken())) {
            return false;
        }
        if (start) {
            getPresenter().login();
        }
        return true;
    }

    protected View findRootChild(int id) {
        return rootView.findViewById(id);
    }

    /**
     * The family screen is found by class name at run time and receives the id as an int, so a
     * long outside the int range wraps. If the class is missing, only the stack trace is printed.
     */
    private void showFamilyInfo(long familyId) {
        try {
            Intent intent = new Intent(getRoomView(), Class.forName("com.galmeto.meshow.family.FamilyInfoActivity"));
            Bundle bundle = new Bundle();
            bundle.putInt("familyId", (int) familyId);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setRoomInited(boolean inited) {
        super.setRoomInited(inited);
        // visibleToUser becomes true only when inited is true and it was false before. For
        // example, two inited=true calls in a row leave it true and then false, and any
        // inited=false call sets it false.
        visibleToUser = inited && !visibleToUser;
        HoriGroupManager.getInstance().setActive(inited);
    }

    /**
     * The same flow as tapping a user id in chat: your own id opens your stored info, and any
     * other id is looked up in the cache and opened on the main handler.
     */
    public void enterRoomById(long turnRoomId) {
        if (isKeyboardShowing()) {
            return;
        }
        if (AppSettings.getInstance().isSelf(turnRoomId)) {
            openRoomSwitch(AppSettings.getInstance().getSelfInfo());
            return;
        }
        RoomInfoCache.load(new RoomInfoCache.LoadRequest(turnRoomId), new RoomInfoCache.RoomInfoCallback() {
            @Override
            public void onRoomInfo(final RoomMember member) {
                if (mainHandler == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        openRoomSwitch(member);
                    }
                });
            }
        });
    }

    /**
     * The default player panel shows a ProgramActorCard; subclasses override this to use a
     * different panel.
     */
    protected RoomPanelBase createVideoPlayer(View parent, PopupLifecycle giftListener, Context context) {
        return new RoomPanelBase(parent, giftListener, context) {
            @Override
            protected FkPanel createPanel() {
                return new ProgramActorCard();
            }

            @Override
            public int getGroupId() {
                return 2;
            }
        };
    }

    protected BaseViewController createDanmakuHandler(View parent) {
        return new GiftPanelHolder(parent, danmakuListener);
    }

    @Override
    public void onRoomDestroy() {
        super.onRoomDestroy();
        // Drops the delayed loading task and any other posted work before the group manager is
        // destroyed.
        mainHandler.removeCallbacksAndMessages(null);
        HoriGroupManager.getInstance().destroy();
    }

    @Override
    public boolean onBackPressed(boolean fromKey) {
        // The chat panel is always hidden first. In full-screen mode, back then only leaves full
        // screen; otherwise the group manager decides whether back is consumed.
        if (chatPanel != null) {
            chatPanel.hidePanel();
        }
        if (TypeCodeMapper.hasFlagTwo(getFragmentType())) {
            getPresenter().exitFullScreen();
            return true;
        }
        return HoriGroupManager.getInstance().handleBackPressed(fromKey);
    }

    /**
     * Submits an asynchronous relation task for the given user, scoped to currentRoomId; the
     * answer returns through the task system.
     */
    public void requestRoomDetail(Long uid) {
        TaskDispatcher.getInstance().submit(new UserRelationTask(getRoomView(), uid, currentRoomId));
    }

    public void openShopPage(long roomId, int type) {
        Intent intent = AppUtils.getActionWebviewIntent(getRoomView());
        if (intent == null) {
            return;
        }
        // Type 0 opens the VIP shop, 2 the guard shop, and any other value the car shop. For
        // example, type 1 with room 42 loads the car URL followed by "?fromRoom=42".
        if (type == 0) {
            intent.putExtra("url", ServerUrl.KK_SHOP_BUY_VIP_GO.getUrl() + "?fromRoom=" + roomId);
        } else if (2 == type) {
            intent.putExtra("url", ServerUrl.KK_SHOP_GUARD_URL.getUrl() + "?fromRoom=" + roomId);
        } else {
            intent.putExtra("url", ServerUrl.KK_SHOP_CAR_URL.getUrl() + "?fromRoom=" + roomId);
        }
        intent.putExtra("title", getResourceString(R.string.kk_kktv_shop_title));
        intent.putExtra("roomId", roomId);
        // Started with request code 1; this class's own onActivityResult does nothing with the
        // result.
        startActivityForResult(intent, 1);
    }

    /**
     * 切换房间
     *
     * @param intent 切换房间目标
     */
    @Override
    public void onNewRoomIntent(Intent intent, boolean turned) {
        // A switch is checked only for turned intents and its result is ignored; the group manager
        // is always given room info built from the intent.
        if (turned) {
            handleRoomSwitch(intent);
        }
        DebugLog.verbose("roomdev", "onNewIntent()");
        HoriGroupManager.getInstance().onRoomSwitched(buildRoomInfo(intent));
    }

    /**
     * Expects the intent to carry extras. A roomId of -1 or missing falls back to userId. For
     * example, extras holding only userId=7 give room id 7, screen type 2 and room source 9.
     */
    public RoomInfo3 buildRoomInfo(Intent intent) {
        Bundle bundle = intent.getExtras();
        long turnRoomId = bundle.getLong("roomId", -1L);
        long actorId = bundle.getLong("userId", -1L);
        RoomInfo3 info = new RoomInfo3();
        info.setRoomId(turnRoomId == -1L ? actorId : turnRoomId);
        info.setScreenType(bundle.getInt("screenType", 2));
        info.setRoomSource(bundle.getInt("roomSource", 9));
        return info;
    }

    void showNickDialog(final Bundle data) {
        // Any earlier nickname dialog is closed before a new one is built. Confirming sends a
        // profile update with the new nickname while keeping the stored gender and birthday, and
        // its result returns as event 10005002. Declining replies to the server with status 1 for
        // prop 10010318.
        if (data != null && !getRoomView().isFinishing()) {
            if (nickDialog != null && nickDialog.isShowing()) {
                nickDialog.dismiss();
            }
            nickDialog = new ConfirmDialogBuilder(getRoomView());
            nickDialog.setTitle(R.string.kk_room_invited_modify_nick_title);
            nickDialog.setMessage(buildNickChangeText(data));
            nickDialog.setPositiveButton(R.string.kk_room_invited_modify_nick_sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UserInfo userInfo = new UserInfo();
                    userInfo.setNickName(data.getString("newNickname"));
                    userInfo.setGender(AppSettings.getInstance().getGender());
                    userInfo.setBirthday(AppSettings.getInstance().getBirthday());
                    HttpManager2.getInstance().updateMyProfileEx(userInfo);
                    progressDialog.setMessage(getResourceString(R.string.kk_modifying_nickname));
                    progressDialog.show();
                    dialog.dismiss();
                }
            });
            nickDialog.setNegativeButton(R.string.kk_room_invited_buy_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    presenter.sendMessage(RoomMessageBuilder.buildPropResult(10010318, 1, 0L, ""));
                }
            });
            nickDialog.setCancelable(false);
            nickDialog.create().show();
        }
    }

    @Override
    public void onRoomInfoCallback(int state, boolean flag, long roomId, int extra) {
        super.onRoomInfoCallback(state, flag, roomId, extra);
    }

    void showGotoProgramDialog(final ProgRoomChangeParser parser) {
        if (parser != null && !getRoomView().isFinishing()) {
            // The dialog is skipped when the carousel target is this room's own owner; this
            // comparison relies on roomInfo being set.
            if (parser.carouselRoomId == roomInfo.getUserId()) {
                return;
            }
            if (programDialog == null) {
                programDialog = new Dialog(getRoomView(), R.style.Theme_KKDialog);
            }
            programDialog.setCanceledOnTouchOutside(false);
            programDialog.setCancelable(false);
            if (programDialogView == null) {
                programDialogView = LayoutInflater.from(getRoomView().getBaseContext())
                        .inflate(R.layout.kk_room_goto_program_dialog, null);
            }
            CircleImageView anchorImage = (CircleImageView) programDialogView.findViewById(R.id.anchor_head);
            TextView anchorName = (TextView) programDialogView.findViewById(R.id.anchor_name);
            TextView programName = (TextView) programDialogView.findViewById(R.id.program_room);
            TextView leaveBtn = (TextView) programDialogView.findViewById(R.id.leave_btn);
            TextView gotoBtn = (TextView) programDialogView.findViewById(R.id.goto_btn);
            String roomTitle = parser.roomName;
            // The room title is limited with limitLength(…, 15) before formatting; when the title
            // is null, the text from the last use of the reused view stays in place.
            if (roomTitle != null) {
                programName.setText(AppUtils.getStringFormatted(R.string.kk_room_goto_program_room,
                        new Object[]{AppUtils.limitLength(roomTitle, 15)}));
            }
            if (roomInfo != null) {
                GlideImageUtil.loadAvatarObject(getContext(), (Object) roomInfo.getPortrait(), anchorImage);
                anchorName.setText(roomInfo.getNickName());
            }
            // Leave exits the current room, while go enters the carousel room with its source and
            // screen type. Each button closes the dialog and logs its own click.
            leaveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    getPresenter().exitRoom();
                    programDialog.dismiss();
                    StatisticsReporter.insertNormalPage(getRoomView(), "page_go_program_dialog", "program_dialog_leave_click");
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            gotoBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    CommonRoom room = getRoomView();
                    long carouselRoomId = parser.carouselRoomId;
                    AppUtils.enterRoomSimple(room, carouselRoomId, carouselRoomId, parser.roomSource, parser.screenType);
                    programDialog.dismiss();
                    StatisticsReporter.insertNormalPage(getRoomView(), "page_go_program_dialog", "program_dialog_go_click");
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            programDialog.setContentView(programDialogView);
            programDialog.show();
        }
    }

    public void requestRoomEnter(Long uid) {
        // Submits the room-enter relation request for the given user; its result returns
        // asynchronously.
        TaskDispatcher.getInstance().submit(new GetUserRelationReq(getRoomView(), uid));
    }

    public void openRoomSwitch(UserInfo userInfo) {
        // Logs the open room id, then shows the user popup with the current roomType.
        StatisticsReporter.insertRemark("300", "30011", new String[]{"roomId", "" + CommonConfig.openRoomId});
        if (userInfo.getUserId() == getRoomId()) {
            switchRoomView.showUserPop(userInfo, roomType, -1, false);
        } else {
            switchRoomView.showUserPop(userInfo, roomType, -1, false);
        }
    }

    @Override
    public void onResult(JsonParser parser) throws Exception {
        if (parser instanceof ParseResultHolder) {
            int type = parser.getType();
            // ParseResultHolder results are split by type: -65495 refreshes the room and pauses
            // it, 2043 forwards an app message to the group manager, and any other type is
            // ignored.
            if (type != -65495) {
                if (type == 2043) {
                    final MessageEvent event = (MessageEvent) ((ParseResultHolder) parser).getValue("AppMessage");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Work is posted to mainHandler. Code 3 is passed as an activity
                            // result with resultCode -1 and an intent holding action, user id,
                            // name and mystery flag, with the user id parsed from the string
                            // value; any other code passes its int value as the result code with
                            // no intent.
                            if (event.getCode() == 3L) {
                                Intent intent = new Intent();
                                intent.putExtra("action", event.getIntValue());
                                intent.putExtra("userid", Long.valueOf(event.getStringValue()));
                                intent.putExtra("name", event.getName());
                                intent.putExtra("ismys", (Boolean) event.getObject());
                                HoriGroupManager.getInstance().onActivityResult((int) event.getCode(), -1, intent);
                            } else {
                                HoriGroupManager.getInstance().onActivityResult((int) event.getCode(),
                                        event.getIntValue(), null);
                            }
                        }
                    });
                }
            } else {
                getPresenter().refreshRoom();
                onRoomPause();
            }
        } else if (parser instanceof FollowFansParser) {
            // Follow results reach the group manager only on success: true with the followed id,
            // false with the user id from the count parser.
            if (parser.isSuccess()) {
                HoriGroupManager.getInstance().onFollowChanged(true, ((FollowFansParser) parser).getFollowId());
            }
        } else if (parser instanceof FollowCountParser && parser.isSuccess()) {
            HoriGroupManager.getInstance().onFollowChanged(false, ((FollowCountParser) parser).getUserId());
        }
    }

    @Override
    public void onEvent(MessageEvent messageEvent) {
        int type = messageEvent.getType();
        switch (type) {
            case 10082:
            case 10083:
            case 10084:
            case 10085:
            case 10086:
                messageEvent.getCode();
                break;
            case 10091:
            // On success these refresh the invite dialog on the main thread, but only while that
            // dialog is showing.
            case 10005017:
                if (messageEvent.getCode() == 0L) {
                    if (invitedDialog != null && invitedDialogView != null && invitedDialog.isShowing()) {
                        if (mainHandler != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    refreshInviteDialog();
                                }
                            });
                        }
                    }
                }
                break;
            case 10005002:
                // 修改昵称结果
                if (!AppUtils.isActivityAlive(getActivity())) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (messageEvent.getCode() == 0L) {
                    presenter.sendMessage(RoomMessageBuilder.buildPropResult(10010318, 2, 0L, ""));
                    if (presenter != null) {
                        presenter.refreshRoom();
                    }
                    break;
                }
                presenter.sendMessage(RoomMessageBuilder.buildPropResult(10010318, 3, 0L, ""));
                AppUtils.showLongToast(ErrorCodes.getErrorMessage(messageEvent.getCode()));
                break;
            case 10005010:
                // 购买VIP结果
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (messageEvent.getCode() == 0L) {
                    presenter.sendMessage(RoomMessageBuilder.buildPropResult(10010315, 2, inviteInfo.getSeatEndTime(),
                            inviteInfo.getSeatPortrait()));
                    AppUtils.showToastCompat(getRoomView(), R.string.kk_room_be_invited_vip_success);
                    break;
                }
                presenter.sendMessage(RoomMessageBuilder.buildPropResult(10010315, 3, inviteInfo.getSeatEndTime(),
                        inviteInfo.getSeatPortrait()));
                if (messageEvent.getCode() == 5100105L) {
                    AppUtils.showToastCompat(getRoomView(), R.string.kk_room_be_invited_vip_failed_need_not);
                    break;
                }
                AppUtils.showToastCompat(getRoomView(), R.string.kk_room_be_invited_vip_failed);
                break;
            case 10005030:
                // Balance push: the string value is parsed as the new balance and stored only if
                // it is higher than the current one, then the open invite dialog is redrawn. A
                // non-numeric value is only logged.
                if (messageEvent.getCode() == 0L && !TextUtils.isEmpty(messageEvent.getStringValue())) {
                    try {
                        if (invitedDialog != null && invitedDialogView != null && invitedDialog.isShowing()) {
                            long newMoney = Long.parseLong(messageEvent.getStringValue());
                            if (AppSettings.getInstance().getMoney() < newMoney) {
                                AppSettings.getInstance().setMoney(newMoney);
                            }
                            if (mainHandler != null) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshInviteDialog();
                                    }
                                });
                            }
                        }
                    } catch (NumberFormatException e) {
                        DebugLog.debug(TAG, e.getMessage());
                    }
                }
                break;
            case 40000025:
                // Account changes refresh the room before onAccountChanged runs.
                getPresenter().refreshRoom();
                onAccountChanged();
                break;
            default:
                break;
        }
    }

    private CharSequence buildNickChangeText(Bundle data) {
        if (data == null) {
            return "";
        }
        // The text is the old-nickname line, a newline, the new-nickname label and the new
        // nickname. The colour span runs from the end of the label to the end of the text, so only
        // the new nickname is highlighted. For example, a 12-character prefix followed by "Bob"
        // colours characters 12 to 15.
        String newString = getResourceString(R.string.kk_room_invited_modify_nick_old) + data.getString("oldNickname")
                + "\n" + getResourceString(R.string.kk_room_invited_modify_nick_new);
        String newNickname = data.getString("newNickname");
        SpannableStringBuilder styledString = new SpannableStringBuilder(newString + newNickname);
        try {
            styledString.setSpan(new ForegroundColorSpan(ResUtil.getColor2(R.color.kk_ff8400)), newString.length(),
                    (newString + newNickname).length(), 34);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return styledString;
    }

    @Override
    public void switchRoom(long roomId, int roomSource, int screenType) {
        // After the base class handles the switch, the activity enters the room, using roomId as
        // both the user and the room id.
        super.switchRoom(roomId, roomSource, screenType);
        AppUtils.enterRoom(getRoomView(), roomId, roomId, roomSource, screenType);
    }

    private void clearPendingState() {
    }

    @Override
    public void onRoomEnter() {
    }

    @Override
    public void onRoomLeave() {
    }

    @Override
    public int getRoomTypeCode() {
        return 7;
    }

    @Override
    public void onRoomCreated() {
    }

    @Override
    public int getRoomMode() {
        return 1;
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onRefresh() {
    }

    /**
     * Called only when no root view exists yet, so in practice once per fragment instance.
     */
    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container,
                                              Bundle savedInstanceState);

    @Override
    public void onRoomIdChanged(long turnRoomId) {
    }

    protected void onRoomChanged(long newRoomId) {
    }

    @Override
    protected int getTopMargin() {
        return 0;
    }

    @Override
    public void onTabSelected(int num) {
    }

    @Override
    public void onPageShow() {
    }

    @Override
    public void onPageHide() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and the create-end mark comes after it, so the
        // instrumentation times the whole base-class setup; onStart brackets super in the same
        // way.
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(),
                "com.galmeto.meshow.room.UI.base.BaseMeshowHoriFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(),
                "com.galmeto.meshow.room.UI.base.BaseMeshowHoriFragment");
    }

    protected void onCloseRequest() {
    }

    /**
     * initRoomViews calls this before any controller is built.
     */
    protected abstract T createRoomPresenter();

    /** The actor's level as the socket last reported it. */
    void updateActorLevel(int actorLevel) {
        // A no-op until roomInfo has been set in onRoomInited.
        if (roomInfo != null) {
            roomInfo.actorLevel = actorLevel;
        }
    }
}
