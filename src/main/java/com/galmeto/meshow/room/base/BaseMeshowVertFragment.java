/*
 * Runs one live-room screen as an abstract fragment. It builds a fixed set of panels and
 * controllers, then ties them together through anonymous listener fields that turn taps, gestures
 * and server results into calls on the RoomController presenter (socket messages, exit, share,
 * reload, login) or on other panels. onCreateView builds the root view once, registers this
 * fragment with CallbackRegistry, EventBus2 and the activity's keyboard listener, then initRoom
 * claims a RoomGroupManager slot and creates every manager in initManagers; onDestroy undoes those
 * steps. RoomGroupManager is the shared hub told about lifecycle, keyboard, follow, visibility and
 * room changes. Subclasses supply the root view and main manager and may override the empty hooks
 * at the end.
 */
package com.galmeto.meshow.room.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galmeto.bangim.frame.model.CustomMessageItem;
import com.galmeto.bangim.sdk.conversation.UnreadStore;
import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonRoom;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.okhttp.bean.RoomSuperPopularStateV2;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.pop.SharePop;
import com.galmeto.kkcommon.preload.RoomPreloader;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.room.BaseRoomFragment;
import com.galmeto.kkcommon.room.RoomController;
import com.galmeto.kkcommon.room.RoomMemberLoader;
import com.galmeto.kkcommon.room.chat.ChatItemBinder;
import com.galmeto.kkcommon.room.chat.ChatMessage;
import com.galmeto.kkcommon.room.controller.DefaultRoomController;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.share.ShareProvider;
import com.galmeto.kkcommon.sns.ServerUrl;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.sns.parser.FollowCountParser;
import com.galmeto.kkcommon.sns.parser.FollowFansParser;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.parser.ParseResultHolder;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetUserRelationReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.UserRelationTask;
import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
import com.galmeto.kkcommon.sns.socket.MessageListener;
import com.galmeto.kkcommon.sns.socket.SnsMessageBuilder;
import com.galmeto.kkcommon.sns.parser2.ProgRoomChangeParser;
import com.galmeto.kkcommon.struct.CashBagDetailBean;
import com.galmeto.kkcommon.struct.DataHolder;
import com.galmeto.kkcommon.struct.PasterInfo;
import com.galmeto.kkcommon.struct.RoomGameInfo;
import com.galmeto.kkcommon.struct.RoomInfo2;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.struct.ReportInfo;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.TaskQueueThread.Task2;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.GlideImageUtil;
import com.galmeto.kkcommon.util.TimeTracker;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.callback.Callback0;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.ConfirmDialogBuilder;
import com.galmeto.kkcommon.room.chat.EmoManager;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.overlay2.RoomPanelBase;
import com.galmeto.meshow.room.overlay2.RoomBannerControl;
import com.galmeto.meshow.room.overlay2.ContentPanel;
import com.galmeto.meshow.room.overlay2.BottomBarController;
import com.galmeto.meshow.room.overlay2.CanHandleCheck;
import com.galmeto.meshow.room.overlay2.CashBagCallback;
import com.galmeto.meshow.room.UI.common.managers.ChatBubbleManager;
import com.galmeto.meshow.room.overlay2.ChatPanel;
import com.galmeto.meshow.room.overlay2.ClickCallbackListener;
import com.galmeto.meshow.room.overlay2.DoneCallback;
import com.galmeto.meshow.room.overlay2.EmoticonPanelLayer;
import com.galmeto.meshow.room.overlay2.PasterDownloadManager;
import com.galmeto.meshow.room.overlay2.FirstChargeManager;
import com.galmeto.meshow.room.overlay2.SizeToggleListener;
import com.galmeto.meshow.room.overlay2.GuidePopController;
import com.galmeto.meshow.room.overlay2.GameViewCallback;
import com.galmeto.meshow.room.overlay2.PanelHost;
import com.galmeto.meshow.room.overlay2.GiftGuidePop;
import com.galmeto.meshow.room.overlay2.H5GameController;
import com.galmeto.meshow.room.overlay2.ScreenRecordPresenter;
import com.galmeto.meshow.room.overlay2.PopupManager;
import com.galmeto.meshow.room.overlay2.InputCallback;
import com.galmeto.meshow.room.overlay2.NoVideoPanel;
import com.galmeto.meshow.room.overlay2.DanmakuLayer;
import com.galmeto.meshow.room.overlay2.NobleListListener;
import com.galmeto.meshow.room.overlay2.NobleListPresenter;
import com.galmeto.meshow.room.overlay2.ProgramRankPopup;
import com.galmeto.meshow.room.overlay2.OverlayCallback;
import com.galmeto.meshow.room.overlay2.OverlayController;
import com.galmeto.meshow.room.overlay2.ChatPanelCallback;
import com.galmeto.meshow.room.overlay2.PanelCallback;
import com.galmeto.meshow.room.overlay2.PasterLoadListener;
import com.galmeto.meshow.room.overlay2.PlayerStateCallback;
import com.galmeto.meshow.room.overlay2.PopularStateListener;
import com.galmeto.meshow.room.overlay2.PopupActionListener;
import com.galmeto.meshow.room.overlay2.PopupCallback;
import com.galmeto.meshow.room.overlay2.PopupLifecycle;
import com.galmeto.meshow.room.overlay2.RoomImControl;
import com.galmeto.meshow.room.overlay2.RoomGroupManager;
import com.galmeto.meshow.room.overlay2.ScreenReportController;
import com.galmeto.meshow.room.overlay2.GiftEffectController;
import com.galmeto.meshow.room.UI.common.managers.RoomEffectManager;
import com.galmeto.meshow.room.overlay2.RoomErrorHandler;
import com.galmeto.meshow.room.struct.RoomEventListener;
import com.galmeto.meshow.room.overlay2.RoomGameMenu;
import com.galmeto.meshow.room.UI.common.managers.RoomNoticeManager;
import com.galmeto.meshow.room.overlay2.RoomPanelView;
import com.galmeto.meshow.room.overlay2.WaterMarkView;
import com.galmeto.meshow.room.overlay2.RoomPopLayout;
import com.galmeto.meshow.room.overlay2.RoomIdSyncer;
import com.galmeto.meshow.room.overlay2.ScaleEffectView;
import com.galmeto.meshow.room.overlay2.RoomSlidePresenter;
import com.galmeto.meshow.room.overlay2.EmptyPanel;
import com.galmeto.meshow.room.overlay2.RoomTopPanel;
import com.galmeto.meshow.room.overlay2.RoomAlertController;
import com.galmeto.meshow.room.UI.common.managers.ShareFollowManager;
import com.galmeto.meshow.room.overlay2.ShowListener;
import com.galmeto.meshow.room.overlay2.WheelPanController;
import com.galmeto.meshow.room.overlay2.SuperHotView;
import com.galmeto.meshow.room.overlay2.VideoCoverLayer;
import com.galmeto.meshow.room.overlay2.GoldTaskController;
import com.galmeto.meshow.room.overlay2.TimerCallback;
import com.galmeto.meshow.room.overlay2.BaseViewController;
import com.galmeto.meshow.room.overlay2.BannerIconsAdjuster;
import com.galmeto.meshow.room.overlay2.RoomPopPresenter;
import com.galmeto.meshow.room.overlay2.VideoLoadingView;
import com.galmeto.meshow.room.UI.common.managers.WaterMarkManager;
import com.galmeto.meshow.room.UI.vert.mgr.magicLamp.MagicLampManager;
import com.galmeto.meshow.room.UI.vert.mgr.view.FkPanel;
import com.galmeto.meshow.room.UI.vert.mgr.view.ProgramActorCard;
import com.galmeto.meshow.room.chat.HornMessage;
import com.galmeto.meshow.room.chat.OnEmoSelectListener;
import com.galmeto.meshow.room.luckcashbag.CashBagManager;
import com.galmeto.meshow.room.luckcashbag.DelayCashBagPresenter;
import com.galmeto.meshow.room.net.RoomRequestManager;
import com.galmeto.meshow.room.dispatch.RoomMessageBuilder;
import com.galmeto.meshow.room.poplayout.RoomMemMenuPop;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.meshow.room.roomlist.RoomDataCollection;
import com.galmeto.meshow.room.struct.SeatInfo;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.meshow.room.widget.FirstRechargeDialog;
import com.galmeto.meshow.room.widget.SlipView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@NBSInstrumented
public abstract class BaseMeshowVertFragment<T extends WaterMarkView>
        extends BaseRoomFragment<RoomController, BaseKKRoom>
        implements BaseActivity.KeyboardListener, ResultCallback2<JsonParser>, EventBus2.CountryListener {
    static final String TAG = BaseMeshowVertFragment.class.getSimpleName();
    /**
     * Replaced by a new builder on every showModifyNickDialog call, after the previous one is
     * dismissed; onDestroy dismisses it if it is still showing when the fragment goes away.
     */
    protected ConfirmDialogBuilder nickDialog;
    /**
     * Built lazily on the first program-change prompt and reused after that. While it is showing,
     * videoChangeListener.isActive reports false even for an active fragment. onRoomResume and
     * onDestroy both dismiss it.
     */
    private Dialog goToProgramDialog;
    /**
     * Inflated once and kept; showGoToProgramDialog refills its views and binds fresh click
     * listeners to both buttons on every call, so old listeners never linger.
     */
    private View goToProgramView;
    /**
     * Created once by getChatClickListener. createChatPanel calls that getter, so once
     * initManagers has built the chat panel this field is set. createBubbleManager, the danmaku
     * layer and guideListener.setRoomId read the field directly and depend on that order.
     */
    protected ChatMessage.ClickListener chatClickListener;
    /**
     * Made by the subclass in createMainManager, the first step of initManagers; videoCtrlListener
     * shows and hides its root together with the bottom bar.
     */
    protected T mainManager;
    private VideoCoverLayer surfaceLayoutManager;
    /**
     * Built by createActorInfoManager with followGuideListener, so taps on the actor card open the
     * room owner's user card or follow the room.
     */
    protected RoomPanelBase actorInfoManager;
    /**
     * The chat panel and input bar. It stays null until initManagers runs, which is why most
     * listeners reach it through ObjectUtils.ifNotEmpty.
     */
    protected ChatPanel interactionManager;
    EmoticonPanelLayer emoticonPanel;
    /**
     * Built in initDelayedManagers, which onCreateView posts to run after initRoom, so it is null
     * for the first moments of the room. Every listener that opens or aims the gift panel checks
     * it first.
     */
    protected GiftGuidePop giftPanelManager;
    /**
     * Drives the slide between neighbouring rooms. Panels that cover the room call
     * incrementHideCount when they open and showSlide when they close. While the static
     * RoomSlidePresenter.sSlideEnabled flag is true, most tap handlers here return early.
     */
    public RoomSlidePresenter roomFloatManager;
    public RoomTopPanel topPanel;
    protected long startTime;
    /**
     * Top bar built by createTopBarManager with controlListener. restoreAfterKeyboard and
     * adjustForKeyboard call it without a null check, so it must exist before any keyboard
     * callback arrives.
     */
    private BaseViewController topBarManager;
    /**
     * Bottom bar built with clickListener. adjustChatHeight reads its measured height and treats a
     * height of zero as 50 dp, so chat sizing works before the bar is laid out.
     */
    protected BottomBarController bottomBarManager;
    /**
     * onResume asks it to check whether the room changed while paused, and onDestroy resets its
     * room type.
     */
    private RoomIdSyncer reminderManager;
    /**
     * At most one neighbour preload is pending at a time: preparePreAndNextRoomUrl cancels the
     * previous runnable before posting a new one, and the runnable sets this field back to null
     * when it runs.
     */
    private Runnable preloadRunnable;
    private RoomImControl privateChatManager;
    private H5GameController h5GameManager;
    protected RoomGameMenu menuManager;
    protected RoomErrorHandler errorManager;
    /**
     * Seat list presenter. Both the seat list's avatar tap and the top bar's dismiss action open
     * its noble list after raising the slide hide count.
     */
    protected NobleListPresenter micSeatManager;
    protected GiftEffectController coverManager;
    protected RoomBannerControl bannerManager;
    /**
     * Loading spinner over the video. onRoomStart, onVideoPrepareEnd and onVideoBufferingUpdate
     * call it without a null check, so those callbacks must come after initManagers.
     */
    protected VideoLoadingView loadingManager;
    /**
     * The guide and rank panel. onReport casts it to ProgramRankPopup in rooms of type 30, so such
     * rooms must build that subclass in createRankManager.
     */
    protected RoomPopLayout rankManager;
    protected NoVideoPanel liveEndManager;
    RoomAlertController watchManager;
    protected RoomPopPresenter userCardManager;
    ScreenRecordPresenter honorManager;
    protected ShareFollowManager shareFollowManager;
    private ScreenReportController reportManager;
    protected GoldTaskController taskCenterManager;
    protected ChatBubbleManager bubbleManager;
    CashBagManager cashBagManager;
    /**
     * Created lazily by getMessageListener and kept for the life of the fragment, so the same
     * listener instance is returned each time.
     */
    protected RoomMessageListener messageListener;
    protected BannerIconsAdjuster tipManager;
    protected View rootView;
    DelayCashBagPresenter delayCashBagPresenter;
    /**
     * Set when onCreateView hands back the existing rootView. From then on onActivityCreated
     * returns before redoing the first-creation work.
     */
    private boolean viewRecreated;
    protected RoomNoticeManager noticeManager;
    protected WaterMarkManager waterMarkManager;
    WheelPanController superHotManager;
    /**
     * Space below the video, worked out in onSurfaceViewChanged and zero in full screen.
     * adjustChatHeight uses a positive value to size the chat list to that space.
     */
    protected int bottomMargin;
    protected EmptyPanel roomTaskManager;
    /**
     * Offset above the video, taken from getTopMargin on each surface change; 0 unless a subclass
     * overrides getTopMargin.
     */
    protected int topMargin;
    protected FirstChargeManager firstChargeManager;
    /**
     * True when the video is taller than 70 percent of CommonConfig.fallbackScreenHeight; set on
     * each onSurfaceViewChanged and read by adjustChatHeight.
     */
    protected boolean isFullScreen;
    RoomEffectManager effectManager;
    PasterDownloadManager carResourceLoader;
    /**
     * Room data from the activity, set in onRoomInited and set back to null by onNewRoomIntent
     * until the next init. Because of that gap most readers check it for null first.
     */
    protected RoomInfo3 roomInfo;
    protected SuperHotView superPopularManager;
    /**
     * Key returned by CallbackRegistry. Non-null means this fragment is registered there and with
     * EventBus2; onDestroy releases both registrations and clears the key.
     */
    private String httpCallbackKey;
    protected MagicLampManager magicLampManager;
    /** The scrolling overlay that shows user-info messages over the room. */
    DanmakuLayer roomMenu;
    private String appMessageKey;
    protected Dialog pendingDialog;
    protected KkProgressDialog loadingDialog;
    /**
     * Placeholder view whose height follows the soft keyboard. It is looked up lazily on the first
     * onKeyboardShow, and onKeyboardHide only builds its task after a show, so the view is found
     * by the time the task runs.
     */
    private View keyboardLayout;
    /**
     * Public-chat button found in initManagers; event 10000024 clicks it in code one second after
     * closing the shared popup.
     */
    private RelativeLayout btnPublicChat;
    /**
     * Seat data behind the invited-VIP dialog. The dialog text, both button handlers and the
     * 10005010 purchase result branch all read it.
     */
    SeatInfo invitedVipInfo;
    /**
     * Room id recorded by the last checkRoomChanged call; starts at 0, so the first call with any
     * other room id counts as a change.
     */
    private long lastRoomId;
    /**
     * User id of the current room's owner, copied from roomInfo in onRoomInited. It anchors the
     * neighbour preload and stops chat links and horn messages from re-entering the room already
     * open.
     */
    private long currentRoomId;
    private Dialog invitedVipDialog;
    private View invitedVipView;
    /**
     * A full-screen change that arrived before the view existed. onActivityCreated runs it once,
     * and the task clears this field itself.
     */
    Task2 pendingVisibleTask;
    /**
     * Passed as the origin of every showUserPop call; stays 0 unless a subclass sets it.
     */
    protected int userCardFrom;
    /**
     * Login state recorded by checkRoomChanged. It starts from the visitor flag; every later
     * update uses whether the token is non-empty.
     */
    protected boolean loggedIn = !AppSettings.getInstance().isVisitor();
    /**
     * Made with the no-argument Handler constructor, so it posts to the looper of the thread that
     * constructs the fragment. onDestroy and onRoomDestroy remove everything still queued on it.
     */
    public Handler mainHandler = new Handler();
    /**
     * True between onKeyboardShow and onKeyboardHide. hideKeyboardIfShown uses it so that the
     * first tap while typing only closes the keyboard.
     */
    protected boolean keyboardShown = false;
    private boolean hasPendingRefresh = false;
    /**
     * Room mode from the last onRoomInfoCallback. A non-zero value makes the menu's hide action
     * minimize the room instead of exiting it.
     */
    private int roomMode = 0;
    /**
     * Run in list order each time onRoomInited fires. Nothing here removes entries, so a task
     * added once runs again on every later init.
     */
    List<Task2> pendingTasks = new ArrayList<>();
    /**
     * Deferred keyboard-hide work. onKeyboardHide leaves it here while the emoji panel is open,
     * and hidePanels runs it when that panel closes; the task sets this field back to null after
     * running.
     */
    Callback0 keyboardHideTask = null;
    /**
     * Callbacks from the super-popular view: a state update moves the user to the featured actor's
     * room, and hiding the view opens the gift panel.
     */
    private PopularStateListener superPopularListener = new PopularStateListener() {
        @Override
        public void onPopularStateUpdate(RoomSuperPopularStateV2 data) {
            // A missing payload or a missing actor is dropped without any feedback to the user.
            if (data == null) return;
            RoomSuperPopularStateV2.ActorInfo actorInfo = data.actorInfo;
            if (actorInfo == null) return;

            // The actor's user id equals this room's id, so the user is already in that room; a
            // toast says so instead of entering it again.
            if (actorInfo.userId == getRoomId()) {
                AppUtils.showShortToastById(R.string.kk_room_current);
                return;
            }

            // The actor's user id is passed as both the user id and the room id of the room to
            // enter.
            AppUtils.enterRoomSimple(getRoomView(), actorInfo.userId,
                    actorInfo.userId, actorInfo.roomSource, actorInfo.screenType);
        }

        @Override
        public void onPopularStateHidden() {
            ContentPanel panel = BaseMeshowVertFragment.this.giftPanelManager;
            if (panel != null)
                panel.showGiftPanel();
        }
    };
    /**
     * First-charge callback: a gift id above zero is sent to the room owner, but only once both
     * the gift panel and roomInfo exist. The long id is narrowed to int for sendGift.
     */
    private FirstChargeManager.FirstChargeListener roomTaskListener = new FirstChargeManager.FirstChargeListener() {
        @Override
        public void onGiftId(long number) {
            GiftGuidePop manager = BaseMeshowVertFragment.this.giftPanelManager;
            if (manager != null) {
                RoomInfo3 info = BaseMeshowVertFragment.this.roomInfo;
                if (info != null && number > 0L && manager instanceof GiftGuidePop) {
                    manager.sendGift((int) number, info.getUserId());
                }
            }
        }
    };
    /**
     * Timer callbacks from the wheel-pan controller. Each tick's value goes to showUserCard as a
     * user id, and the start opens the gift panel.
     */
    private TimerCallback leaveListener = new TimerCallback() {
        @Override
        public void onTick(long ct) {
            BaseMeshowVertFragment.this.showUserCard(ct);
        }

        @Override
        public void onStart() {
            ContentPanel panel = BaseMeshowVertFragment.this.giftPanelManager;
            if (panel != null)
                panel.showGiftPanel();
        }
    };
    /**
     * Popup callbacks from PopupManager: closing lets the room slide again, and showing opens the
     * presenter's message box.
     */
    private PopupCallback imListener = new PopupCallback() {
        @Override
        public void onClose() {
            BaseMeshowVertFragment.this.roomFloatManager.showSlide();
        }

        @Override
        public void onShow() {
            ((RoomController) getPresenter()).showMessageBox();
        }
    };
    /**
     * Cash-bag callbacks. onClose always asks the presenter for login; onSend and onFail show a
     * tip or the failure reason through cashBagManager when it exists.
     */
    CashBagCallback cashBagListener = new CashBagCallback() {
        @Override
        public void onClose() {
            ((RoomController) getPresenter()).requestLogin();
        }

        @Override
        public void onSend(CashBagDetailBean data) {
            if (cashBagManager != null) {
                cashBagManager.showSimpleTip(data);
            }
        }

        @Override
        public void onFail(String reason) {
            if (cashBagManager != null) {
                cashBagManager.showError(reason);
            }
        }
    };
    /**
     * Given to the H5 game controller. onHidden hides the banner and onShown brings it back; both
     * do nothing in the first 500 ms, before initDelayedManagers has built the banner.
     */
    private ShowListener modalListener = new ShowListener() {
        @Override
        public void onHidden() {
            RoomBannerControl banner = BaseMeshowVertFragment.this.bannerManager;
            if (banner != null)
                banner.setBannerHidden(true);
        }

        @Override
        public void onShown() {
            RoomBannerControl banner = BaseMeshowVertFragment.this.bannerManager;
            if (banner != null)
                banner.setBannerHidden(false);
        }
    };
    /**
     * Shared by the rank manager and the top panel. Opening the rank menu raises the slide hide
     * count and closing it calls showSlide, keeping the two paired so the room can slide again
     * afterwards.
     */
    protected PanelCallback guideListener = new PanelCallback() {
        @Override
        public void onOpen() {
            // While a room slide is running, the open request is dropped.
            if (RoomSlidePresenter.sSlideEnabled) return;
            showRank();
        }

        @Override
        public void setState(int index) {
            BaseMeshowVertFragment.this.onTabSelected(index);
        }

        @Override
        public void setRoomId(long tid) {
            // Goes through the chat click listener, so the id opens that user's card;
            // chatClickListener must already exist, which initManagers ensures before the rank
            // manager is made.
            chatClickListener.onUserIdClick(tid);
        }

        @Override
        public void refresh() {
            // Reports the tap, then aims the gift panel at the room owner, but only when the gift
            // panel and roomInfo both exist.
            StatisticsReporter.report("300", "30043",
                    new String[]{"roomId", "" + CommonConfig.currentRoomId});
            if (BaseMeshowVertFragment.this.giftPanelManager != null) {
                ObjectUtils.ifNotEmpty(BaseMeshowVertFragment.this.roomInfo, ri -> sendGiftTo(
                        BaseMeshowVertFragment.this.roomInfo.getUserId(),
                        BaseMeshowVertFragment.this.roomInfo.getNickName(),
                        BaseMeshowVertFragment.this.roomInfo.getIconUrl()));
            }
        }

        @Override
        public void start() {
            if (rankManager != null) {
                // The count is raised before the menu opens and is matched by showSlide in
                // onClose.
                roomFloatManager.incrementHideCount();
                rankManager.showMenu();
            }
        }

        @Override
        public void onClose() {
            roomFloatManager.showSlide();
            if (rankManager != null) {
                rankManager.dismissAll();
            }
            // Lets room types that run a guide react after the slide and menus have been restored.
            onGuideFinished();
        }
    };
    /**
     * Callbacks for the no-video panel shown when a live ends: activity check, video toggle,
     * follow toggle and moving to a recommended room.
     */
    protected RoomPanelView videoChangeListener = new RoomPanelView() {
        @Override
        public boolean isActive() {
            // An open program-change dialog marks the panel inactive even when the fragment itself
            // is active.
            if (goToProgramDialog != null && goToProgramDialog.isShowing()) {
                return false;
            }
            return isFragmentActive();
        }

        @Override
        public void setEnabled(boolean show) {
            DebugLog.d(TAG, "=======onVideoChange bShow = " + show);
            if (show) {
                ((RoomController) getPresenter()).showVideo();
            } else {
                ((RoomController) getPresenter()).hideVideo();
            }
        }

        @Override
        public void clear() {
            RoomSlidePresenter presenter = BaseMeshowVertFragment.this.roomFloatManager;
            if (presenter != null) {
                presenter.slideBackIfNeeded();
            }
        }

        @Override
        public void setVisible(boolean followed) {
            // Visitors get the login page and no follow change.
            if (needLogin())
                return;

            // The flag carries the current state, so true unfollows and false follows the room
            // owner.
            if (followed) {
                unfollow(Long.valueOf(getRoomId()));
            } else {
                follow(Long.valueOf(getRoomId()));
            }
        }

        @Override
        public void setRoomNode(RoomNode node) {
            // Enters the recommended room using the node's user id, room id, source and stream
            // type, tagged with the channel action Room.EndLive.Rec.
            AppUtils.joinRoomWithSource(getRoomView(), node.userId,
                    node.roomId, node.roomSource, node.streamType,
                    AppUtils.buildChannelAction((String) null, "Room.EndLive.Rec"));
        }
    };
    /**
     * Error handler actions: onHide leaves the room, onShow only sends a visitor to the login
     * page, and onCancel retries through the presenter.
     */
    PlayerStateCallback operateListener = new PlayerStateCallback() {
        @Override
        public void onHide() {
            ((RoomController) getPresenter()).exitRoom();
        }

        @Override
        public void onShow() {
            needLogin();
        }

        @Override
        public void onCancel() {
            ((RoomController) getPresenter()).retry();
        }
    };
    /**
     * Private-chat popup actions, forwarded to the chat panel once it exists.
     */
    protected PopupActionListener micListener = new PopupActionListener() {
        @Override
        public void onPrimaryAction() {
            ObjectUtils.ifNotEmpty(BaseMeshowVertFragment.this.interactionManager, la -> {
                BaseMeshowVertFragment.this.interactionManager.onPrivateChatOpen();
            });
        }

        @Override
        public void onSecondaryAction() {
            ObjectUtils.ifNotEmpty(BaseMeshowVertFragment.this.interactionManager, la -> {
                BaseMeshowVertFragment.this.interactionManager.onPrivateChatClose();
            });
        }
    };
    /**
     * Play-menu actions. isActive always reports false; hide, showGame and onReport each report
     * the tap and close the menu first.
     */
    protected GameViewCallback menuListener = new GameViewCallback() {
        @Override
        public boolean isActive() {
            return false;
        }

        @Override
        public void hide() {
            StatisticsReporter.report(getRoomView(), "310", "31005");
            menuManager.dismissAll();
            // A non-zero room mode from onRoomInfoCallback means the room can be minimized;
            // otherwise it is exited.
            if (hasRoomMode()) {
                ((RoomController) getPresenter()).minimizeRoom();
            } else {
                ((RoomController) getPresenter()).exitRoom();
            }
        }

        @Override
        public void showGame(RoomGameInfo info) {
            // The menu closes before any entry runs.
            ObjectUtils.ifNotEmpty(BaseMeshowVertFragment.this.menuManager, (ea1) -> {
                BaseMeshowVertFragment.this.menuManager.dismissAll();
            });
            // Negative game ids pick the built-in entries -8 to -1; every other id launches that
            // H5 game through h5GameManager.
            switch (info.gameId) {
                case -8:
                    // The task center needs login; a visitor gets the login page and nothing else
                    // happens.
                    if (needLogin(true))
                        return;

                    ObjectUtils.ifNotEmpty(BaseMeshowVertFragment.this.taskCenterManager, wa1 -> {
                        BaseMeshowVertFragment.this.taskCenterManager.showGoldTask();
                    });
                    StatisticsReporter.report("play_center", "my_tasks_click");
                    break;
                case -7:
                    // Screen recording starts with this fragment as the host, when the recorder
                    // exists.
                    ObjectUtils.ifNotEmpty(BaseMeshowVertFragment.this.honorManager, ze1 -> {
                        BaseMeshowVertFragment.this.honorManager.startRecord(BaseMeshowVertFragment.this);
                    });
                    break;
                case -6:
                    RoomUtils.openLuckyPaisa(getContext());
                    StatisticsReporter.report("play_center", "lucky_paisa_click");
                    break;
                case -5:
                    RoomUtils.openWebView(getContext(), getContext().getString(R.string.kk_task_lottery_h5_title),
                            ServerUrl.GOLD_TASK_LOTTER.getUrl());
                    StatisticsReporter.report("play_center", "lucky_draw_click");
                    break;
                case -4:
                    AppUtils.openPaymentNoRoom(getRoomView());
                    StatisticsReporter.report("play_center", "top_up_click");
                    break;
                case -3:
                    RoomUtils.openWebView(getContext(), getString(R.string.kk_Store),
                            ServerUrl.KK_SHOP_VIP_URL.getUrl());
                    StatisticsReporter.report("play_center", "store_click");
                    break;
                case -2:
                    AppUtils.openBuyVip(getContext(), "play_center");
                    StatisticsReporter.report("play_center", "vip_click");
                    break;
                case -1:
                    ObjectUtils.ifNotEmpty(BaseMeshowVertFragment.this.cashBagManager, b2 -> {
                        BaseMeshowVertFragment.this.cashBagManager.showSendDialog();
                    });
                    StatisticsReporter.report("335", "33502");
                    break;
                default:
                    ObjectUtils.ifNotEmpty(BaseMeshowVertFragment.this.h5GameManager, cb1 -> {
                        BaseMeshowVertFragment.this.h5GameManager.launchGame(info, true);
                    });
                    // The game name is attached to the report so the tap can be told apart per
                    // game.
                    StatisticsReporter.report("play_center", "h5_game_click", new String[]{"name", info.gameName});
                    break;
            }

        }

        // Report action from the play menu. The tap is reported even for visitors, who then get
        // the login page; nothing is reported while reportManager is null.
        @Override
        public void onReport() {
            StatisticsReporter.report(getRoomView(), "310", "31006");

            if (needLogin())
                return;

            menuManager.dismissAll();

            // A fresh ReportInfo is filled for each report and handed to reportManager together
            // with this fragment.
            final ReportInfo conf = new ReportInfo();
            if (reportManager != null) {
                // In rooms of type 30, rankManager must be a ProgramRankPopup for this cast
                // to hold. A current actor with a non-zero id is reported as type 2. Otherwise the
                // room's own id and nickname are reported as type 1, the same report every other
                // room type makes.
                if (getRoomType() == 30) {
                    RoomPopLayout rank = rankManager;
                    com.galmeto.kkcommon.struct.UserInfo actorInfo;
                    if (rank != null) {
                        actorInfo = ((ProgramRankPopup) rank).getCurrentActor();
                    } else {
                        actorInfo = null;
                    }

                    if (actorInfo != null && actorInfo.getUserId() != 0L) {
                        conf.setType(2);
                        conf.setUserId(actorInfo.getUserId());
                        conf.setNickname(actorInfo.getNickName());
                        conf.setRoomId(getRoomId());
                        reportManager.report(conf, BaseMeshowVertFragment.this);
                    } else {
                        conf.setType(1);
                        conf.setUserId(getRoomId());
                        conf.setNickname(getRoomInfo().getNickName());
                        conf.setRoomId(getRoomId());
                        reportManager.report(conf, BaseMeshowVertFragment.this);
                    }
                } else {
                    conf.setType(1);
                    conf.setUserId(getRoomId());
                    conf.setNickname(getRoomInfo().getNickName());
                    conf.setRoomId(getRoomId());
                    reportManager.report(conf, BaseMeshowVertFragment.this);
                }
            }
        }
    };
    /**
     * Bottom bar actions. While RoomSlidePresenter.sSlideEnabled is true, the message, chat, more,
     * gift and share taps do nothing; the first-charge callbacks always go through.
     */
    protected ClickCallbackListener clickListener = new ClickCallbackListener() {
        @Override
        public boolean onMessageClick() {
            // Returns true only when the room IM actually opened, and false when a slide is
            // running or login is required.
            if (RoomSlidePresenter.sSlideEnabled) return false;
            if (needLogin())
                return false;
            privateChatManager.showRoomIm();
            return true;
        }

        @Override
        public boolean canChat() {
            if (RoomSlidePresenter.sSlideEnabled) return false;
            return !needLogin();
        }

        @Override
        public void onChatClick() {
            if (RoomSlidePresenter.sSlideEnabled) return;
            AppUtils.showSoftInput(getRoomView());
            // The next keyboard show will report this chat open and notify the chat panel, through
            // adjustForKeyboard.
            hasPendingRefresh = true;
        }

        @Override
        public void onBarHidden() {
        }

        @Override
        public void onMoreClick() {
            if (RoomSlidePresenter.sSlideEnabled) return;
            StatisticsReporter.report("300", "30028",
                    new String[]{"roomId", "" + CommonConfig.currentRoomId});
            // Opens the play menu built from buildMenuItems.
            menuManager.showPanel(true);
        }

        @Override
        public void onGiftClick() {
            if (RoomSlidePresenter.sSlideEnabled) return;
            ContentPanel panel = BaseMeshowVertFragment.this.giftPanelManager;
            if (panel != null)
                panel.showGiftPanel();
        }

        @Override
        public void onShareClick() {
            if (RoomSlidePresenter.sSlideEnabled) return;
            StatisticsReporter.report("300", "30003",
                    new String[]{"roomId", "" + CommonConfig.currentRoomId});
            ((RoomController) getPresenter()).share(0, "");
        }

        @Override
        public void onFirstChargeFail() {
            // All three first-charge callbacks forward to firstChargeManager only when it exists.
            ObjectUtils.ifNotEmpty(BaseMeshowVertFragment.this.firstChargeManager, ua1 -> {
                ua1.onFirstChargeNoResult();
            });
        }

        @Override
        public void onFirstChargeClick() {
            ObjectUtils.ifNotEmpty(BaseMeshowVertFragment.this.firstChargeManager, ua1 -> {
                ua1.showFirstChargeDialog();
            });
        }

        @Override
        public void onFirstChargeSuccess() {
            ObjectUtils.ifNotEmpty(BaseMeshowVertFragment.this.firstChargeManager, ua1 -> {
                ua1.onFirstChargeSuccess();
            });
        }
    };
    /**
     * Top bar actions: onShow leaves the room, onHide shares it, and onDismiss opens the noble
     * list.
     */
    protected OverlayCallback controlListener = new OverlayCallback() {
        @Override
        public void onShow() {
            StatisticsReporter.report("300", "30002",
                    new String[]{"roomId", "" + CommonConfig.currentRoomId});
            // While the wheel pan is running, this action only asks to confirm leaving and the room
            // is not exited.
            if (BaseMeshowVertFragment.this.superHotManager != null
                    && BaseMeshowVertFragment.this.superHotManager.isWheelEnabled()) {
                BaseMeshowVertFragment.this.superHotManager.confirmBack();
                return;
            }
            ((RoomController) getPresenter()).exitRoom();
        }

        @Override
        public void onHide() {
            StatisticsReporter.report("300", "30003",
                    new String[]{"roomId", "" + CommonConfig.currentRoomId});
            ((RoomController) getPresenter()).share(0, "");
        }

        @Override
        public void onDismiss() {
            StatisticsReporter.report(getRoomView(), "300", "30004");
            // Paired with the showSlide call in the seat listener's onClose, so the slide returns
            // after the list closes.
            roomFloatManager.incrementHideCount();
            micSeatManager.showNobleList();
        }
    };
    /**
     * Actor card actions: showing or hiding the card both open the owner's user card, and onReset
     * follows the room after a login check.
     */
    PopupLifecycle followGuideListener = new PopupLifecycle() {
        @Override
        public void onShow() {
            if (RoomSlidePresenter.sSlideEnabled) return;
            RoomInfo3 info = BaseMeshowVertFragment.this.roomInfo;
            if (info != null) {
                showUserCard(info.getUserId());
            }
        }

        @Override
        public void onHide() {
            if (RoomSlidePresenter.sSlideEnabled) return;
            RoomInfo3 info = BaseMeshowVertFragment.this.roomInfo;
            if (info != null) {
                BaseMeshowVertFragment.this.showUserCard(info.getUserId());
            }
            StatisticsReporter.report(getRoomView(), "300", "30007");
        }

        @Override
        public void onReset() {
            if (RoomSlidePresenter.sSlideEnabled) return;
            if (needLogin())
                return;
            BaseMeshowVertFragment.this.follow(Long.valueOf(getRoomId()));
            StatisticsReporter.report("300", "30006",
                    new String[]{"roomId", "" + CommonConfig.currentRoomId});
        }
    };
    /**
     * Chat link taps by link type: 1 is a room URL, 2 opens the link-panel hook, 3 opens an H5
     * game and 4 a web game; other types do nothing.
     */
    OnEmoSelectListener linkClickListener = new OnEmoSelectListener() {
        @Override
        public void onLinkClick(String url, int type) {
            // Only type 1 may run for visitors; every other type stops at the login page.
            if (1 != type && needLogin()) {
                return;
            }
            if (type == 1) {
                BaseRoomFragment fragment = BaseMeshowVertFragment.this;
                // When handleRoomUrl returns true, this room is exited through the presenter.
                if (RoomUtils.handleRoomUrl(fragment, url, fragment.getRoomId())) {
                    closeRoom();
                }
            } else if (type == 2) {
                onOpenLinkPanel();
            } else if (type == 3) {
                StatisticsReporter.report(getRoomView(), "28", "808");
                h5GameManager.openGame(url, true);
            } else if (type == 4) {
                h5GameManager.openWebGame(url);
            }
        }
    };
    /**
     * Follow button on the user card: AppSettings' follow state for the id decides whether the tap
     * unfollows or follows.
     */
    protected RoomMemMenuPop.UserSelectListener rankPopListener = new RoomMemMenuPop.UserSelectListener() {
        @Override
        public void onUserSelected(long userId) {
            if (AppSettings.getInstance().isFollowing(userId))
                BaseMeshowVertFragment.this.unfollow(Long.valueOf(userId));
            else
                BaseMeshowVertFragment.this.follow(Long.valueOf(userId));
        }
    };
    /**
     * Actions from the member menu and user card. The shared popup is dismissed first unless
     * shouldDismissMenu returns false.
     */
    protected RoomMemMenuPop.MenuActionListener popupCallback = new RoomMemMenuPop.MenuActionListener() {
        @Override
        public void onAction(int type, long userId, String nickName,
                                 boolean isSelf, String extra, boolean fromAvatar) {
            if (shouldDismissMenu(type, userId, nickName, isSelf, extra)) {
                PopupHelper popup = sharePopup;
                if (popup != null) popup.dismiss();
            }

            // Visitors may only open a profile (-1), send a gift (5), close the menu (8) or open
            // family info (9); every other type, including 14 and unknown ones, opens the login
            // page.
            if (AppSettings.getInstance().isVisitor() && type != -1 && type != 8
                    && type != 9 && type != 5) {
                needLogin();
                return;
            }

            switch (type) {
                case -1:
                    // A tap on one's own entry opens nothing.
                    if (!isSelf) {
                        AppUtils.openUserProfile(getRoomView(), userId, "303");
                    }
                    break;
                case 14:
                    break;
                case 17:
                    // Cases 17, 2 and 3 dismiss any pending dialog before sending their request
                    // message through the presenter.
                    if (pendingDialog != null) pendingDialog.dismiss();
                    final String banMsg = SnsMessageBuilder.buildUserActivityRequest(userId);
                    ((RoomController) presenter).sendMessage(banMsg);
                    break;
                // Types 1, 19, 20, 21 and 22 all send a mute message and differ only in the
                // duration argument: 5, 60, 1440, 10080 and 43200.
                case 1:
                    ((RoomController) presenter).sendMessage(SnsMessageBuilder.buildMuteMessage(userId, 5L));
                    break;
                case 2:
                    if (pendingDialog != null) pendingDialog.dismiss();
                    final String adminMsg = SnsMessageBuilder.buildKickMessage(userId);
                    ((RoomController) presenter).sendMessage(adminMsg);
                    break;
                case 3:
                    if (pendingDialog != null) pendingDialog.dismiss();
                    final String cancelMsg = SnsMessageBuilder.buildBlockMessage(userId);
                    ((RoomController) presenter).sendMessage(cancelMsg);
                    break;
                case 4:
                    // The report screen opens only for logged-in users with a non-empty token. It
                    // is looked up by class name through reflection, and a missing class is
                    // printed and ignored.
                    if (!AppSettings.getInstance().isVisitor()
                            && !TextUtils.isEmpty(AppSettings.getInstance().getToken())) {
                        try {
                            Intent i = new Intent(getRoomView(),
                                    Class.forName("com.galmeto.meshow.userreport.UserReport"));
                            i.putExtra("com.galmeto.meshow.room.UserReport.toUserId", userId);
                            i.putExtra("com.galmeto.meshow.room.UserReport.toUserName", nickName);
                            startActivity(i);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 5:
                    // The gift panel is aimed at the chosen user, with the extra string passed as
                    // the third target value.
                    sendGiftTo(userId, nickName, extra);
                    break;
                case 6:
                    // Cases 6 and 7 close the seat and rank popups through getMenuActionListener,
                    // which a subclass may replace.
                    getMenuActionListener().onDismiss();
                    privateChatManager.showUserIm(userId);
                    break;
                case 7:
                    getMenuActionListener().onDismiss();
                    ObjectUtils.ifNotEmpty(BaseMeshowVertFragment.this.interactionManager, la -> {
                        BaseMeshowVertFragment.this.interactionManager.atUser(nickName, userId);
                    });
                    // The @mention opens the input, so the next keyboard show reports it and
                    // notifies the chat panel.
                    hasPendingRefresh = true;
                    break;
                case 8:
                case 10:
                    // The popup is closed only when it is showing the member menu, so another view
                    // in the shared helper stays open.
                    PopupHelper popup = sharePopup;
                    if (popup != null
                            && popup.getContent() instanceof RoomMemMenuPop
                            && sharePopup.isShowing()) {
                        sharePopup.dismiss();
                        StatisticsReporter.report(getRoomView(), "303", "97");
                    }
                    break;
                case 9:
                    // The selected id is used as the family id.
                    BaseMeshowVertFragment.this.openFamilyInfo(userId);
                    break;
                case 19:
                    ((RoomController) presenter).sendMessage(SnsMessageBuilder.buildMuteMessage(userId, 60L));
                    break;
                case 20:
                    ((RoomController) presenter).sendMessage(SnsMessageBuilder.buildMuteMessage(userId, 1440L));
                    break;
                case 21:
                    ((RoomController) presenter).sendMessage(SnsMessageBuilder.buildMuteMessage(userId, 10080L));
                    break;
                case 22:
                    ((RoomController) presenter).sendMessage(SnsMessageBuilder.buildMuteMessage(userId, 43200L));
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onDismiss() {
            // Closes the seat popup and all rank menus; either may still be null before
            // initManagers.
            NobleListPresenter seats = micSeatManager;
            if (seats != null)
                seats.dismissPopup();
            RoomPopLayout rank = rankManager;
            if (rank != null) {
                rank.dismissAll();
            }
        }

        @Override
        public void onOwnerMenu(RoomInfo2 user) {
            // A screenshot report needs both reportManager and sharePopup; the owner and user
            // menus take the same path.
            if (reportManager != null) {
                if (sharePopup != null)
                    reportManager.showScreenshotReport(toReportInfo(user), BaseMeshowVertFragment.this,
                            BaseMeshowVertFragment.this.sharePopup);
            }
        }

        @Override
        public void onUserMenu(RoomInfo2 user) {
            if (reportManager != null) {
                if (sharePopup != null)
                    reportManager.showScreenshotReport(toReportInfo(user), BaseMeshowVertFragment.this,
                            BaseMeshowVertFragment.this.sharePopup);
            }
        }
    };
    /** The room card's actor as the one reported from this room. */
    private ReportInfo toReportInfo(RoomInfo2 user) {
        // Unlike onReport, this leaves the report type unset and takes the nickname from the room
        // name.
        ReportInfo info = new ReportInfo();
        info.setUserId(user.getAnchorId());
        info.setNickname(user.getRoomName());
        info.setRoomId(getRoomId());
        return info;
    }

    /**
     * Chat panel callbacks for the emoji toggle, voice mode, typed text and panel state.
     */
    ChatPanelCallback gameListener = new ChatPanelCallback() {
        @Override
        public void onToolbarOpen() {
            if (BaseMeshowVertFragment.this.emoticonPanel != null) {
                BaseMeshowVertFragment.this.emoticonPanel.reloadEmoPanel();
            }
        }

        @Override
        public boolean onEmojiToggle(boolean show) {
            // True blocks the emoji panel for a visitor; the login page opens only when the panel
            // was being shown.
            return needLogin(show);
        }

        @Override
        public void setVoiceMode(boolean isVoiceMode) {
            // Voice mode hides the text input; leaving voice mode brings the soft keyboard back.
            if (isVoiceMode) {
                hideInput();
            } else {
                AppUtils.showSoftInput(getRoomView());
            }
        }

        // Typed text goes to the presenter as a room message unchanged.
        @Override
        public void onTextInput(String text) {
            ((RoomController) getPresenter()).sendMessage(text);
        }

        @Override
        public void onPanelReset() {
            // Runs any deferred keyboard-hide task before hiding input.
            hidePanels();
        }

        @Override
        public void onPanelClose() {
            if (BaseMeshowVertFragment.this.emoticonPanel != null) {
                BaseMeshowVertFragment.this.emoticonPanel.updateVipVisibility();
            }
        }

        @Override
        public void onSend(int type, String content) {

        }
    };
    /**
     * Emoticon panel callbacks: a loaded paster is pasted into the input bar at its slot, and a
     * reset sends the message from buildSeatRequest through the presenter.
     */
    PasterLoadListener enterListener = new PasterLoadListener() {
        @Override
        public void onResult(int seatNo, String imgPath, DataHolder result) {
            ObjectUtils.ifNotEmpty(BaseMeshowVertFragment.this.interactionManager, la -> {
                BaseMeshowVertFragment.this.interactionManager.getInputBar().startPaste(seatNo, imgPath);
            });
        }

        @Override
        public void onReset() {
            ((RoomController) presenter).sendMessage(SnsMessageBuilder.buildSeatRequest());
        }
    };
    /**
     * Lets the gift-effect controller act only while this fragment is active.
     */
    CanHandleCheck enterCallback = new CanHandleCheck() {
        @Override
        public boolean canHandle() {
            return isFragmentActive();
        }
    };
    /**
     * Banner callbacks: visibility changes go to the icon adjuster, and text from the banner opens
     * as an H5 game unless a slide is running.
     */
    protected InputCallback opListener = new InputCallback() {
        @Override
        public void onInputStateChanged(boolean visible) {
            ObjectUtils.ifNotEmpty(BaseMeshowVertFragment.this.tipManager, ba1 -> {
                ba1.onBannerWebVisibleChanged(visible);
            });
        }

        @Override
        public void onInputText(String text) {
            if (RoomSlidePresenter.sSlideEnabled) return;
            BaseMeshowVertFragment.this.h5GameManager.openGame(text, true);
        }
    };
    /**
     * Screen-record callbacks: the bottom bar and the main manager's root are shown or hidden
     * together.
     */
    OverlayController videoCtrlListener = new OverlayController() {
        @Override
        public void show() {
            BottomBarController bar = bottomBarManager;
            if (bar != null) {
                bar.show();
            }

            T manager = mainManager;
            if (manager != null) {
                manager.showRoot();
            }
        }

        @Override
        public void hide() {
            BottomBarController bar = bottomBarManager;
            if (bar != null) {
                bar.hide();
            }

            T manager = mainManager;
            if (manager != null) {
                manager.hideRoot();
            }
        }

        @Override
        public void setInteractive(boolean enable) {
            // coverManager is built before the screen-record presenter in initManagers, so it
            // already exists here.
            coverManager.setGestureEnabled(enable);
        }
    };
    /**
     * After the share-and-follow prompt, the presenter shares and follows in one step, then the
     * action is reported.
     */
    DoneCallback followCallback = new DoneCallback() {
        @Override
        public void onDone() {
            ((RoomController) getPresenter()).shareAndFollow();
            StatisticsReporter.report("300", "30032");
        }
    };

    public BaseMeshowVertFragment() {
        new RoomEventListener() {
        };
    }

    private void closeRoom() {
        // Guards against a presenter that is already gone when this runs.
        RoomController roomController = presenter;
        if (roomController != null) {
            ((RoomController) roomController).exitRoom();
        }
    }

    private void hideInput() {
        ChatPanel panel = interactionManager;
        if (panel != null) {
            panel.hideInput();
        }
    }

    /**
     * The shared loading dialog for nickname changes and VIP purchases. Touching outside does not
     * close it; cancelling it with back finishes the whole room activity.
     */
    private void initLoadingDialog() {
        loadingDialog = new KkProgressDialog(getRoomView());
        loadingDialog.setMessage(getResourceString(R.string.kk_loading));
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface di) {
                ((BaseKKRoom) BaseMeshowVertFragment.this.getRoomView()).finish();
            }
        });
    }

    /**
     * Debounces the neighbour preload: each call cancels the pending runnable and posts a new one
     * 1500 ms out. Two calls 1000 ms apart leave one preload, 1500 ms after the second call.
     */
    private void preparePreAndNextRoomUrl() {
        Runnable runnable = preloadRunnable;
        if (runnable != null) {
            mainHandler.removeCallbacks(runnable);
        }
        preloadRunnable = () -> {
            DebugLog.i(TAG, "preparePreAndNextRoomUrl");
            VideoLoadingView loading = loadingManager;
            if (loading != null) {
                loading.stopLoading();
            }
            // The list always holds two entries, whatever getPreviousRoom and getNextRoom return for
            // the current id.
            List<RoomNode> list = new ArrayList<>();
            // The neighbours are looked up from currentRoomId when the runnable runs, not when it
            // was posted.
            list.add(RoomDataCollection.getInstance().getPreviousRoom(currentRoomId));
            list.add(RoomDataCollection.getInstance().getNextRoom(currentRoomId));
            RoomPreloader.getInstance().preload(list);
            preloadRunnable = null;
        };
        mainHandler.postDelayed(preloadRunnable, 1500L);
    }

    /**
     * Refreshes balance and button text in the invited-VIP dialog, only while the dialog is
     * showing. A balance strictly above the value from getSeatStartTime shows the accept text;
     * otherwise the not-enough note and the recharge text appear.
     */
    private void refreshInvitedVipMoney() {
        if (invitedVipView != null) {
            Dialog dialog = invitedVipDialog;
            if (dialog != null && dialog.isShowing()) {
                TextView overMoney = (TextView) invitedVipView.findViewById(R.id.over_money);
                TextView accept = (TextView) invitedVipView.findViewById(R.id.accept);
                TextView notEnoughMoney = (TextView) invitedVipView.findViewById(R.id.not_enough_money);
                notEnoughMoney.setVisibility(View.GONE);
                if (invitedVipInfo != null) {
                    overMoney.setText(((BaseKKRoom) getRoomView())
                            .getString(R.string.kk_room_be_invited_vip_over,
                                    AppUtils.formatMoney(AppSettings.getInstance().getMoney())));
                    if (AppSettings.getInstance().getMoney() > invitedVipInfo.getSeatStartTime()) {
                        notEnoughMoney.setVisibility(View.GONE);
                        accept.setText(((BaseKKRoom) getRoomView()).getString(R.string.kk_room_be_invited_vip_accept));
                    } else {
                        notEnoughMoney.setVisibility(View.VISIBLE);
                        accept.setText(((BaseKKRoom) getRoomView()).getString(R.string.kk_room_be_invited_vip_recharge));
                    }
                }
            }
        }
    }

    /**
     * Shows the invited-VIP offer unless the activity is finishing. Dialog and view are created
     * once and reused, and the texts and both click listeners are set again on each call. The
     * dialog cannot be cancelled, so only refuse or accept close it.
     */
    final void showInvitedVipDialog() {
        if (invitedVipInfo != null && !((BaseKKRoom) getRoomView()).isFinishing()) {
            if (invitedVipDialog == null) {
                invitedVipDialog = new Dialog(getRoomView(), R.style.Theme_KKDialog);
            }
            invitedVipDialog.setCanceledOnTouchOutside(false);
            invitedVipDialog.setCancelable(false);
            if (invitedVipView == null) {
                invitedVipView = LayoutInflater.from(((BaseKKRoom) getRoomView()).getBaseContext())
                        .inflate(R.layout.kk_room_be_invited_vip_dialog, null);
            }
            TextView name = (TextView) invitedVipView.findViewById(R.id.name);
            ImageView vipImg = (ImageView) invitedVipView.findViewById(R.id.vip_img);
            TextView vipTime = (TextView) invitedVipView.findViewById(R.id.vip_time);
            TextView vipMoney = (TextView) invitedVipView.findViewById(R.id.vip_money);
            TextView overMoney = (TextView) invitedVipView.findViewById(R.id.over_money);
            TextView notEnoughMoney = (TextView) invitedVipView.findViewById(R.id.not_enough_money);
            TextView refuse = (TextView) invitedVipView.findViewById(R.id.refuse);
            TextView accept = (TextView) invitedVipView.findViewById(R.id.accept);
            // The not-enough note starts hidden and is shown below only when the balance falls
            // short.
            notEnoughMoney.setVisibility(View.GONE);
            if (invitedVipInfo != null) {
                name.setText(Html.fromHtml(((BaseKKRoom) getRoomView())
                        .getString(R.string.kk_room_be_invited_vip_name, invitedVipInfo.getSeatNote())));
                GlideHelper.with(getContext().getApplicationContext()).load(invitedVipInfo.getSeatName()).into(vipImg);
                vipTime.setText(((BaseKKRoom) getRoomView())
                        .getString(R.string.kk_room_be_invited_vip_name_time, String.valueOf(invitedVipInfo.getSeatState())));
                vipMoney.setText(Html.fromHtml(((BaseKKRoom) getRoomView())
                        .getString(R.string.kk_room_be_invited_vip_money, AppUtils.formatMoney(invitedVipInfo.getSeatStartTime()))));
                overMoney.setText(((BaseKKRoom) getRoomView())
                        .getString(R.string.kk_room_be_invited_vip_over,
                                AppUtils.formatMoney(AppSettings.getInstance().getMoney())));
                if (AppSettings.getInstance().getMoney() > invitedVipInfo.getSeatStartTime()) {
                    notEnoughMoney.setVisibility(View.GONE);
                    accept.setText(((BaseKKRoom) getRoomView()).getString(R.string.kk_room_be_invited_vip_accept));
                } else {
                    notEnoughMoney.setVisibility(View.VISIBLE);
                    accept.setText(((BaseKKRoom) getRoomView()).getString(R.string.kk_room_be_invited_vip_recharge));
                }
            }
            refuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    // invitedVipInfo is read at click time, so it may differ from the offer shown
                    // when the dialog opened.
                    if (invitedVipInfo == null) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    ((RoomController) presenter).sendMessage(RoomMessageBuilder.buildPropResult(10010315, 1,
                            invitedVipInfo.getSeatEndTime(), invitedVipInfo.getSeatPortrait()));
                    // A refusal is answered with status 1 before the dialog closes; onEvent later
                    // sends 2 or 3 for a purchase's success or failure.
                    invitedVipDialog.dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    if (invitedVipInfo == null) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    // With enough balance the purchase request goes out and the loading dialog
                    // waits for the 10005010 result in onEvent. Otherwise a visitor gets the login
                    // page and a logged-in user the recharge page.
                    if (AppSettings.getInstance().getMoney() >= invitedVipInfo.getSeatStartTime()) {
                        RoomRequestManager.getInstance().buyVip(invitedVipInfo.getSeatIndex(),
                                invitedVipInfo.getSeatState(), getRoomId(), invitedVipInfo.getSeatStartTime());
                        invitedVipDialog.dismiss();
                        loadingDialog.setMessage(getResourceString(R.string.kk_room_invited_buy_ing));
                        loadingDialog.show();
                    } else {
                        if (needLogin()) {
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                        if (!AppUtils.openRecharge(getRoomView(), getRoomId())) {
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            invitedVipDialog.setContentView(invitedVipView);
            invitedVipDialog.show();
        }
    }

    @Override
    public void onAccountChanged() {
        // An account change and a logout both just tell the room group to refresh.
        RoomGroupManager.getInstance().onRefresh();
    }

    /**
     * Subclasses may swap the menu listener; gift sending and the chat actions use this getter
     * rather than the field.
     */
    protected RoomMemMenuPop.MenuActionListener getMenuActionListener() {
        return popupCallback;
    }

    @Override
    public void onLogout() {
        RoomGroupManager.getInstance().onRefresh();
    }

    @NonNull
    protected RoomPopPresenter createUserCardManager() {
        // Takes roomInfo and sharePopup as they are at creation time.
        return new RoomPopPresenter(getRoomView(), null, getMenuActionListener(), rankPopListener, roomInfo, sharePopup);
    }

    /**
     * Seat list listener: each seat action becomes a socket message sent through the presenter.
     */
    protected NobleListListener createMicSeatListener() {
        return new NobleListListener() {
            @Override
            public void onTakeSeat(int seat, int type) {
                String msg = SnsMessageBuilder.buildSortRequest(seat);
                ((RoomController) getPresenter()).sendMessage(msg);
            }

            @Override
            public void refresh() {
                ((RoomController) getPresenter()).sendMessage(SnsMessageBuilder.buildSeatRequest());
            }

            @Override
            public void onLockSeat(int seat, int type) {
                String msg = SnsMessageBuilder.buildLockRequest(seat, type);
                ((RoomController) getPresenter()).sendMessage(msg);
            }

            @Override
            public void onClose() {
                // Lets the room slide again after the list closes, matching the count raised in
                // onAvatarClick.
                roomFloatManager.showSlide();
            }

            @Override
            public void onLeaveSeat(int seat, int type) {
                ((RoomController) getPresenter()).sendMessage(SnsMessageBuilder.buildSortCancelRequest(seat));
            }

            @Override
            public void onMemberClick(RoomMember member) {
                if (RoomSlidePresenter.sSlideEnabled) {
                    return;
                }
                showUserCard(member.getUserId());
            }

            @Override
            public void onAvatarClick() {
                StatisticsReporter.report("300", "30004",
                        new String[]{"roomId", "" + CommonConfig.currentRoomId});
                roomFloatManager.incrementHideCount();
                micSeatManager.showNobleList();
            }

            @Override
            public void openUserCard(long userId, int seatIndex) {
                // Loads the member asynchronously, then stamps the seat index on it before the
                // seat list is updated.
                RoomMemberLoader.loadMember(new RoomMemberLoader.Request(userId),
                        new RoomMemberLoader.Callback() {
                            @Override
                            public void onLoaded(RoomMember member) {
                                member.seatIndex = seatIndex;
                                micSeatManager.updateNobleList(member);
                            }
                        });
            }

            @Override
            public boolean checkLogin() {
                return needLogin(true);
            }

            @Override
            public void onVisibilityChanged(boolean visible) {
            }

            /** The audience list asks for its rows start..end: the room's member list (10010717). */
            @Override
            public void setPosition(int start, int end) {
                ((RoomController) getPresenter()).sendMessage(SnsMessageBuilder.buildIndexRangeQuery(start, end));
            }

            /** Its viewers' next page, as it scrolls to the end: the member list's rows loaded..total. */
            @Override
            public void setSize(int loaded, int total) {
                // Forwards loaded and total as the range, so 20 loaded of 50 asks for rows 20 to
                // 50.
                setPosition(loaded, total);
            }
        };
    }

    /**
     * Host callbacks for the gift panel, built fresh for each createGiftPanelManager call.
     */
    protected PanelHost createRoomControlListener() {
        return new PanelHost() {
            @Override
            public boolean isBlocked() {
                // A visitor is blocked and sent to the login page.
                return needLogin();
            }

            @Override
            public void ensureConnected() {
                // Reconnects only when the presenter reports the socket as down.
                if (!((RoomController) presenter).isSocketConnected()) {
                    ((RoomController) presenter).reconnectSocket();
                }
            }

            @Override
            public void onContinueLayoutHidden() {
                RoomBannerControl banner = bannerManager;
                if (banner != null) {
                    banner.resumeBanner();
                }
            }

            @Override
            public boolean isInteractive() {
                ChatPanel panel = interactionManager;
                // True only while the input bar's emoji panel is open; false when no chat panel
                // exists.
                return panel != null ? panel.getInputBar().isEmotionOpen() : false;
            }

            @Override
            public void onPanelHidden() {
                ObjectUtils.ifNotEmpty(interactionManager, la -> interactionManager.showRealChat());
            }

            @Override
            public void onContinueLayoutShown() {
                RoomBannerControl banner = bannerManager;
                if (banner != null) {
                    // The banner pauses while the continue layout is shown and resumes when it
                    // hides.
                    banner.pauseBanner();
                }
            }

            @Override
            public void onInputShown() {
                // Hides the text input and the live chat list while the gift panel's own input is
                // shown.
                hideInput();
                ObjectUtils.ifNotEmpty(interactionManager, la -> interactionManager.hideRealChat());
            }

            @Override
            public boolean isPanelReady() {
                return BaseMeshowVertFragment.this.isFragmentActive();
            }

            @Override
            public void setPanelVisible(boolean enabled) {
                bottomBarManager.setGiftTipVisible(enabled);
            }
        };
    }

    /** The room's panels work (runway, ranks, tasks) while the room is inited, as in the horizontal room. */
    @Override
    public void setRoomInited(boolean inited) {
        // super runs first, then the shared group is activated or deactivated with the same flag.
        super.setRoomInited(inited);
        RoomGroupManager.getInstance().setActive(inited);
    }

    @Override
    public void onRoomInited() {
        super.onRoomInited();
        // Room info comes from the activity that entered the room.
        roomInfo = ((BaseKKRoom) getRoomView()).getEnterRoomInfo();
        DebugLog.i("xlg", "onRoomInfoInted ==");
        RoomGroupManager.getInstance().onRoomLoaded(roomInfo);
        // Queued tasks run before currentRoomId is updated below, so they still see the previous
        // room's id.
        for (int i = 0; i < pendingTasks.size(); i++) {
            pendingTasks.get(i).execute();
        }
        currentRoomId = roomInfo.getUserId();
        // The spinner stop is posted, so it happens after this callback returns.
        mainHandler.post(() -> {
            VideoLoadingView loading = loadingManager;
            if (loading != null) {
                loading.stopLoading();
            }
        });
        // Starts the debounced neighbour preload for the new currentRoomId.
        preparePreAndNextRoomUrl();
    }

    /**
     * Slide gesture callbacks for moving between neighbouring rooms.
     */
    protected ScaleEffectView createSlideListener() {
        return new ScaleEffectView() {
            @Override
            public void hide() {
                RoomTopPanel panel = topPanel;
                if (panel != null) {
                    // Starting a slide animates the top layout out, closes the play menu and shows
                    // the cover effect.
                    panel.animateTopLayoutOut();
                }
                ObjectUtils.ifNotEmpty(menuManager, ea1 -> menuManager.dismissAll());
                ObjectUtils.ifNotEmpty(coverManager, jc1 -> coverManager.showEffect());
                StatisticsReporter.report((Context) null, "300", "30022");
            }

            @Override
            public void pause() {
                ObjectUtils.ifNotEmpty(coverManager, jc1 -> coverManager.setEffectsEnabled(false));
            }

            @Override
            public void resume() {
                ObjectUtils.ifNotEmpty(coverManager, jc1 -> coverManager.setEffectsEnabled(true));
            }

            @Override
            public void setScaleRange(float x, float y) {
                hidePanels();
            }

            @Override
            public void show() {
                // Exits the current room through the presenter when one exists.
                ObjectUtils.ifNotEmpty(presenter, c -> ((RoomController) presenter).exitRoom());
            }

            @Override
            public void setScale(float distance) {
                ObjectUtils.ifNotEmpty(coverManager, jc1 -> coverManager.showEffect());
                // A slide that ends within SlipView.slipDistance in either direction counts as
                // cancelled, and the top panel is told so.
                if (!(Math.abs(distance) > SlipView.slipDistance)) {
                    RoomTopPanel panel = topPanel;
                    if (panel != null) {
                        panel.animateTopLayoutIn();
                    }
                }
            }

            @Override
            public boolean isScaleAbove(float distance) {
                // Past the threshold the effect hides; the runway pauses in every case, and the
                // method always returns false.
                if (Math.abs(distance) > SlipView.slipDistance) {
                    ObjectUtils.ifNotEmpty(coverManager, jc1 -> coverManager.hideEffect());
                }
                RoomTopPanel panel = topPanel;
                if (panel != null) {
                    panel.pauseRunway();
                }
                return false;
            }

            @Override
            public void updateGiftBitmap(RoomNode node, Bitmap bitmap) {
                BaseMeshowVertFragment<T> fragment = BaseMeshowVertFragment.this;
                if (fragment != null) {
                    // Cover bitmaps of the previous and next rooms go to the subclass hooks
                    // onPreRoomCover and onNextRoomCover.
                    fragment.onPreRoomCover(node, bitmap);
                }
            }

            @Override
            public void showGiftBitmap(RoomNode node, Bitmap bitmap) {
                BaseMeshowVertFragment<T> fragment = BaseMeshowVertFragment.this;
                if (fragment != null) {
                    fragment.onNextRoomCover(node, bitmap);
                }
            }
        };
    }

    @NonNull
    protected RoomSlidePresenter createSlideManager() {
        // Needs rootView and the room id, so it runs inside initManagers.
        return RoomSlidePresenter.create(getRoomView(), rootView, getRoomId(), createSlideListener());
    }

    @Override
    public void showSharePopup() {
        // Builds a fresh share popup on each call.
        SharePop pop = ShareProvider.getInstance().getFactory().createSharePop(getRoomView());
        // Every channel button runs the same two steps: close the shared popup, then share the
        // room through AppUtils.shareRoom.
        pop.setWhatsAppListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                sharePopup.dismiss();
                AppUtils.shareRoom(getRoomView(), getRoomId());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        pop.setFacebookListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                sharePopup.dismiss();
                AppUtils.shareRoom(getRoomView(), getRoomId());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        pop.setInstagramListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                sharePopup.dismiss();
                AppUtils.shareRoom(getRoomView(), getRoomId());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        pop.setTwitterListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                sharePopup.dismiss();
                AppUtils.shareRoom(getRoomView(), getRoomId());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        pop.setMessengerListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                sharePopup.dismiss();
                AppUtils.shareRoom(getRoomView(), getRoomId());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        pop.setCopyLinkListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                sharePopup.dismiss();
                AppUtils.shareRoom(getRoomView(), getRoomId());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        pop.setTelegramListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                sharePopup.dismiss();
                AppUtils.shareRoom(getRoomView(), getRoomId());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        pop.setSmsListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                sharePopup.dismiss();
                AppUtils.shareRoom(getRoomView(), getRoomId());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        pop.setEmailListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                sharePopup.dismiss();
                AppUtils.shareRoom(getRoomView(), getRoomId());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        pop.setMoreListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                sharePopup.dismiss();
                AppUtils.shareRoom(getRoomView(), getRoomId());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The new share view replaces whatever the shared popup held.
        sharePopup.setPopView(pop);
        sharePopup.show(80);
    }

    protected VideoLoadingView createLoadingManager() {
        return new VideoLoadingView(rootView);
    }

    public boolean hasRoomMode() {
        return roomMode != 0;
    }

    @Override
    public void showFirstRechargeDialog() {
        // Does nothing until roomInfo is set.
        if (roomInfo == null) {
            return;
        }
        new FirstRechargeDialog(getRoomView(), -1, roomInfo.getUserId()).show();
        // The flag is cleared after showing, so this setting does not offer the dialog again.
        AppSettings.getInstance().setShowFirstRecharge(false);
    }

    @Override
    public void onVideoPrepareEnd() {
        DebugLog.i("xlg", "onVideoPrepareEnd");
        // The player view becomes visible before the spinner stops.
        getVideoView().setVisibility(View.VISIBLE);
        loadingManager.stopLoading();
    }

    protected BottomBarController createBottomBarManager() {
        return new BottomBarController(getRoomView(), rootView, clickListener);
    }

    protected NoVideoPanel createLiveEndManager() {
        return new NoVideoPanel(getRoomView(), rootView, videoChangeListener);
    }

    @Override
    public Drawable getBackgroundDrawable() {
        return super.getBackgroundDrawable();
    }

    protected GameViewCallback getMenuListener() {
        return menuListener;
    }

    protected CanHandleCheck getCanHandleCheck() {
        return enterCallback;
    }

    protected GiftEffectController createCoverManager() {
        // getCanHandleCheck lets subclasses replace the rule for when effects may play.
        return new GiftEffectController(getRoomView(), rootView, getCanHandleCheck());
    }

    protected GuidePopController createFollowGuideManager() {
        // initManagers calls this without keeping the returned controller.
        return new GuidePopController(getRoomView(), sharePopup, new SizeToggleListener() {
            @Override
            public void onToggle(boolean follow) {
                if (follow) {
                    follow(Long.valueOf(getRoomId()));
                    StatisticsReporter.report("300", "follow_guide_follow_btn_click",
                            new String[]{"roomId", String.valueOf(getRoomId())});
                } else {
                    unfollow(Long.valueOf(getRoomId()));
                }
            }

            @Override
            public void onSizeChanged(int giftId, int count) {
                PopupHelper popup = sharePopup;
                if (popup != null && popup.isShowing()) {
                    sharePopup.dismiss();
                }
                // With no recharge and no spending on record, the first-recharge dialog opens
                // instead of sending the gift.
                if (AppSettings.getInstance().getRechargeCount() == 0
                        && AppSettings.getInstance().getConsumeCount() == 0) {
                    showFirstRechargeDialog();
                    return;
                }
                // Sends count of the looked-up gift to the room owner.
                if (giftPanelManager != null) {
                    Gift gift = GiftDataManager.getInstance().getGift(giftId);
                    giftPanelManager.sendGift(gift,
                            new RoomMember(getRoomInfo().getUserId(), getRoomInfo().getNickName()), count, true);
                }
            }
        });
    }

    protected RoomImControl createPrivateChatManager() {
        return new RoomImControl(getRoomView(), rootView, micListener);
    }

    protected RoomPopLayout createRankManager() {
        // This fragment is passed along with guideListener.
        return new RoomPopLayout(rootView, getRoomView(), guideListener, this);
    }

    @NonNull
    protected RoomTopPanel createTopPanel() {
        // Needs sharePopup, which initManagers creates earlier.
        return new RoomTopPanel(getRoomView(), rootView, Long.valueOf(getRoomId()), getRoomType(), guideListener, sharePopup);
    }

    protected RoomBannerControl createBannerManager() {
        return new RoomBannerControl(getRoomView(), rootView, getRoomId(), opListener, true);
    }

    protected GiftGuidePop createGiftPanelManager() {
        // Receives pendingDialog and the presenter as they are at this moment.
        return new GiftGuidePop(getRoomView(), rootView, createRoomControlListener(), sharePopup, pendingDialog,
                getRoomId(), getRoomType(), getPresenter());
    }

    /**
     * Runs after the first layout pass, posted from onCreateView; the banner waits a further 500
     * ms on mainHandler.
     */
    protected void initDelayedManagers() {
        mainHandler.postDelayed(() -> {
            bannerManager = createBannerManager();
            RoomBannerControl banner = bannerManager;
            if (banner != null) {
                // The new banner gets the room info at once.
                banner.refreshRoom(getRoomInfo());
            }
        }, 500L);
        giftPanelManager = createGiftPanelManager();
        // The gift panel only receives room info when it is already known.
        if (giftPanelManager != null && getRoomInfo() != null) {
            giftPanelManager.onRoomLoaded(getRoomInfo());
        }
    }

    protected void showRank() {
        // Needs rankManager and roomFloatManager; the slide hide count rises once the menu opens.
        StatisticsReporter.report("300", "30019", new String[]{"roomId", "" + CommonConfig.currentRoomId});
        rankManager.showMenu();
        roomFloatManager.incrementHideCount();
    }

    @Override
    public RoomMessageListener getMessageListener() {
        if (messageListener == null) {
            messageListener = new MeshowMessageListener();
        }
        return messageListener;
    }

    /** The room socket's listener, created once and reused, as the landscape room does. */
    @Override
    public MessageListener createRoomAdapter() {
        if (roomAdapter == null) {
            roomAdapter = new com.galmeto.meshow.room.base.RoomEventListener.Vert(this);
        }
        return roomAdapter;
    }

    private MessageListener roomAdapter;

    protected void prepareForNewRoom() {
        DebugLog.i("xlg", "prepareForNewRoom isStream => " + ((RoomController) getPresenter()).isStreamMode());
        // In stream mode the spinner is not started.
        if (loadingManager != null && !((RoomController) getPresenter()).isStreamMode()) {
            loadingManager.startLoading();
        }
        RoomSlidePresenter presenter = roomFloatManager;
        if (presenter != null) {
            // The slide presenter resets for the new room.
            presenter.resetSlide();
        }
    }

    protected void restoreAfterKeyboard() {
        // Restores chat, bars and panels after the keyboard; bottomBarManager and topBarManager
        // must exist.
        ObjectUtils.ifNotEmpty(interactionManager, la -> interactionManager.onKeyboardHide());
        bottomBarManager.show();
        ContentPanel gifts = giftPanelManager;
        if (gifts != null) {
            gifts.onKeyboardHide();
        }
        RoomTopPanel panel = topPanel;
        if (panel != null) {
            panel.onKeyboardHide();
        }
        topBarManager.onKeyboardHide();
    }

    protected void adjustForKeyboard() {
        // Passes the placeholder height set by setKeyboardHeight to the top panels, not the raw
        // keyboard height.
        bottomBarManager.hideForKeyboard();
        RoomTopPanel panel = topPanel;
        if (panel != null) {
            panel.onKeyboardShow(keyboardLayout.getLayoutParams().height);
        }
        topBarManager.onKeyboardShow(keyboardLayout.getLayoutParams().height);
        // Only a chat open the user started reports and notifies the chat panel, and the flag
        // clears so this happens once.
        if (!hasPendingRefresh) {
            return;
        }
        hasPendingRefresh = false;
        StatisticsReporter.report("300", "30012", new String[]{"roomId", "" + CommonConfig.currentRoomId});
        ObjectUtils.ifNotEmpty(interactionManager, la -> interactionManager.onPanelShown());
    }

    /**
     * roomFloatManager must already exist; it is reset before the dispatcher stops the room and the
     * video is hidden.
     */
    @Override
    public void onRoomStop() {
        roomFloatManager.resetSlide();
        RoomGroupManager.getInstance().onStop();
        ((RoomController) getPresenter()).hideVideo();
    }

    protected void hidePanels() {
        ChatPanel panel = interactionManager;
        // When the emoji panel is open, the deferred keyboard-hide task runs first, then text
        // input hides.
        if (panel != null) {
            ChatPanel.InputBar inputBar = panel.getInputBar();
            if (inputBar != null && inputBar.isEmotionOpen()) {
                Callback0 task = keyboardHideTask;
                if (task != null) {
                    task.invoke();
                }
            }
        }
        hideInput();
    }

    @Override
    public void onRoomResume() {
        RoomGroupManager.getInstance().onRoomResume();
        // On resume the slide returns to this room if needed, and any program-change dialog
        // closes.
        roomFloatManager.slideBackIfNeeded();
        Dialog dialog = goToProgramDialog;
        if (dialog != null && dialog.isShowing()) {
            goToProgramDialog.dismiss();
        }
    }

    /**
     * Hides the soft keyboard if it is showing; returns true when it did.
     */
    protected boolean hideKeyboardIfShown() {
        // Returns true even when the chat panel is null, so the tap is still consumed.
        if (keyboardShown) {
            ObjectUtils.ifNotEmpty(interactionManager, la -> interactionManager.hideInput());
            return true;
        }
        return false;
    }

    public boolean needLogin() {
        // Always opens the login page for a visitor.
        return needLogin(true);
    }

    protected List<RoomGameMenu.MenuItem2> buildMenuItems() {
        // A new builder on each call; subclass items come first through addExtraMenuItems.
        RoomGameMenu.MenuBuilder builder = new RoomGameMenu.MenuBuilder();
        builder.reset();
        addExtraMenuItems(builder);
        // Minimize (id 6) is offered only with the float window enabled and outside room types 17,
        // 23, 24, 27 and 31.
        if (!KKCommonApplication.getInstance().isFloatWindowDisabled()
                && (getRoomType() != 17 && getRoomType() != 23 && getRoomType() != 24
                && getRoomType() != 31 && getRoomType() != 27)) {
            builder.addItem(new RoomGameMenu.MenuItem2(6, ResUtil.getString(R.string.kk_room_menutitle_min),
                    R.drawable.kk_room_menu_min, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    menuListener.hide();
                    NBSActionInstrumentation.onClickEventExit();
                }
            }));
        }
        // Report (id 7) is always the last item.
        builder.addItem(new RoomGameMenu.MenuItem2(7, ResUtil.getString(R.string.kk_room_menutitle_report),
                R.drawable.kk_room_menu_report, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                menuListener.onReport();
                NBSActionInstrumentation.onClickEventExit();
            }
        }));
        return builder.getItems();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // On a recreated view, neither notifyViewCreated nor the deferred full-screen task may run a
        // second time.
        if (viewRecreated) {
            return;
        }
        notifyViewCreated();
        // A full-screen change that arrived before the view existed is applied now.
        Task2 task = pendingVisibleTask;
        if (task != null) {
            task.execute();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results go to the room group and to the report controller.
        RoomGroupManager.getInstance().onActivityResult(requestCode, resultCode, intent);
        ScreenReportController report = reportManager;
        if (report != null) {
            report.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // The fragment keeps a single rootView for its whole life. When the view already exists,
        // it is detached from its old parent and returned unchanged. viewRecreated then makes
        // onActivityCreated skip notifyViewCreated, so managers, listeners and registrations are set up
        // only on the first creation.
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.galmeto.meshow.room.UI.base.BaseMeshowVertFragment", group);
        DebugLog.d("roomlife", "BaseMeshow onCreateView");
        View root = rootView;
        if (root != null) {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            viewRecreated = true;
            View result = rootView;
            NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                    "com.galmeto.meshow.room.UI.base.BaseMeshowVertFragment");
            return result;
        }
        // Timing entries measure the time to, and the cost of, root view creation.
        TimeTracker.logElapsed("frag_show_to_create");
        TimeTracker.startTiming("mic_view_create_cost");
        rootView = createRootView(inflater, group, bundle);
        TimeTracker.logElapsed("mic_view_create_cost");
        // Without a room activity the bare view is returned and nothing is registered, so
        // onDestroy's key check skips the release.
        if (getRoomView() == null) {
            View result = rootView;
            NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                    "com.galmeto.meshow.room.UI.base.BaseMeshowVertFragment");
            return result;
        }
        // Both keys are kept so onDestroy can unregister.
        httpCallbackKey = CallbackRegistry.getInstance().registerWithTag(this, "BaseKKMeshowVertRoom");
        appMessageKey = EventBus2.getInstance().register(this);
        ((BaseKKRoom) getRoomView()).addKeyboardListener(rootView, this);
        // Posted so initDelayedManagers runs after initRoom and prepareForNewRoom below have
        // returned.
        rootView.post(() -> initDelayedManagers());
        // The loading dialog must exist before initRoom, because createMenuManager passes it on.
        initLoadingDialog();
        initRoom();
        // Needs loadingManager and roomFloatManager from initManagers.
        prepareForNewRoom();
        View result = rootView;
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.galmeto.meshow.room.UI.base.BaseMeshowVertFragment");
        return result;
    }

    /**
     * Releases what onCreateView and initRoom set up. The dispatcher slot is freed with the same
     * getFragmentType() >> 2 key that initRoom registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getRoomView() != null) {
            ((BaseKKRoom) getRoomView()).removeKeyboardListener(this);
        }
        // Matches the EventBus register at the end of initRoom.
        EventBus.unregister(this);
        RoomGroupManager.uninitGroup(getFragmentType() >> 2);
        // Both registrations are released together and the key is cleared, so a second call does
        // nothing here.
        if (httpCallbackKey != null) {
            CallbackRegistry.getInstance().unregister(httpCallbackKey);
            EventBus2.getInstance().unregister(appMessageKey);
            httpCallbackKey = null;
        }
        Handler handler = this.mainHandler;
        if (handler != null) {
            // Drops the pending neighbour preload, the delayed banner creation and any other
            // queued posts.
            handler.removeCallbacksAndMessages(null);
        }
        Dialog vipDialog = invitedVipDialog;
        if (vipDialog != null && vipDialog.isShowing()) {
            invitedVipDialog.dismiss();
        }
        ConfirmDialogBuilder nick = nickDialog;
        if (nick != null && nick.isShowing()) {
            nickDialog.dismiss();
        }
        Dialog dialog = this.pendingDialog;
        if (dialog != null && dialog.isShowing()) {
            this.pendingDialog.dismiss();
        }
        Dialog programDialog = goToProgramDialog;
        if (programDialog != null && programDialog.isShowing()) {
            goToProgramDialog.dismiss();
        }
        PopupHelper popup = this.sharePopup;
        // The popup is destroyed and set to null; later listener checks then see null.
        if (popup != null) {
            popup.dismiss();
            this.sharePopup.destroy();
            this.sharePopup = null;
        }
        ScreenReportController report = reportManager;
        if (report != null) {
            report.release();
        }
        ChatBubbleManager bubbles = bubbleManager;
        if (bubbles != null) {
            bubbles.destroy();
        }
        RoomIdSyncer reminder = reminderManager;
        if (reminder != null) {
            reminder.resetRoomType();
        }
        WheelPanController superHot = superHotManager;
        if (superHot != null) {
            superHot.destroy();
            // Cleared after destroy, so controlListener's wheel check is false from then on.
            superHotManager = null;
        }
    }

    /**
     * Runs on the main thread, as ThreadMode.MAIN declares.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        switch (event.type) {
            case -65454: {
                // The event data is a list of user ids; each gets a private message with the
                // share-room text.
                List ids = (List) event.data;
                ObjectUtils.ifNotEmpty(ids, list -> {
                    for (int i = 0; i < list.size(); i++) {
                        RoomUtils.sendPrivateMessage(((Long) ids.get(i)).longValue(),
                                new CustomMessageItem(getString(R.string.kk_share_room_to_friends_msg)).build());
                    }
                });
                break;
            }
            case -65453: {
                BottomBarController bar = bottomBarManager;
                if (bar != null) {
                    // The unread count is narrowed to int for the badge.
                    bar.setUnreadCount((int) UnreadStore.getInstance().getUnreadCount());
                }
                break;
            }
            case 10000022:
                // Closes the popup and asks the user to follow the room; on success a toast, a
                // group update and a finish-task request with the same code follow.
                if (sharePopup != null && this.mainHandler != null) {
                    runOnMain((Runnable) () -> {
                        sharePopup.dismiss();
                        AppUtils.showTwoButtonDialog(getRoomView(), null,
                                AppUtils.getString(R.string.kk_follow_task_msg),
                                AppUtils.getString(R.string.kk_attention), (di, which) -> {
                                    di.dismiss();
                                    TaskDispatcher.getInstance()
                                            .submit(new UserRelationTask(getRoomView(), CommonSetting.getInstance().getUserId(),
                                                    String.valueOf(getRoomId()), result -> {
                                                if (result.isSuccess()) {
                                                    AppUtils.showShortToastById(R.string.kk_follow_success);
                                                    RoomGroupManager.getInstance().onFollowChanged(true, result.getFollowId());
                                                    ApiManager.getInstance()
                                                            .getFinishTask(10000022L, null);
                                                }
                                            }));
                                }, AppUtils.getString(R.string.kk_cancel), (di, which) -> di.dismiss(), false);
                    });
                }
                break;
            case 10000024:
                // Closes the popup at once and clicks the public-chat button one second later.
                if (btnPublicChat != null) {
                    Handler handler = this.mainHandler;
                    if (handler != null && sharePopup != null) {
                        handler.post(() -> sharePopup.dismiss());
                        this.mainHandler.postDelayed(() -> btnPublicChat.performClick(), 1000L);
                    }
                }
                break;
            case 10000025:
                if (this.mainHandler != null && getPresenter() != null) {
                    // Shares the room from the main thread.
                    this.mainHandler.post(() -> ((RoomController) getPresenter()).share(0, ""));
                }
                break;
            case 10000026: {
                Handler handler = this.mainHandler;
                if (handler != null && giftPanelManager != null) {
                    // Opens the gift panel from the main thread.
                    handler.post(() -> giftPanelManager.showGiftPanel());
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        // The NBS session calls bracket the lifecycle work.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
        RoomGroupManager.getInstance().onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.galmeto.meshow.room.UI.base.BaseMeshowVertFragment");
        super.onResume();
        RoomGroupManager.getInstance().onResume();
        RoomIdSyncer reminder = reminderManager;
        if (reminder != null) {
            // On resume the reminder checks whether the room changed meanwhile.
            reminder.checkRoomChange();
        }
        NBSFragmentSession.fragmentSessionResumeEnd("com.galmeto.meshow.room.UI.base.BaseMeshowVertFragment");
    }

    public View getRootView() {
        return rootView;
    }

    protected final void initRoom() {
        ((BaseKKRoom) getRoomView()).getWindow().setSoftInputMode(48);
        // The slot key getFragmentType() >> 2 must match the key onDestroy passes to unregister. For
        // example, room indexes 8 to 11 all map to slot 2.
        RoomGroupManager.initGroup(getFragmentType() >> 2);
        // Group slot first, then managers, then markReady; only then does this fragment join
        // EventBus, so events find the managers built.
        initManagers();
        RoomGroupManager.getInstance().markReady();
        EventBus.register(this);
    }

    protected NobleListPresenter createMicSeatManager() {
        return new NobleListPresenter(getRoomView(), rootView, createMicSeatListener());
    }

    @NonNull
    protected RoomGameMenu createMenuManager() {
        // Needs sharePopup and loadingDialog to exist.
        return new RoomGameMenu(this, rootView, buildMenuItems(), (RoomController) presenter, sharePopup,
                loadingDialog, getMenuListener(), false);
    }

    protected ChatMessage.ClickListener getChatClickListener() {
        // Built once; later calls return the same listener.
        if (chatClickListener == null) {
            chatClickListener = new ChatMessage.ClickListener() {
                @Override
                public void onItemClick(ChatMessage item) {
                    // With the keyboard open, the first tap only closes it.
                    if (hideKeyboardIfShown()) {
                        return;
                    }
                    if (item instanceof ChatMessage.FollowGuideMessage) {
                        StatisticsReporter.report("300", "guide_follow_click",
                                new String[]{"roomId", "" + CommonConfig.currentRoomId});
                        follow(Long.valueOf(getRoomId()));
                        ObjectUtils.ifNotEmpty(interactionManager, la -> la.removeGuide(item));
                    } else if (item instanceof ChatMessage.ShareGuideMessage) {
                        StatisticsReporter.report("300", "guide_share_click",
                                new String[]{"roomId", "" + CommonConfig.currentRoomId});
                        ((RoomController) getPresenter()).share(0, "");
                        ObjectUtils.ifNotEmpty(interactionManager, la -> la.removeGuide(item));
                    } else if (item instanceof ChatMessage.LinkMessage) {
                        ChatMessage.LinkMessage link = (ChatMessage.LinkMessage) item;
                        String url = link.getUrl();
                        // A room link is followed only when its id parses above zero and differs
                        // from the current room; other links always go through.
                        if (AppUtils.isRoomLink(url)) {
                            long roomId = AppUtils.parseRoomId(url);
                            if (roomId > 0L && roomId != currentRoomId) {
                                linkClickListener.onLinkClick(url, link.getType());
                            }
                        } else {
                            linkClickListener.onLinkClick(url, link.getType());
                        }
                    } else if (item instanceof ChatMessage.HornItemMessage) {
                        // Horn taps work only while the fragment is active; any exception in this
                        // branch is caught and dropped.
                        if (!isFragmentActive()) {
                            return;
                        }
                        try {
                            ChatMessage.HornInfo hornInfo = ((ChatMessage.HornItemMessage) item).getHornInfo();
                            if (hornInfo == null) {
                                return;
                            }
                            long userId = hornInfo.user.getUserId();
                            String nickName = getRoomInfo().getNickName();
                            int roomSource = hornInfo.user.getRoomSource();
                            int screenType = hornInfo.user.getScreenType();
                            // A horn with no positive user id shows room-not-found; a horn for
                            // this room does nothing; another room asks for confirmation.
                            if (userId > 0L) {
                                if (userId != currentRoomId) {
                                    KkDialog.Builder builder = new KkDialog.Builder(getRoomView());
                                    builder.setTitle(ResUtil.getAppName());
                                    // The message choice depends on this room's nickname, not the
                                    // horn sender's.
                                    if (!TextUtils.isEmpty(nickName)) {
                                        builder.setMessage(ResUtil.getString(R.string.kk_room_horn_to_room));
                                    } else {
                                        builder.setMessage(ResUtil.getString(R.string.kk_room_horn_to_room_noname));
                                    }
                                    builder.setPositiveButton(R.string.kk_in, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface di, int which) {
                                            // Entering records enter source 4 and the channel
                                            // RedHorn for horn kind 2, NoticeHorn for others.
                                            CommonConfig.enterFrom = 4;
                                            String enterFrom = AppUtils.buildChannelAction((String) null,
                                                    ((HornMessage) item).getKind() == 2 ? "RedHorn" : "NoticeHorn");
                                            CommonRoom room = getRoomView();
                                            AppUtils.joinRoomWithSource(room, userId, userId, roomSource, screenType,
                                                    enterFrom);
                                            StatisticsReporter.insert2RoomRemark(getRoomView(), "28", "807", userId, null, null);
                                            StatisticsReporter.insert2RoomRemark(getRoomView(), "300", "30010", userId, null, null);
                                        }
                                    });
                                    builder.setNegativeButton(R.string.kk_cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface di, int which) {
                                        }
                                    });
                                    builder.create().show();
                                }
                            } else {
                                AppUtils.showToast(getResourceString(R.string.kk_room_not_exists));
                            }
                        } catch (Exception e) {
                        }
                    } else if (item instanceof ChatMessage.UserMessage) {
                        UserProfile user = ((ChatMessage.UserMessage) item).getUser();
                        // One's own message opens the local profile without a load.
                        if (AppSettings.getInstance().isSelf(user.getUserId())) {
                            showUserCard(AppSettings.getInstance().getSelfProfile());
                            return;
                        }
                        showUserCard(user.getUserId());
                    } else if (item instanceof ChatMessage.ChatGuideMessage) {
                        StatisticsReporter.report("300", "guide_chat_click",
                                new String[]{"roomId", "" + CommonConfig.currentRoomId});
                        ObjectUtils.ifNotEmpty(interactionManager, la -> {
                            la.showInput();
                            la.removeGuide(item);
                        });
                    }
                }

                @Override
                public void onUserClick(UserInfo user) {
                    if (hideKeyboardIfShown()) {
                        return;
                    }
                    if (AppSettings.getInstance().isSelf(user.getUserId())) {
                        showUserCard(AppSettings.getInstance().getSelfProfile());
                        return;
                    }
                    onUserIdClick(user.getUserId());
                }

                @Override
                public void onUserIdClick(long userId) {
                    showUserCard(userId);
                }

                @Override
                public void onUserLongClick(UserInfo user) {
                    // A long press mentions the user, and the next keyboard show reports the chat
                    // open.
                    ChatPanel panel = interactionManager;
                    if (panel != null) {
                        panel.atUser(user.getNickName(), user.getUserId());
                        hasPendingRefresh = true;
                    }
                }
            };
        }
        return chatClickListener;
    }

    @NonNull
    protected ChatPanel createChatPanel() {
        return new ChatPanel(getRoomView(), getPresenter(), rootView, getChatClickListener());
    }

    @Override
    public void onKeyboardHide() {
        // Repeated hide callbacks are ignored until the keyboard shows again.
        if (!keyboardShown) {
            return;
        }
        keyboardShown = false;
        DebugLog.d("hsw", "onKeyboardHide");
        // The hide work is wrapped so it can run later.
        keyboardHideTask = new Callback0() {
            @Override
            public void invoke() {
                keyboardLayout.setVisibility(View.GONE);
                restoreAfterKeyboard();
                RoomGroupManager.getInstance().onKeyboardHide();
                View root = rootView;
                if (root != null && root.findViewById(R.id.video_cover_layer_cleanable) != null) {
                    rootView.findViewById(R.id.video_cover_layer_cleanable).setVisibility(View.VISIBLE);
                }
                keyboardHideTask = null;
            }
        };
        ChatPanel panel = interactionManager;
        // While the emoji panel is open, the layout stays and the task waits for hidePanels.
        if (panel != null && panel.getInputBar() != null && interactionManager.getInputBar().isEmotionOpen()) {
            return;
        }
        keyboardHideTask.invoke();
    }

    protected ChatBubbleManager createBubbleManager() {
        ChatPanel panel = interactionManager;
        // The chat height is 0 when no chat panel exists.
        return new ChatBubbleManager(getRoomView(), rootView, chatClickListener,
                panel != null ? panel.getChatHeight() : 0, false);
    }

    /** The room's live state (10010250) is 0: the live is over. */
    @Override
    protected void onRoomInfoReady() {
        RoomGroupManager.getInstance().onLiveChanged(false);
    }

    /** The room is live: its panels hear the live start. */
    @Override
    protected void onRoomInfoLoadFailed() {
        RoomGroupManager.getInstance().onLiveChanged(true);
    }

    @Override
    public void onRoomStart() {
        DebugLog.i("hsw", "0608==onGetSocketUrlStart");
        // Needs loadingManager and liveEndManager from initManagers.
        loadingManager.startLoading();
        liveEndManager.hideNoVideo();
    }

    /**
     * Builds every manager in a fixed order, because later constructors read fields set by earlier
     * ones. sharePopup must exist before the top panel, menu, user card, follow guide, task
     * center, super-hot and super-popular managers. interactionManager must exist before the bubble
     * manager. loadingDialog must already be set for the menu manager.
     */
    protected void initManagers() {
        // The subclass's main manager comes first.
        mainManager = createMainManager();
        topBarManager = createTopBarManager(rootView);
        // One shared popup helper anchored at room_root, used by several managers built below.
        sharePopup = new PopupHelper(findView(R.id.room_root));
        bottomBarManager = createBottomBarManager();
        topPanel = createTopPanel();
        btnPublicChat = (RelativeLayout) findView(R.id.btn_public_chat);
        // createChatPanel calls getChatClickListener, which sets chatClickListener for the bubble
        // and danmaku managers below.
        interactionManager = createChatPanel();
        interactionManager.setChatListener(gameListener);
        emoticonPanel = new EmoticonPanelLayer(getRoomView(), rootView, enterListener);
        actorInfoManager = createActorInfoManager(rootView, followGuideListener, getRoomView());
        privateChatManager = createPrivateChatManager();
        h5GameManager = new H5GameController(this, rootView, getRoomView(), modalListener);
        menuManager = createMenuManager();
        errorManager = new RoomErrorHandler(this, operateListener);
        micSeatManager = createMicSeatManager();
        coverManager = createCoverManager();
        createFollowGuideManager();
        loadingManager = createLoadingManager();
        rankManager = createRankManager();
        watchManager = new RoomAlertController(this);
        liveEndManager = createLiveEndManager();
        // The surface layout uses getTopMargin and the subclass's optional callback.
        surfaceLayoutManager = new VideoCoverLayer(rootView, getTopMargin(), getSurfaceCallback());
        carResourceLoader = new PasterDownloadManager(getRoomView());
        // The slide manager is made once rootView and the room id are ready.
        roomFloatManager = createSlideManager();
        userCardManager = createUserCardManager();
        honorManager = new ScreenRecordPresenter(getRoomView(), rootView, videoCtrlListener);
        shareFollowManager = new ShareFollowManager(rootView, getRoomType(), followCallback);
        reportManager = new ScreenReportController(getRoomView());
        taskCenterManager = new GoldTaskController(getRoomView(), sharePopup);
        bubbleManager = createBubbleManager();
        cashBagManager = new CashBagManager(getRoomView(), cashBagListener);
        tipManager = new BannerIconsAdjuster(rootView);
        delayCashBagPresenter = new DelayCashBagPresenter(getRoomView(), rootView);
        new PopupManager(rootView, getRoomView(), imListener);
        reminderManager = new RoomIdSyncer(getRoomView(), CommonSetting.getInstance().getCurrentRoomType(),
                (RoomController) presenter);
        waterMarkManager = new WaterMarkManager(rootView);
        superHotManager = new WheelPanController(getRoomView(), sharePopup, rootView, presenter, leaveListener);
        roomTaskManager = new EmptyPanel(getRoomView());
        firstChargeManager = new FirstChargeManager(getRoomView(), roomTaskListener);
        effectManager = new RoomEffectManager();
        superPopularManager = new SuperHotView(getRoomView(), rootView, sharePopup, superPopularListener);
        magicLampManager = new MagicLampManager(getRoomView(), rootView);
        // The danmaku layer uses the chat panel height, or 0 without one.
        roomMenu = new DanmakuLayer(getRoomView(), rootView, chatClickListener,
                interactionManager != null ? interactionManager.getChatHeight() : 0, false);
    }

    /**
     * Sets the placeholder to the keyboard height less 2 dp; with density 3 a 900 px keyboard
     * gives 894. The emoji panel gets the full height.
     */
    private void setKeyboardHeight(int height) {
        ViewGroup.LayoutParams layoutParams = keyboardLayout.getLayoutParams();
        layoutParams.height = height - (int) (CommonConfig.density * 2.0F);
        keyboardLayout.setLayoutParams(layoutParams);
        EmoticonPanelLayer panel = emoticonPanel;
        if (panel != null) {
            panel.setEmoState(height);
        }
    }

    final void setRoomState(int state) {
        // Writes the status only when roomInfo exists.
        RoomInfo3 info = this.roomInfo;
        if (info != null) {
            info.status = state;
        }
    }

    @Override
    public void onSurfaceViewChanged(int width, int height) {
        if (mainHandler == null) {
            return;
        }
        double screenHeight = CommonConfig.fallbackScreenHeight;
        // Full screen when the video height exceeds 70 percent of the fallback screen height; with
        // 2000 px that means above 1400.
        if (height > screenHeight * 0.7) {
            isFullScreen = true;
        } else {
            isFullScreen = false;
        }
        if (isFullScreen) {
            topMargin = getTopMargin();
            bottomMargin = 0;
        } else {
            topMargin = getTopMargin();
            // Example: a 2000 screen, 800 video, top 0 and 60 status bar give 1140 below the
            // video.
            bottomMargin = CommonConfig.fallbackScreenHeight - height - topMargin - CommonConfig.statusBarHeight;
        }
        DebugLog.d("xlg", "onSurfaceViewChanged isFull=" + isFullScreen + ",top=" + topMargin + ",bottom="
                + bottomMargin + ",h=" + height + ",w=" + width);
        // Layout follow-up is posted: menu refresh, video shown, group progress, chat height and
        // surface layout.
        mainHandler.post(() -> {
            // buildMenuItems builds a new list on each of these calls.
            if (menuManager != null && buildMenuItems() != null && !buildMenuItems().isEmpty()) {
                menuManager.updateMenuItems(buildMenuItems());
            }
            getVideoView().setVisibility(View.VISIBLE);
            DebugLog.d("hsw", "0124=== show Video onSurfaceViewChanged");
            RoomGroupManager.getInstance().onScrollProgress(width, height);
            adjustChatHeight(height);
            surfaceLayoutManager.updateLayout(width, height, topMargin);
        });
    }

    @Override
    public void onKeyboardShow(int height) {
        DebugLog.d("hsw", "onKeyboardShown");
        // While shown, only changes above 10 px resize. An 894 placeholder and a 900 keyboard
        // differ by 6 and keep their size; a 1000 keyboard resizes.
        if (keyboardShown) {
            if (Math.abs(this.keyboardLayout.getLayoutParams().height - height) > 10) {
                setKeyboardHeight(height);
                RoomGroupManager.getInstance().onKeyboardShow(height);
                View root = rootView;
                if (root != null && root.findViewById(R.id.video_cover_layer_cleanable) != null) {
                    rootView.findViewById(R.id.video_cover_layer_cleanable).setVisibility(View.GONE);
                }
            }
            return;
        }
        keyboardShown = true;
        View layout = this.keyboardLayout;
        // The first show finds the placeholder lazily and sizes it.
        if (layout == null) {
            this.keyboardLayout = findView(R.id.keyboard_layout);
            setKeyboardHeight(height);
        } else if (Math.abs(layout.getLayoutParams().height - height) > 10) {
            setKeyboardHeight(height);
        }
        RoomGroupManager.getInstance().onKeyboardShow(height);
        View root = rootView;
        if (root != null && root.findViewById(R.id.video_cover_layer_cleanable) != null) {
            rootView.findViewById(R.id.video_cover_layer_cleanable).setVisibility(View.GONE);
        }
        // The placeholder is shown before the bars move.
        this.keyboardLayout.setVisibility(View.VISIBLE);
        adjustForKeyboard();
    }

    @Override
    public RoomController createPresenter() {
        // The default presenter for this room.
        return new DefaultRoomController(this);
    }

    @Override
    public void onSystemUiVisibility(boolean visible) {
        DebugLog.d("hsw", "onSystemUiVisibility " + visible);
    }

    /**
     * Returns true when the user still has to log in; optionally opens the login page.
     */
    public boolean needLogin(boolean openLogin) {
        // Logged in means not a visitor and a non-null token.
        if (!AppSettings.getInstance().isVisitor() && AppSettings.getInstance().getToken() != null) {
            return false;
        }
        if (openLogin) {
            ((RoomController) getPresenter()).requestLogin();
        }
        return true;
    }

    protected void updateNotice(long value) {
        RoomNoticeManager notice = noticeManager;
        // Does nothing while noticeManager is null; this class never assigns it.
        if (notice != null) {
            notice.update(value);
        }
    }

    protected View findView(int id) {
        // rootView must be set.
        return rootView.findViewById(id);
    }

    protected void adjustChatHeight(int videoHeight) {
        // Full-screen base: screen minus 83 dp, three quarters of the minimum screen height, 50 dp
        // and the status bar, at least 225 dp.
        int chatHeight = CommonConfig.fallbackScreenHeight - AppUtils.dp2px(83.0F) - CommonConfig.minScreenHeight * 3 / 4
                - AppUtils.dp2px(50.0F) - CommonConfig.statusBarHeight;
        if (isFullScreen) {
            if (chatHeight < AppUtils.dp2px(225.0F)) {
                chatHeight = AppUtils.dp2px(225.0F);
            }
        } else {
            // Otherwise the space from the video bottom to the bottom bar; the bar counts as 50 dp
            // until measured. Example: 2000 screen, 0 top, 800 video, 150 px bar, 60 status gives
            // 990.
            chatHeight = CommonConfig.fallbackScreenHeight - topMargin - videoHeight
                    - (bottomBarManager.getHeight() == 0 ? AppUtils.dp2px(getRoomView(), 50.0F) : bottomBarManager.getHeight())
                    - CommonConfig.statusBarHeight;
        }
        int margin = this.bottomMargin;
        // A positive bottomMargin gives the space under the video less the bar, never below
        // chatHeight; 1140 less 150 is 990.
        if (margin > 0) {
            int height = margin - (bottomBarManager.getHeight() == 0
                    ? AppUtils.dp2px(getRoomView(), 50.0F) : bottomBarManager.getHeight());
            if (height < chatHeight) {
                height = chatHeight;
            }
            ChatPanel panel = interactionManager;
            if (panel != null) {
                panel.setChatHeight(height);
            }
        } else {
            ChatPanel panel = interactionManager;
            if (panel != null) {
                panel.setChatHeight(chatHeight);
            }
        }
    }

    private void openFamilyInfo(long familyId) {
        try {
            // Opened by class name, with the id narrowed to int; a missing class is printed.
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
    public void onVideoBufferingUpdate(int progress) {
        // Buffering progress goes to the spinner.
        loadingManager.onProgress(progress);
    }

    public void showUserCard(long userId) {
        // Closes the keyboard first; one's own id uses the local profile, other ids load
        // asynchronously.
        if (hideKeyboardIfShown()) {
            return;
        }
        if (AppSettings.getInstance().isSelf(userId)) {
            showUserCard(AppSettings.getInstance().getSelfProfile(), false);
            return;
        }
        loadUserCard(userId, false);
    }

    @Override
    public void onVideoReady() {
        RoomGroupManager.getInstance().onRecover();
    }

    @Override
    public void onRoomDestroy() {
        super.onRoomDestroy();
        // Pending posts are dropped before the group is destroyed.
        mainHandler.removeCallbacksAndMessages(null);
        RoomGroupManager.getInstance().destroy();
    }

    protected RoomPanelBase createActorInfoManager(View view, PopupLifecycle listener, Context context) {
        // The actor card is backed by ProgramActorCard.
        return new RoomPanelBase(view, listener, context) {
            @Override
            protected FkPanel createPanel() {
                return new ProgramActorCard();
            }
        };
    }

    protected BaseViewController createTopBarManager(View view) {
        // The top bar uses the panel class from UI.vert.mgr.view, a different class from the
        // RoomTopPanel field type.
        return new BaseViewController<com.galmeto.meshow.room.UI.vert.mgr.view.RoomTopPanel>(view, controlListener) {
            @Override
            protected com.galmeto.meshow.room.UI.vert.mgr.view.RoomTopPanel createPanel() {
                return new com.galmeto.meshow.room.UI.vert.mgr.view.RoomTopPanel<>();
            }
        };
    }

    @Override
    public void onSystemUiAutoVisibility(boolean visible) {
        DebugLog.d("hsw", "onSystemUiAutoVisibility " + visible);
    }

    protected void runOnMain(Runnable runnable) {
        // Runs inline on the main thread, otherwise posts to mainHandler.
        if (AppUtils.isMainThread()) {
            runnable.run();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    runnable.run();
                }
            });
        }
    }

    protected void updateTopCount(long count) {
        // May be called off the main thread; the text update runs on main.
        ObjectUtils.ifNotEmpty(topPanel, gf1 -> runOnMain((Runnable) () -> topPanel.setRoomRankText(count)));
    }

    /**
     * Returns false when neither the room nor the login state changed since the last call.
     */
    public boolean checkRoomChanged(Intent intent) {
        // Login counts as a non-empty token. Example: last room 100, same room, token was empty
        // and is now set: reload, return true. A new room returns true without a reload here.
        boolean loginChanged = !TextUtils.isEmpty(AppSettings.getInstance().getToken()) != loggedIn;
        if (!loginChanged && getRoomId() == lastRoomId) {
            return false;
        }
        if (loginChanged && getRoomId() == lastRoomId) {
            ((RoomController) getPresenter()).reload();
        }
        lastRoomId = getRoomId();
        loggedIn = !TextUtils.isEmpty(AppSettings.getInstance().getToken());
        return true;
    }

    @Override
    public boolean onBackPressed(boolean fromKey) {
        return RoomGroupManager.getInstance().handleBackPressed(fromKey);
    }

    @Override
    public void onNewRoomIntent(Intent intent, boolean reinit) {
        // The room and login change is checked only on reinit.
        if (reinit) {
            checkRoomChanged(intent);
        }
        DebugLog.d("hsw", "onNewIntent() reinit = " + reinit);
        // roomInfo stays null until the next onRoomInited.
        roomInfo = null;
        RoomGroupManager.getInstance().onRoomSwitched(parseRoomInfo(intent));
    }

    public RoomInfo3 parseRoomInfo(Intent intent) {
        Bundle extras = intent.getExtras();
        long roomId = extras.getLong("roomId", -1L);
        long userId = extras.getLong("userId", -1L);
        RoomInfo3 info = new RoomInfo3();
        // A missing roomId (-1) falls back to userId, so extras with userId 555 and no roomId give
        // 555. screenType and roomSource default to 2 and 9.
        info.setRoomId(roomId == -1L ? userId : roomId);
        info.setScreenType(extras.getInt("screenType", 2));
        info.setRoomSource(extras.getInt("roomSource", 9));
        return info;
    }

    public void follow(Long userId) {
        // Visitors get the login page; otherwise a follow task is sent for the user from this
        // room.
        if (needLogin()) {
            return;
        }
        TaskDispatcher.getInstance().submit(new UserRelationTask(getRoomView(), userId.longValue(), getRoomId()));
    }

    protected void loadUserCard(long userId, boolean fromAvatar) {
        // Loads the user, then UserCardCallback shows the card with the same fromAvatar.
        RoomMemberLoader.loadUser(new RoomMemberLoader.Request(userId), new UserCardCallback(fromAvatar));
    }

    public void openShop(long roomId, int type) {
        Intent intent = AppUtils.getWebIntent(getRoomView());
        if (intent == null) {
            return;
        }
        // Type 0 opens the VIP shop, 2 the guard shop, any other the car shop; request code 1
        // returns through onActivityResult.
        if (type == 0) {
            intent.putExtra("url", ServerUrl.KK_SHOP_BUY_VIP_GO.getUrl() + "?fromRoom=" + roomId);
        } else if (2 == type) {
            intent.putExtra("url", ServerUrl.KK_SHOP_GUARD_URL.getUrl() + "?fromRoom=" + roomId);
        } else {
            intent.putExtra("url", ServerUrl.KK_SHOP_CAR_URL.getUrl() + "?fromRoom=" + roomId);
        }
        intent.putExtra("title", getResourceString(R.string.kk_kktv_shop_title));
        intent.putExtra("roomId", roomId);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onFullScreenChanged(boolean fullScreen) {
        super.onFullScreenChanged(fullScreen);
        // Before the view exists the change is stored for onActivityCreated to run; only the
        // latest value is kept.
        if (!isViewCreated()) {
            pendingVisibleTask = new Task2() {
                @Override
                public void execute() {
                    RoomGroupManager.getInstance().onVisibilityChanged(fullScreen);
                    pendingVisibleTask = null;
                }
            };
        } else {
            RoomGroupManager.getInstance().onVisibilityChanged(fullScreen);
        }
    }

    @Override
    public void onRoomInfoCallback(int roomMode, boolean flag, long id, int type) {
        // Stored before super, so anything super triggers sees the new mode.
        this.roomMode = roomMode;
        super.onRoomInfoCallback(roomMode, flag, id, type);
    }

    private void showGoToProgramDialog(ProgRoomChangeParser parser) {
        if (parser != null && !((BaseKKRoom) getRoomView()).isFinishing()) {
            // Skipped when the activity is finishing or the carousel room belongs to this room's
            // owner.
            if (this.roomInfo != null && parser.carouselRoomId == this.roomInfo.getUserId()) {
                return;
            }
            // The dialog and its view are reused.
            if (goToProgramDialog == null) {
                goToProgramDialog = new Dialog(getRoomView(), R.style.Theme_KKDialog);
            }
            goToProgramDialog.setCanceledOnTouchOutside(false);
            goToProgramDialog.setCancelable(false);
            if (goToProgramView == null) {
                goToProgramView = LayoutInflater.from(((BaseKKRoom) getRoomView()).getBaseContext())
                        .inflate(R.layout.kk_room_goto_program_dialog, null);
            }
            CircleImageView anchorHead = (CircleImageView) goToProgramView.findViewById(R.id.anchor_head);
            TextView anchorName = (TextView) goToProgramView.findViewById(R.id.anchor_name);
            TextView programRoom = (TextView) goToProgramView.findViewById(R.id.program_room);
            TextView leaveBtn = (TextView) goToProgramView.findViewById(R.id.leave_btn);
            TextView gotoBtn = (TextView) goToProgramView.findViewById(R.id.goto_btn);
            String programName = parser.roomName;
            if (programName != null) {
                programRoom.setText(AppUtils.formatString(R.string.kk_room_goto_program_room, new Object[]{programName}));
            }
            if (this.roomInfo != null) {
                GlideImageUtil.loadUrlAvatar(getContext().getApplicationContext(), this.roomInfo.getSex(),
                        this.roomInfo.getPortraitUrl(), anchorHead);
                anchorName.setText(this.roomInfo.getNickName());
            }
            leaveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    ((RoomController) getPresenter()).exitRoom();
                    goToProgramDialog.dismiss();
                    // Both buttons report with the room id (empty without roomInfo) and the up
                    // actor id.
                    String[] params = new String[4];
                    params[0] = "roomId";
                    RoomInfo3 info = roomInfo;
                    params[1] = info != null ? String.valueOf(info.getUserId()) : "";
                    params[2] = "actor_id";
                    params[3] = String.valueOf(parser.upActorId);
                    StatisticsReporter.report("page_go_program_dialog", "program_dialog_leave_click", params);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            gotoBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    CommonRoom room = getRoomView();
                    // Enters the program room with its up actor, carousel room id, source and
                    // screen type.
                    AppUtils.enterRoomSimple(room, parser.upActorId, parser.carouselRoomId, parser.roomSource, parser.screenType);
                    goToProgramDialog.dismiss();
                    String[] params = new String[4];
                    params[0] = "roomId";
                    RoomInfo3 info = roomInfo;
                    params[1] = info != null ? String.valueOf(info.getUserId()) : "";
                    params[2] = "actor_id";
                    params[3] = String.valueOf(parser.upActorId);
                    StatisticsReporter.report("page_go_program_dialog", "program_dialog_go_click", params);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            goToProgramDialog.setContentView(goToProgramView);
            goToProgramDialog.show();
            String[] params = new String[4];
            params[0] = "roomId";
            RoomInfo3 info = this.roomInfo;
            params[1] = info != null ? String.valueOf(info.getUserId()) : "";
            params[2] = "actor_id";
            params[3] = String.valueOf(parser.upActorId);
            // Showing the dialog is reported with the same room and actor ids.
            StatisticsReporter.report("300", "go_program_dialog_show", params);
        }
    }

    void showModifyNickDialog(Bundle bundle) {
        if (bundle != null && !((BaseKKRoom) getRoomView()).isFinishing()) {
            ConfirmDialogBuilder dialog = nickDialog;
            // Any old dialog is dismissed; a new builder is made on each call.
            if (dialog != null && dialog.isShowing()) {
                nickDialog.dismiss();
            }
            nickDialog = new ConfirmDialogBuilder(getRoomView());
            nickDialog.setTitle(R.string.kk_room_invited_modify_nick_title);
            nickDialog.setMessage(buildNickChangeText(bundle));
            nickDialog.setPositiveButton(R.string.kk_room_invited_modify_nick_sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {
                    UserProfile user = new UserProfile();
                    // Sends the modify request with the new nickname, own sex and own id; the
                    // loading dialog waits for event 10005002.
                    user.setNickName(bundle.getString("newNickname"));
                    user.setSex(AppSettings.getInstance().getSex());
                    user.setUserId(AppSettings.getInstance().getUserId());
                    RoomRequestManager.getInstance().modifyNickName(user);
                    loadingDialog.setMessage(getResourceString(R.string.kk_modifying_nickname));
                    loadingDialog.show();
                    di.dismiss();
                }
            });
            nickDialog.setNegativeButton(R.string.kk_room_invited_buy_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {
                    di.dismiss();
                    ((RoomController) presenter).sendMessage(RoomMessageBuilder.buildPropResult(10010318, 1, 0L, ""));
                }
            });
            // Not cancelable; the cancel button sends the refusal status 1.
            nickDialog.setCancelable(Boolean.valueOf(false));
            nickDialog.create().show();
        }
    }

    protected void sendGiftTo(long userId, String nickName, String extra) {
        // Menus close before the gift panel is aimed.
        getMenuActionListener().onDismiss();
        ContentPanel gifts = giftPanelManager;
        if (gifts != null) {
            gifts.setGiftTarget(userId, nickName, extra);
        }
    }

    public void unfollow(Long userId) {
        // Unfollows without a login check.
        TaskDispatcher.getInstance().submit(new GetUserRelationReq(getRoomView(), userId.longValue()));
    }

    public void showUserCard(UserProfile user) {
        if (user == null) {
            return;
        }
        // Reports the card open, then shows the profile with userCardFrom.
        StatisticsReporter.report("300", "30011", new String[]{"roomId", "" + CommonConfig.currentRoomId});
        if (user.getUserId() == getRoomId()) {
            userCardManager.showUserPop(user, userCardFrom, -1, false);
            return;
        }
        userCardManager.showUserPop(user, userCardFrom, -1, false);
    }

    public void showUserCard(RoomMember user, boolean fromAvatar) {
        StatisticsReporter.report("300", "30011", new String[]{"roomId", "" + CommonConfig.currentRoomId});
        if (user.getUserId() == getRoomId()) {
            userCardManager.showUserPop(user, userCardFrom, -1, fromAvatar);
            return;
        }
        userCardManager.showUserPop(user, userCardFrom, -1, fromAvatar);
    }

    public void showUserCard(long userId, boolean fromAvatar) {
        if (hideKeyboardIfShown()) {
            return;
        }
        if (AppSettings.getInstance().isSelf(userId)) {
            showUserCard(AppSettings.getInstance().getSelfProfile(), false);
            return;
        }
        loadUserCard(userId, fromAvatar);
    }

    @Override
    public void onResult(JsonParser parser) throws Exception {
        // ParseResultHolder results are handled by type, then follow and unfollow results.
        if (parser instanceof ParseResultHolder) {
            int type = parser.getType();
            // -65495 reloads the room and refreshes account state.
            if (type == -65495) {
                ((RoomController) getPresenter()).reload();
                onAccountChanged();
            } else if (type == -65483) {
                DebugLog.i(TAG, "onResponse TYPE_APP_TO_BACKGROUND");
                PopupHelper popup = this.sharePopup;
                // -65483 dismisses the popup only when it shows the member menu.
                if (popup != null && popup.isShowing() && this.sharePopup.getContent() instanceof RoomMemMenuPop) {
                    DebugLog.i(TAG, "onResponse TYPE_APP_TO_BACKGROUND dimiss");
                    this.sharePopup.dismiss();
                }
            } else if (type == 2043) {
                // 2043 carries a MessageEvent under AppMessage, handled on mainHandler.
                MessageEvent msg = (MessageEvent) ((ParseResultHolder) parser).getValue("AppMessage");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // rc 3 builds an intent, parsing the user id from the string value with
                        // Long.valueOf; other rc values pass the int value as the result code with
                        // no intent.
                        if (msg.getRc() == 3L) {
                            Intent intent = new Intent();
                            intent.putExtra("action", msg.getIntValue());
                            intent.putExtra("userid", Long.valueOf(msg.getStringValue()));
                            intent.putExtra("name", msg.getName());
                            intent.putExtra("ismys", (Boolean) msg.getObject());
                            RoomGroupManager.getInstance().onActivityResult((int) msg.getRc(), -1, intent);
                        } else {
                            RoomGroupManager.getInstance().onActivityResult((int) msg.getRc(), msg.getIntValue(), null);
                        }
                    }
                });
            }
        } else if (parser instanceof FollowFansParser) {
            if (parser.isSuccess()) {
                // A successful follow notifies the group and shows a toast while active.
                RoomGroupManager.getInstance().onFollowChanged(true, ((FollowFansParser) parser).getFollowId());
                if (isFragmentActive()) {
                    AppUtils.showShortToastById(R.string.kk_follow_success);
                }
                if (AppSettings.getInstance().isFollowNotifyOn() && AppSettings.getInstance().isFollowNotifyShown()) {
                    return;
                }
            }
        } else if (parser instanceof FollowCountParser && parser.isSuccess()) {
            // A successful unfollow notifies the group with the user id.
            RoomGroupManager.getInstance().onFollowChanged(false, ((FollowCountParser) parser).getUserId());
            if (isFragmentActive()) {
                AppUtils.showToast(getRoomView(), R.string.kk_cancel_follow_success);
            }
        }
    }

    @Override
    public void onEvent(MessageEvent msg) {
        int type = msg.getType();
        // Types 10082-10086 and 100871-100874 fall to the end, where rc 0 refreshes chat user
        // state; all other cases return.
        switch (type) {
            case 10082:
            case 10083:
            case 10084:
            case 10085:
            case 10086:
            case 100871:
            case 100872:
            case 100873:
            case 100874:
                break;
            case 10091:
            case 10005017:
                // Only rc 0 with the dialog showing refreshes the balance, posted to main.
                if (msg.getRc() == 0L) {
                    Dialog dialog = invitedVipDialog;
                    if (dialog != null && invitedVipView != null && dialog.isShowing()) {
                        Handler handler = this.mainHandler;
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    refreshInvitedVipMoney();
                                }
                            });
                        }
                        return;
                    }
                }
                return;
            case 10005002: {
                // Nickname result: ignored once the activity is gone; the loading dialog closes;
                // rc 0 sends status 2 and reloads, otherwise status 3 and an error message.
                if (!AppUtils.isActivityAlive(getActivity())) {
                    return;
                }
                ProgressDialog dialog = loadingDialog;
                if (dialog != null && dialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (msg.getRc() == 0L) {
                    ((RoomController) presenter).sendMessage(RoomMessageBuilder.buildPropResult(10010318, 2, 0L, ""));
                    RoomController roomController = presenter;
                    if (roomController != null) {
                        ((RoomController) roomController).reload();
                    }
                    return;
                }
                ((RoomController) presenter).sendMessage(RoomMessageBuilder.buildPropResult(10010318, 3, 0L, ""));
                AppUtils.showLongToast(ErrorCodes.getErrorMessage(msg.getRc()));
                return;
            }
            case 10005010:
                // VIP purchase result; reads invitedVipInfo for the reply fields.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (msg.getRc() == 0L) {
                    ((RoomController) presenter).sendMessage(RoomMessageBuilder.buildPropResult(10010315, 2,
                            invitedVipInfo.getSeatEndTime(), invitedVipInfo.getSeatPortrait()));
                    AppUtils.showToast(getRoomView(), R.string.kk_room_be_invited_vip_success);
                    // On success the emotion state resets and the emoticon panel reloads.
                    interactionManager.getInputBar().resetEmotion();
                    EmoticonPanelLayer panel = emoticonPanel;
                    if (panel != null) {
                        panel.updateVipVisibility();
                        emoticonPanel.reloadEmoPanel();
                    }
                    ((RoomController) getPresenter()).reload();
                    return;
                }
                ((RoomController) presenter).sendMessage(RoomMessageBuilder.buildPropResult(10010315, 3,
                        invitedVipInfo.getSeatEndTime(), invitedVipInfo.getSeatPortrait()));
                // rc 5100105 gets its own toast.
                if (msg.getRc() == 5100105L) {
                    AppUtils.showToast(getRoomView(), R.string.kk_room_be_invited_vip_failed_need_not);
                    return;
                }
                AppUtils.showToast(getRoomView(), R.string.kk_room_be_invited_vip_failed);
                return;
            case 10005030:
                // Balance update: only ever raises the stored balance, then refreshes the dialog;
                // a non-numeric value is logged.
                if (msg.getRc() == 0L && !TextUtils.isEmpty(msg.getStringValue())) {
                    try {
                        if (invitedVipDialog != null && invitedVipView != null && invitedVipDialog.isShowing()) {
                            long money = Long.parseLong(msg.getStringValue());
                            if (AppSettings.getInstance().getMoney() < money) {
                                AppSettings.getInstance().setMoney(money);
                            }
                            if (this.mainHandler != null) {
                                this.mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshInvitedVipMoney();
                                    }
                                });
                                return;
                            }
                        }
                        return;
                    } catch (NumberFormatException e) {
                        DebugLog.e(TAG, e.getMessage());
                        return;
                    }
                }
                return;
            // 40000025 reloads the room and refreshes the account.
            case 40000025:
                ((RoomController) getPresenter()).reload();
                onAccountChanged();
                return;
            default:
                return;
        }
        if (msg.getRc() == 0L) {
            ObjectUtils.ifNotEmpty(interactionManager, la -> {
                interactionManager.refreshUserState();
                interactionManager.refreshView();
            });
        }
    }

    private CharSequence buildNickChangeText(Bundle bundle) {
        if (bundle == null) {
            return "";
        }
        // Example: old Tom, new Jerry; the coloured span covers only Jerry, after the prefix.
        String prefix = getResourceString(R.string.kk_room_invited_modify_nick_old) + bundle.getString("oldNickname") + "\n"
                + getResourceString(R.string.kk_room_invited_modify_nick_new);
        String newNickname = bundle.getString("newNickname");
        SpannableStringBuilder builder = new SpannableStringBuilder(prefix + newNickname);
        try {
            builder.setSpan(new ForegroundColorSpan(ResUtil.getColor(R.color.kk_ff8400)), prefix.length(),
                    (prefix + newNickname).length(), 34);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder;
    }

    @Override
    public void switchRoom(long roomId, int roomSource, int screenType) {
        // super runs first, then the room is entered with the room id as both ids.
        super.switchRoom(roomId, roomSource, screenType);
        AppUtils.enterRoomSimple(getRoomView(), roomId, roomId, roomSource, screenType);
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

    /**
     * The root must contain room_root, btn_public_chat and keyboard_layout.
     */
    protected abstract View createRootView(LayoutInflater inflater, ViewGroup group, Bundle bundle);

    protected void onPreRoomCover(RoomNode node, Bitmap bitmap) {
    }

    protected void onUserAction(RoomMember from, RoomMember to, String content, int type) {
    }

    public void addExtraMenuItems(RoomGameMenu.MenuBuilder builder) {
    }

    protected void onRoomMessage(String first, String second) {
    }

    protected void onPastersLoaded(ArrayList<PasterInfo> list) {
    }

    protected boolean shouldDismissMenu(int type, long userId, String nickName, boolean isSelf, String extra) {
        // By default the menu is always dismissed.
        return true;
    }

    @Override
    public void onRoomIdChanged(long roomId) {
    }

    protected void onNextRoomCover(RoomNode node, Bitmap bitmap) {
    }

    @Override
    protected int getTopMargin() {
        // 0 by default; used for the surface and chat height.
        return 0;
    }

    public void onTabSelected(int index) {
    }

    @Override
    public void onPageShow() {
    }

    @Override
    public void onPageHide() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(bundle);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.galmeto.meshow.room.UI.base.BaseMeshowVertFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.galmeto.meshow.room.UI.base.BaseMeshowVertFragment");
    }

    protected VideoCoverLayer.LayoutListener getSurfaceCallback() {
        // null by default.
        return null;
    }

    protected void onOpenLinkPanel() {
    }

    /**
     * Called first in initManagers.
     */
    protected abstract T createMainManager();

    /**
     * Socket listener that shows the nickname and program room dialogs.
     */
    private class MeshowMessageListener extends RoomMessageListener {
        @Override
        public void onModifyNickInvite(Bundle bundle) {
            showModifyNickDialog(bundle);
        }

        @Override
        public void onProgramRoomChange(ProgRoomChangeParser parser) {
            showGoToProgramDialog(parser);
        }
    }

    /**
     * Shows the card of a loaded user.
     */
    private class UserCardCallback implements RoomMemberLoader.Callback {
        private final boolean fromAvatar;

        UserCardCallback(boolean fromAvatar) {
            this.fromAvatar = fromAvatar;
        }

        @Override
        public void onLoaded(RoomMember member) {
            showUserCard(member, fromAvatar);
        }
    }

    /** The room activity's player view (the stream is shown there). */
    protected View getVideoView() {
        return getRoomView().findViewById(getRoomView().getVideoViewId());
    }

    /** The actor's level as the socket last reported it. */
    void setRoomInfoFlag(int actorLevel) {
        if (roomInfo != null) {
            roomInfo.actorLevel = actorLevel;
        }
    }

    /** The expiry of the room's gift offer; rooms with a gift panel that shows it override this. */
    protected void notifyGiftPanel(long expiredTime) {
    }
    /** The guide (rank) panel was put away; room types that run a guide override this. */
    protected void onGuideFinished() {
    }

    /** The chat list's event listener: the chat click listener is one. */
    protected ChatItemBinder.ChatEventListener getChatListener() {
        return getChatClickListener();
    }

    /** A guest picked from a seat list: the gift panel opens aimed at that guest. */
    protected void onGuestSelected(Long userId) {
        sendGiftTo(userId, null, null);
    }

    /** Leaves for another actor's room (program lists, room cards), closing this room's panels first when asked. */
    protected void enterOtherRoom(long userId, boolean closePanels) {
        if (closePanels) {
            hidePanels();
        }
        // Room source and screen type are passed as 0.
        AppUtils.enterRoomSimple(getRoomView(), userId, userId, 0, 0);
    }
}
