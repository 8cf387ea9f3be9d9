/*
 * Hosts the main tabbed screen and relays app-wide events after launch. onCreate fills the "tab"
 * and "dynamicId" fields through the ARouter injector and replays any launch link or
 * loading-screen jump the application holds. It then builds the tab host, chooses between the
 * language dialog and the version and notification-tip flow, and posts initAfterLayout's work so
 * that loadUserData(true) runs after onCreate returns. Later work arrives on three paths:
 * onMessageEvent for EventMessage codes, onEvent for MessageEvent replies about login, passwords,
 * stealth mode, shares and downloads, and onResult for socket kick or reconnect types. Several
 * flows loop back through these paths, as when handleLaunchLink posts -65279 or -65386 to itself
 * after a second, or a login reply reruns loadUserData(false). onDestroy unregisters what onCreate
 * registered, empties delayHandler's queue and releases shared caches.
 */
package com.galmeto.meshow.main;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.galmeto.bangim.frame.model.ConversationItem;
import com.galmeto.bangim.sdk.conversation.ConversationManager;
import com.galmeto.bangim.chat.view.ConversationListView;
import com.galmeto.bangim.cache.ShareMessageSender;
import com.galmeto.bangim.session.cache.UnreadCounterManager;
import com.galmeto.fillmoney.googlepay.BillingHelper;
import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.LauncherSource;
import com.galmeto.kkcommon.PopularCityManager;
import com.galmeto.kkcommon.activity.ActivityListener;
import com.galmeto.kkcommon.activity.ActivityListenerBuilder;
import com.galmeto.kkcommon.activity.FromWhereFragmentActivity;
import com.galmeto.kkcommon.callback.ValueCallback;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.lifecycle.AnimationListenerAdapter;
import com.galmeto.kkcommon.message.db.MessageDatabase;
import com.galmeto.kkcommon.oauth.OAuthLauncher;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.GroupInfoBean;
import com.galmeto.kkcommon.okhttp.bean.ShareRelativeConfig;
import com.galmeto.kkcommon.okhttp.bean.SkHostBean;
import com.galmeto.kkcommon.okhttp.bean.UserShareDynamicBean;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.sns.download.DownloadKey;
import com.galmeto.kkcommon.sns.download.DownloadRequest;
import com.galmeto.kkcommon.sns.parser.AppVersionParser;
import com.galmeto.kkcommon.sns.parser.ChannelIdParser;
import com.galmeto.kkcommon.sns.parser.GenericParser;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.parser.NewsParser;
import com.galmeto.kkcommon.sns.parser.ParseResultHolder;
import com.galmeto.kkcommon.sns.httpnew.reqtask.CityByIpTask;
import com.galmeto.kkcommon.sns.httpnew.reqtask.UserLevelTask;
import com.galmeto.kkcommon.sns.socket.SocketManager;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.AbnormalLoginParam;
import com.galmeto.kkcommon.struct.City;
import com.galmeto.kkcommon.struct.DeviceInfo;
import com.galmeto.kkcommon.struct.GetCityByIp;
import com.galmeto.kkcommon.struct.GroupMsgStatus;
import com.galmeto.kkcommon.struct.ItemBuffer;
import com.galmeto.kkcommon.struct.NtfCheckInfo;
import com.galmeto.kkcommon.struct.RoomItem;
import com.galmeto.kkcommon.struct.RangeInfo;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.AnimationFactory;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.DownloadManager2;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.ThreadPool;
import com.galmeto.kkcommon.util.UrlRouter;
import com.galmeto.kkcommon.util.WebLauncher;
import com.galmeto.kkcommon.util.imageloader.DiskCache;
import com.galmeto.kkcommon.util.LocaleUtils;
import com.galmeto.kkcommon.util.notification.NotificationPermissionHelper;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.UpdateManager;
import com.galmeto.meshow.account.LoginDatabase;
import com.galmeto.meshow.account.social.GoogleSignOutHelper;
import com.galmeto.meshow.dynamic.ActivityResultHelper;
import com.galmeto.meshow.dynamic.DynamicDetailDialog;
import com.galmeto.meshow.dynamic.DynamicVideoDetail;
import com.galmeto.meshow.main.editprofile.EditProfileActivity;
import com.galmeto.meshow.main.home.MedalWallCache;
import com.galmeto.meshow.room.api.HttpManager2;
import com.galmeto.meshow.room.request.ConfigRequest2;
import com.galmeto.meshow.room.sns.httpparser.ReceiveTypeParser;
import com.galmeto.meshow.room.request.TargetIdRequest;
import com.galmeto.meshow.room.request.TargetRefreshRequest;
import com.galmeto.meshow.room.mode.TransferManager;
import com.galmeto.meshow.room.upgrade.UpgradeCardManager;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.meshow.room.widget.FirstRechargeDialog;
import com.galmeto.meshow.tab.KKFragmentTabHost;
import com.galmeto.meshow.tab.NavigationTabBar;
import com.galmeto.meshow.tab.NavigationTabManager;
import com.galmeto.meshow.util.ResourceUtil;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.NBSAppAgent;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.twitter.sdk.android.core.TwitterCore;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/KKMeshow/Main")
@SuppressLint("HandlerLeak")
@NBSInstrumented
public class MainActivity extends FromWhereFragmentActivity implements EventBus2.CountryListener, ResultCallback2<JsonParser>, FirstRechargeDialog.DismissListener {
    /**
     * Static, so it is shared by all instances: true from onCreate until onDestroy or protectApp
     * sets it back to false.
     */
    public static boolean isActive;
    /**
     * Room data whose lists and counts are cleared in onDestroy and on a successful 10001025
     * reply, after which the reference is dropped.
     */
    ItemBuffer roomInfo = null;
    /**
     * Created in onCreate only after setContentView, so code that can run earlier, such as
     * handleIntent during onCreate, checks it for null first.
     */
    private NavigationTabManager tabHostManager;
    private ActionCallbacks pendingTask = null;
    /**
     * Token from EventBus2 registration; onDestroy hands it back to unregister and then nulls it.
     */
    private String eventRegisterId;
    /**
     * Token from CallbackRegistry registration under the tag "MainActivity"; onDestroy releases it
     * the same way as eventRegisterId.
     */
    private String pushRegisterId;
    /**
     * Taken from the "loginNumberName" extra; the first onResume that sees it true shows the
     * wrong-credentials toast, wipes the login data and clears the flag, so this happens once.
     */
    private boolean loginFromNumber = false;
    /**
     * Relays what codes 10091, 2037, 2008 and 10099 to EventBus2 as MessageEvents whose other
     * constructor arguments are 0 or null, and updates tab badges for codes 10 and 11;
     * handleLaunchLink also uses it to delay runnables by one second.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 10091:
                    EventBus2.getInstance().post(new MessageEvent(10091, 0, 0, null, null, null));
                    break;

                case 2037:
                    EventBus2.getInstance().post(new MessageEvent(2037, 0, 0, null, null, null));
                    break;

                case 2008:
                    EventBus2.getInstance().post(new MessageEvent(2008, 0, 0, null, null, null));
                    break;
                case 10099:
                    EventBus2.getInstance().post(new MessageEvent(10099, 0, 0, null, null, null));
                    break;
                // Code 10 resets the badge of tab 0 and hides it.
                case 10: {
                    AppSettings.getInstance().setTabBadge(0);
                    AppSettings.getInstance().setTabBadgeVisible(0, false);
                    break;
                }
                case 11: {
                    // Code 11 takes the tab index from arg1 and sets that tab's badge without
                    // changing its visibility.
                    int tab = msg.arg1;
                    AppSettings.getInstance().setTabBadge(tab);
                    break;
                }
            }
        }
    };
    /**
     * Filled from the "tab" extra; onCreate hands a positive value to MedalWallCache as the
     * selected index and then resets the field to 0.
     */
    @Autowired(name = "tab")
    public int tabIndex;
    /**
     * Filled from the "dynamicId" extra by the injector and again by handleIntent, which defaults
     * to 0. While it is positive, handleLaunchLink schedules event -65386, whose handler opens
     * this item and then resets the field to 0.
     */
    @Autowired(name = "dynamicId")
    public int dynamicId;
    /**
     * Created on first use by showLoadingDialog and reused; openDynamic shows it and hides it
     * around its request.
     */
    private KkProgressDialog loadingDialog;
    private RelativeLayout rootLayout;
    private BillingHelper googlePayHelper;
    /**
     * Drives the start-live flow behind startLiveButton; onCreate builds it over rootLayout.
     */
    private LiveStarter liveStartHelper;
    private ImageView startLiveButton;
    /**
     * Time of the back press that showed the exit toast. It starts at 0, so the first press always
     * shows the toast, because the gap equals the whole current epoch time.
     */
    private long lastBackPressTime;
    /**
     * Built once, on the first city result that qualifies, and shown again on later ones.
     */
    private LanguageChangeDialog languageDialog;

    /**
     * Created in onCreate and unregistered in onDestroy.
     */
    private ShareMessageSender shareSender;
    /**
     * Created lazily by the delayed task from showUpgradeDialog and reused for later checks.
     */
    private UpgradeCardManager upgradeManager;
    /**
     * Runs deferred UI work by what. Message 1 hands room data to handleRoomInfo and 2 resets the
     * tabs. Message 3, sent 5 s after onCreate while the casual guide is unseen, marks the guide
     * seen once a room has been opened. Message 4 shows the finding guide on tab 0 and removes the
     * back-play tip. The handler also runs showUpgradeDialog's delayed task and the posted logout
     * cleanups, and onDestroy empties its queue.
     */
    Handler delayHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Room data is passed on only when no pending task exists and RoomUtils does
                    // not report an unknown device; arg1 becomes the type and obj the ItemBuffer.
                    if (pendingTask == null && !RoomUtils.isUnknownDevice()) {
                        handleRoomInfo(msg.arg1, (ItemBuffer) msg.obj, MainActivity.this);
                    }
                    break;
                case 2:
                    resetTabs();
                    break;
                case 3:
                    // The casual guide is marked seen only after a room has been opened; otherwise
                    // the flag stays false and onResume leaves guideLayout in place.
                    if (AppSettings.getInstance().hasOpenRoom()) {
                        AppSettings.getInstance().setHasShowCasualGuide(true);
                    }
                    break;
                case 4:
                    // The finding guide is offered only while tab index 0 is current; showGuide
                    // does nothing once its own seen flag is set.
                    if (tabHostManager != null
                            && tabHostManager.getCurrentTab() == 0) {
                        showGuide();
                    }
                    // isShown is true only while the tip is attached and visible, so removal is
                    // skipped after the tip has already been tapped away.
                    if(backPlayTipLayout != null) {
                        if(backPlayTipLayout.isShown()) {
                            rootLayout.removeView(backPlayTipLayout);
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Set by the -65386 handler for non-video items and dismissed in onDestroy; openDynamic's
     * dialogs are local and are not kept here.
     */
    private DynamicDetailDialog dynamicDialog;
    /**
     * Set by the -65386 handler for video items and dismissed in onDestroy.
     */
    private DynamicVideoDetail dynamicPopup;
    /**
     * Full-screen dimmed layer that showGuide adds to rootLayout once and clears before rebuilding
     * on later calls.
     */
    private RelativeLayout guideOverlay;
    /**
     * Full-screen layer holding the back-play tip; it is removed from rootLayout when tapped or by
     * delayHandler message 4.
     */
    private RelativeLayout backPlayTipLayout;
    /**
     * Kept so that a new failing login reply does not open a second retry dialog while one is
     * already showing.
     */
    private KkDialog.KkDialogBuilder retryDialog;
    /**
     * Progress dialog shown after tapping retry; the next login reply (10001013, 40000021 or
     * 40000022) dismisses it before anything else.
     */
    private KkProgressDialog loginDialog;
    /**
     * Set in onPause and never cleared, so from the first pause on every onResume may offer the
     * back-play tip.
     */
    private boolean paused = false;
    /**
     * Built by initAfterLayout once layout is done, and notified in onDestroy.
     */
    private BackPlayView backPlayView;
    /**
     * onResume detaches it from rootLayout once the casual guide has been marked seen.
     */
    private RelativeLayout guideLayout;
    /**
     * Becomes true when the finger animation ends; taps on the guide overlay before then are
     * ignored.
     */
    private boolean guideShown = false;

    @Override
    protected ActivityListener initCallback() {
        // Wraps an ActivityResultHelper bound to this activity in the listener the base class asks
        // for.
        ActivityListenerBuilder builder = new ActivityListenerBuilder();
        builder.setListener(new ActivityResultHelper(this));
        return builder.build();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any exception from the base handling or from submitting the refresh is printed, so it
        // does not crash the result delivery.
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode == RESULT_OK) {
                // Request code 2 comes from the EditProfileActivity launch in checkPersonalInfo;
                // an OK result reloads the current user's data, except while a login prompt is
                // still needed.
                if (2 == requestCode) {
                    if (!CommonSetting.getInstance().needsLoginPrompt()) {
                        TaskDispatcher.getInstance().submit(new TargetRefreshRequest(MainActivity.this, CommonSetting.getInstance().getCurrentUserId(), true));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // A second press within 2000 ms quits. A press at 10000 ms shows the toast and records
        // 10000; a press at 11500 ms (gap 1500) finishes every activity, while one at 12500 ms
        // (gap 2500) only shows the toast again.
        long curTime = System.currentTimeMillis();
        if (curTime - lastBackPressTime >= 2000) {
            AppUtils.showShortToastCompat(MainActivity.this, getString(R.string.quit_again_toast));
            lastBackPressTime = curTime;
        } else {
            StatisticsReporter.insertNormalPage(MainActivity.this, "41", "97");
            KKCommonApplication.getInstance().finishAll();
            MainActivity.this.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(MainActivity.class.getName());
        EventBus.register(this);
        // Must run before handleLaunchLink, which reads the dynamicId that the injector fills from
        // the extras.
        ARouter.getInstance().inject(this);
        handleLaunchLink();
        try {
            // A result other than SUCCESS or 18 asks GoogleApiAvailability to make the services
            // available; an IllegalStateException from the check is printed and startup goes on.
            int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
            if (ConnectionResult.SUCCESS != code && 18 != code) {
                GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(this);
            }
        } catch(IllegalStateException e) {
            e.printStackTrace();
        }
        // Set before super.onCreate, so isActive is already true while the base class runs.
        isActive = true;
        super.onCreate(savedInstanceState);
        // Registers this activity with EventBus2; onDestroy unregisters the returned token.
        eventRegisterId = EventBus2.getInstance().register(this);
        // Registers this activity with CallbackRegistry under the tag "MainActivity"; onDestroy
        // unregisters the returned token.
        pushRegisterId = CallbackRegistry.getInstance().registerWithTag(this, "MainActivity");
        getIntent().getBooleanExtra("com.galmeto.meshow.main.MainActivity.LoginFailed", false);
        loginFromNumber = getIntent().getBooleanExtra("loginNumberName", false);
        getIntent().getStringExtra("from");
        getIntent().getStringExtra("Tag");
        // tabHostManager is still null at this point, so a "fragment" extra switches tabs only
        // when handleIntent runs again from onNewIntent; dynamicId is rewritten from the same
        // intent, and becomes 0 when the extra is absent.
        handleIntent(getIntent());

        setContentView(R.layout.kk_main2);
        rootLayout = findViewById(R.id.main_activity_root_view);
        View line = findViewById(R.id.line);
        // A positive tab index selects a MedalWallCache entry and is then zeroed, so later code
        // sees tabIndex as 0.
        if(tabIndex > 0) {
            MedalWallCache.getInstance().setSelectedIndex(tabIndex);
            tabIndex = 0;
        }

        // Needs the tab host, bar and divider views from kk_main2, so it must follow
        // setContentView.
        tabHostManager = new NavigationTabManager(this,
                (KKFragmentTabHost)findViewById(android.R.id.tabhost),
                (NavigationTabBar)findViewById(R.id.tablayout),
                line,
                "live");
        // Each tab switch is logged and broadcast on EventBus2 as event -65472, with the tab id
        // passed three times.
        tabHostManager.setOnTabChangeListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                DebugLog.info("MainActivity", "TabChangedListener tabId = " + tabId);
                MessageEvent messageEvent = new MessageEvent(-65472, 0, 0, tabId, tabId, tabId);
                EventBus2.getInstance().post(messageEvent);
            }
        });
        // Labels the "news" tab with the title stored in AppSettings.
        tabHostManager.setTabFlag("news", AppSettings.getInstance().getNewsDynamicMeTitle());
        UpdateManager.getInstance().resumePendingDownload(this);
        boolean isFirstInstall = LocaleUtils.isFirstInstall(this);
        DebugLog.info("MainActivity", " hasShowLanguageChangeDialog = " + CommonSetting.getInstance().hasShownLanguageChangeDialog()
                + " isFirstInstall = " + isFirstInstall);
        // The language dialog is considered only when this is not the first install, the dialog
        // has not been shown, and LocaleUtils asks for a change; that path skips both the version
        // check and the -65401 post below.
        if (!isFirstInstall && !CommonSetting.getInstance().hasShownLanguageChangeDialog() && LocaleUtils.needsLanguageChange(this)) {
            showLanguageChangeDialog();
        } else {
            // When a login prompt is due the version check runs, and its 10007002 reply later
            // posts -65401 from onEvent; otherwise -65401 is posted at once, so the hall
            // notification tip check follows either way.
            boolean shouldShowLoginPrompt = AppSettings.getInstance().shouldShowLoginPrompt();
            if (shouldShowLoginPrompt) {
                UpdateManager.getInstance().checkVersion(false, this);
            } else {
                EventBus.post(new EventMessage(-65401));
            }
        }
        // Message 3 arrives 5 s later unless onDestroy removes it first.
        if (!AppSettings.getInstance().hasShowCasualGuide()) {
            delayHandler.sendEmptyMessageDelayed(3, 5000);
        }
        // Queues the work on rootLayout, so loadUserData(true) runs only after onCreate has
        // returned.
        initAfterLayout();
        liveStartHelper = new LiveStarter(this, rootLayout);
        startLiveButton = findViewById(R.id.kk_start_live);
        startLiveButton.setImageDrawable(ResourceUtil.getStartLiveDrawable());
        // Each click logs the "live_click" statistic and starts the live flow with its animation
        // enabled.
        startLiveButton.setOnClickListener(v -> {
            StatisticsReporter.insertNormalPage(MainActivity.this, "41", "live_click");
            liveStartHelper.setUseAnimation(true);
            liveStartHelper.startLive();
        });
        shareSender = new ShareMessageSender(this);

        // Reports up to three device languages as statistics on every creation.
        reportDeviceLanguage();
        if (tabIndex > 0) {
            openDynamic(tabIndex);
            tabIndex = 0;
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage eventMessage) {
        DebugLog.verbose("MainActivity", "onMessageEvent == " + eventMessage.code);
        UserNews news = null;
        switch (eventMessage.code) {
            case -65452:
                // All three loader callbacks post -65451, so listeners learn that conversation
                // loading finished, whether it found users, found nothing or listed conversations.
                ConversationManager.getInstance().loadConversations(new ConversationListView() {
                    @Override
                    public void onUserLoaded(long targetId, String name) {
                        EventBus.post(new EventMessage(-65451));
                    }

                    @Override
                    public void onEmpty() {
                        EventBus.post(new EventMessage(-65451));
                    }

                    @Override
                    public void showConversations(List<ConversationItem> list) {
                        EventBus.post(new EventMessage(-65451));
                    }
                });
                break;
            case -65434:
                // Posted by loadUserData for an online, logged-in user; the upgrade cards are
                // checked on the top activity after 1000 ms.
                showUpgradeDialog(1000);
                break;
            case -65401:
                // The hall tip is skipped entirely while it is disabled or paused; after this
                // check the first-in-hall flag is cleared in every case.
                if (!CommonSetting.getInstance().isHallNtfTipDisabled() && !CommonSetting.getInstance().isHallNtfTipPaused()) {
                    NtfCheckInfo enterHallNtfCheck = CommonSetting.getInstance().getNtfCheckInfoInHall();
                    // Since && binds tighter than ||, the tip shows when no record exists, or when
                    // the last showing was on another day and fewer than 2 showings have happened,
                    // and only while notifications are off. Trace: no record shows it (count 1);
                    // the same day skips it; the next day shows it again (count 2); after that
                    // count < 2 fails for good.
                    if ((enterHallNtfCheck == null
                            || !AppUtils.isSameDay(enterHallNtfCheck.checkTime) && enterHallNtfCheck.checkCount < 2)
                            && !NotificationPermissionHelper.getInstance().isNotificationEnabled()) {
                        AppUtils.showNoticeDialog("notification_tip_hall",
                                AppUtils.getStringRes(R.string.kk_ntf_dialog_tip_in_hall));
                        if (null == enterHallNtfCheck) {
                            enterHallNtfCheck = new NtfCheckInfo();
                        }
                        // The reported count is the count after this showing, for example "1" the
                        // first time.
                        StatisticsReporter.insertRemark("notification_tip_hall", "notification_tip_show", "ntf_tip_show_count", String.valueOf(enterHallNtfCheck.checkCount + 1));
                        enterHallNtfCheck.checkCount++;
                        enterHallNtfCheck.checkTime = System.currentTimeMillis();
                        // Storing the updated record is what limits the tip to once a day and
                        // twice overall.
                        CommonSetting.getInstance().setNtfCheckInfoInHall(enterHallNtfCheck);
                    }
                }
                CommonSetting.getInstance().setKeyIsFirstInHall(false);
                break;
            case -65400:
                // Same once-a-day, twice-overall rule as the hall tip, with its own stored record
                // for sending a private message.
                NtfCheckInfo privateMsgNtfCheck = CommonSetting.getInstance().getNtfCheckInfoOnSendPrivateMsg();
                if ((privateMsgNtfCheck == null
                        || !AppUtils.isSameDay(privateMsgNtfCheck.checkTime) && privateMsgNtfCheck.checkCount < 2)
                        && !NotificationPermissionHelper.getInstance().isNotificationEnabled()) {
                    AppUtils.showNoticeDialog("notification_tip_private_msg",
                            AppUtils.getStringRes(R.string.kk_ntf_dialog_tip_on_send_private_msg));
                    if (null == privateMsgNtfCheck) {
                        privateMsgNtfCheck = new NtfCheckInfo();
                    }
                    StatisticsReporter.insertRemark("notification_tip_private_msg", "notification_tip_show", "ntf_tip_show_count", String.valueOf(privateMsgNtfCheck.checkCount + 1));
                    privateMsgNtfCheck.checkCount++;
                    privateMsgNtfCheck.checkTime = System.currentTimeMillis();
                    CommonSetting.getInstance().setNtfCheckInfoOnSendPrivateMsg(privateMsgNtfCheck);
                }
                break;
            case -65399:
                // Same rule again, with a record kept for a successful follow.
                NtfCheckInfo followNtfCheck = CommonSetting.getInstance().getNtfCheckInfoOnFollowSuccess();
                if ((followNtfCheck == null
                        || !AppUtils.isSameDay(followNtfCheck.checkTime) && followNtfCheck.checkCount < 2)
                        && !NotificationPermissionHelper.getInstance().isNotificationEnabled()) {
                    AppUtils.showNoticeDialog("notification_tip_follow_success",
                            AppUtils.getStringRes(R.string.kk_ntf_dialog_tip_on_follow_success_msg));
                    if (null == followNtfCheck) {
                        followNtfCheck = new NtfCheckInfo();
                    }
                    StatisticsReporter.insertRemark("notification_tip_follow_success", "notification_tip_show", "ntf_tip_show_count", String.valueOf(followNtfCheck.checkCount + 1));
                    followNtfCheck.checkCount++;
                    followNtfCheck.checkTime = System.currentTimeMillis();
                    CommonSetting.getInstance().setNtfCheckInfoOnFollowSuccess(followNtfCheck);
                }

                break;
            case -65386:
                // An id from the intent wins over the event payload, and a payload is used only
                // when it is a UserShareDynamicBean; with neither, nothing is requested.
                if (dynamicId > 0) {
                    news = new UserNews();
                    news.newsId = dynamicId;
                } else if (null != eventMessage.payload
                        && eventMessage.payload instanceof UserShareDynamicBean) {
                    UserShareDynamicBean shareDynamicBean = (UserShareDynamicBean) eventMessage.payload;
                    news = new UserNews();
                    news.newsId = shareDynamicBean.newsId;
                }
                if (null != news) {
                    // The top activity may be a different screen, and the request and the video
                    // popup are tied to it as their context.
                    Context context = KKCommonApplication.getInstance().getTopActivity();
                    TargetIdRequest dynamicRequest = new TargetIdRequest(context, news.newsId, new ResultCallback2<NewsParser>() {
                        @Override
                        public void onResult(NewsParser parser) throws Exception {
                            // Cleared before success is checked, so a failed or empty reply still
                            // stops a later -65386 from reusing this id.
                            dynamicId = 0;
                            if (parser.isSuccess()) {
                                UserNews userNews = parser.userNews;
                                if (userNews == null) return;
                                // Video items go to the video popup and all others to the detail
                                // dialog; each is kept in a field so onDestroy can dismiss it.
                                if (userNews.isVideo()) {
                                    dynamicPopup = new DynamicVideoDetail(context, null);
                                    dynamicPopup.setFromPageId("190").showDetail(null, userNews, 0).show();
                                } else {
                                    dynamicDialog = new DynamicDetailDialog(KKCommonApplication.getInstance().getTopActivity());
                                    dynamicDialog.setFromPageId("190");
                                    dynamicDialog.setupWithNews(userNews);
                                    dynamicDialog.show();
                                }
                            }
                        }
                    });
                    TaskDispatcher.getInstance().submit(dynamicRequest);
                }
                break;
            case -65278:
                // A null or non-String payload opens nothing.
                if (null == eventMessage.payload) {
                    return;
                }
                if (eventMessage.payload instanceof String) {
                    String url = (String) eventMessage.payload;
                    RoomUtils.openWebView(MainActivity.this, null, url);
                }
                break;
            case -65279:
                if (null == eventMessage.payload) {
                    return;
                }
                // Only a Long payload is used; handleLaunchLink posts a Long for link type 7.
                if (eventMessage.payload instanceof Long) {
                    long id = (long) eventMessage.payload;
                    openDynamic(id);
                }
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        DebugLog.verbose("MainActivity", "===1229  mainactivity onNewIntent");
        DebugLog.verbose("FCM", "===1229  mainactivity onNewIntent");
        super.onNewIntent(intent);
        // Unlike onCreate, no injector runs here, so dynamicId comes only from handleIntent and
        // falls to 0 when the new intent lacks it; handleLaunchLink then replays any launch link
        // the application still holds.
        if (null != intent) {
            handleIntent(intent);
            handleLaunchLink();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lets onResume know the activity has been in the background at least once.
        paused = true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Turns tab callbacks back on after onSaveInstanceState switched them off.
        if (tabHostManager != null) {
            tabHostManager.enableTabCallbacks();
        }
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MainActivity.class.getName());
        super.onResume();
        if (tabHostManager != null) {
            tabHostManager.enableTabCallbacks();
        }
        // Runs once: the flag is cleared right after the toast and the background wipe in
        // resetLoginData.
        if (loginFromNumber) {
            AppUtils.showLongToast(getString(R.string.kk_id_pwd_wrong));
            resetLoginData();
            loginFromNumber = false;
        }
        if (tabHostManager != null) {
            tabHostManager.refresh();
        }
        // Once the casual guide counts as seen, its layout is detached on the next resume.
        if (guideLayout != null && AppSettings.getInstance().hasShowCasualGuide()) {
            rootLayout.removeView(guideLayout);
        }
        // The back-play tip is offered only after a pause, while it is unseen, and once a room has
        // been opened; showBackPlayTip sets the seen flag, so it shows at most once.
        if(paused && !AppSettings.getInstance().hasShowBackPlay() && AppSettings.getInstance().hasOpenRoom()){
            showBackPlayTip();
        }

        // Runs on every resume, so the personal-info dialog reappears each time while the nickname
        // or city is missing.
        checkPersonalInfo();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Tab callbacks stay off from here until onRestoreInstanceState or the next onResume turns
        // them back on.
        if (tabHostManager != null) {
            tabHostManager.disableTabCallbacks();
        }

    }

    @Override
    public int getStatusBarColor() {
        return 0;
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each key press is reported to the NBS agent before the normal handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, MainActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MainActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        // Start and stop are reported to the NBS state monitor around the base calls.
        NBSApplicationStateMonitor.getInstance().activityStarted(MainActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MainActivity.class.getName());
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        DebugLog.verbose("MainActivity", "===1229  mainactivity onDestroy");
        super.onDestroy();
        // Dismisses the dynamic dialog and the video popup opened by -65386, so they do not
        // outlive this activity.
        if(dynamicDialog != null) {
            dynamicDialog.dismiss();
        }
        if(dynamicPopup != null) {
            dynamicPopup.dismissDialog();
        }
        EventBus.unregister(this);
        if (null != pendingTask) {
            pendingTask.onSecondaryAction();
            throw null;
        }
        // From here on, what onCreate set up is torn down, and then shared caches and managers are
        // released.
        if (shareSender != null) {
            shareSender.unregister();
        }
        if (tabHostManager != null) {
            tabHostManager.release();
        }
        isActive = false;
        // Both registration tokens are nulled after unregistering.
        if (eventRegisterId != null) {
            EventBus2.getInstance().unregister(eventRegisterId);
            eventRegisterId = null;
        }
        if (pushRegisterId != null) {
            CallbackRegistry.getInstance().unregister(pushRegisterId);
            pushRegisterId = null;
        }
        MessageDatabase.getTaskQueue();
        UpdateManager.getInstance().release(this);
        // Messages 3, 4 and 1 are removed by name, and removeCallbacksAndMessages(null) then drops
        // everything else queued, including showUpgradeDialog's delayed check and any posted
        // logout cleanups.
        delayHandler.removeMessages(3);
        delayHandler.removeMessages(4);
        delayHandler.removeMessages(1);
        delayHandler.removeCallbacksAndMessages(null);

        if(backPlayView != null) {
            backPlayView.onActivityDestroy();
        }

        // Clears the room data's contents before dropping the reference.
        if (null != roomInfo) {
            roomInfo.clear();
            roomInfo = null;
        }
        DiskCache.getInstance(this).release();
        try {
            // An exception from Glide's teardown is printed, so the rest of onDestroy still runs.
            GlideHelper.with(getApplicationContext()).onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        GiftManager.getInstance().release();
        // googlePayHelper exists only if loadUserData found Play Services available; destroy runs
        // only when ObjectUtils treats it as non-empty.
        ObjectUtils.ifNotEmpty(googlePayHelper, h -> googlePayHelper.destroy());
    }

    @Override
    protected void protectApp() {
        // Clears both static launch flags before the process exits.
        isActive = false;
        LoadingNew.loadingLaunched = false;
        Intent intent = getPackageManager().getLaunchIntentForPackage(getApplication().getPackageName());
        // Builds a one-shot PendingIntent for the app's launch intent; from API 23 (M) on it is
        // also marked immutable.
        PendingIntent restartIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        ? PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE
                        : PendingIntent.FLAG_ONE_SHOT);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The RTC alarm fires 100 ms from now (at 1000100 when now is 1000000) and relaunches the
        // app after the exit below.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, restartIntent);
        finish();
        // Ends the process right after finish, so the launch comes from the alarm in a fresh
        // process.
        System.exit(0);
    }

    private void openDynamic(long id) {
        // The loading dialog is shown before the request and dismissed in the callback whatever
        // the reply is.
        showLoadingDialog();
        TargetIdRequest request = new TargetIdRequest(MainActivity.this, id, parser -> {
            dismissLoadingDialog();
            if (parser.isSuccess()) {
                UserNews data = parser.userNews;
                if (data == null) return;
                // mediaType 1 opens the detail dialog and 3 the video detail, both tagged with
                // page "scheme"; any other type shows nothing.
                if (data.mediaType == 1) {
                    DynamicDetailDialog dynamicDialog = new DynamicDetailDialog(MainActivity.this);
                    dynamicDialog.setFromPageId("scheme");
                    dynamicDialog.setupWithNews(data);
                    dynamicDialog.show();
                } else if (data.mediaType == 3) {
                    new DynamicVideoDetail(MainActivity.this, null).setFromPageId("scheme").showDetail(null, data, 0).show();
                }
            }
        });

        TaskDispatcher.getInstance().submit(request);
    }

    /**
     * Runs the post-login setup. It does nothing without a login token. firstLoad is true for the first
     * load from initAfterLayout and false after login replies, and only the latter refreshes
     * subscribed downloads.
     */
    private void loadUserData(boolean firstLoad) {
        if (!TextUtils.isEmpty(AppSettings.getInstance().getLoginToken())) {
            // The user id goes to the NBS agent and to AppsFlyer as a decimal string.
            NBSAppAgent.setUserIdentifier("" + CommonSetting.getInstance().getCurrentUserId());
            AppsFlyerLib.getInstance().setCustomerUserId("" + CommonSetting.getInstance().getCurrentUserId());
            loadGroupInfo();
            HttpManager2.getInstance().getUserPackageListEx(AppSettings.getInstance().getUserId());
            HttpManager2.getInstance().getUserFirstRechargePackageInfo();
            HttpManager2.getInstance().getLotteryList();

            // Bound accounts are fetched only for a cached login that is not in guest mode.
            if (AppSettings.getInstance().isLoggedInFromCache() && !AppSettings.getInstance().isGuestMode()) {
                HttpManager2.getInstance().getBindAccountEx();
            }
            AppSettings.getInstance().syncUserSession();
            TransferManager.getInstance().setContext(getApplicationContext());
            TransferManager.getInstance().loadStoredMessages();

            // A config reply with code 0 stores three levels, and any zero is replaced by 1:
            // receiveType 0 stores priority 1, while receiveType 4 stores 4.
            TaskDispatcher.getInstance().submit(new ConfigRequest2(MainActivity.this, (ResultCallback2<ReceiveTypeParser>) parser -> {
                if (parser.getResultCode() == 0) {
                    AppSettings.getInstance().setPriority(parser.receiveType == 0 ? 1 : parser.receiveType);
                    AppSettings.getInstance().setSpeed(parser.actorLevel == 0 ? 1 : parser.actorLevel);
                    AppSettings.getInstance().setVolume(parser.richLevel == 0 ? 1 : parser.richLevel);
                }
            }));

            // For login status 1 the channel data is requested with room source 9, and only later
            // loads (firstLoad false) also refresh subscribed downloads.
            if (CommonSetting.getInstance().getLoginStatus() == 1) {
                requestAppIdAndChannel(AppSettings.getInstance().getUserId(), 9);
                if (!firstLoad) {
                    DownloadManager2.getInstance().refreshSubscribeItems();
                }
            }

            try {
                int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
                // Billing is set up only when Play Services report SUCCESS or 18; otherwise the
                // user is asked to make them available and googlePayHelper stays unset.
                if (ConnectionResult.SUCCESS != code && 18 != code) {
                    GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(this);
                } else {
                    googlePayHelper = new BillingHelper();
                    googlePayHelper.init();
                }
            } catch(IllegalStateException e) {
                e.printStackTrace();
            }

            loadShareConfig();
            initMeshowState();
            requestDailyTask();

            // Posting -65434 makes onMessageEvent schedule the upgrade-card check 1000 ms later.
            if (CommonSetting.getInstance().getOnlineState() == 1
                    && CommonSetting.getInstance().isLoggedIn()) {
                EventBus.post(new EventMessage(-65434));
            }
            requestSkLiveHost();
        }
    }

    private void requestRoomEntry(boolean v) {
        // Sends a login only when none is in progress and no token exists. A source type other
        // than -1 logs in by that type, and type 45 also sends the room source id and tag; -1
        // falls back to the stored account through loginViaPass, which receives v.
        if (!AppSettings.getInstance().isLoginInProgress() && AppSettings.getInstance().getLoginToken() == null) {
            if (AppSettings.getInstance().getSourceType() != -1) {
                int loginType = AppSettings.getInstance().getSourceType();
                if (45 == loginType) {
                    HttpManager2.getInstance().login(loginType, AppSettings.getInstance().getRoomOwnerId(),
                            AppSettings.getInstance().getRoomSrcId(), AppSettings.getInstance().getRoomTag());
                } else {
                    HttpManager2.getInstance().login(loginType, AppSettings.getInstance().getRoomOwnerId());
                }
            } else {
                HttpManager2.getInstance().loginViaPass(AppSettings.getInstance().getLoginAccount(), v);
            }
        }
    }

    private void initAfterLayout() {
        // Posting to rootLayout moves these steps onto the main thread after onCreate has
        // returned.
        rootLayout.post(() -> {
            CallbackRegistry.getInstance().sendRequest("TransReceiver", -65482);
            backPlayView = new BackPlayView(MainActivity.this, rootLayout);
            initAccountListener();
            loadUserData(true);
        });
    }

    private void loadShareConfig() {
        ApiManager.getInstance().getShareRelativeConfig(new ApiCallback<ShareRelativeConfig>() {
            @Override
            public void onSuccess(ShareRelativeConfig config) {
                List<ShareRelativeConfig.ValueBean> list = config.value;
                // Only the first config entry is stored; a missing or empty list keeps the
                // previous value, and errors are ignored.
                if (list != null && !list.isEmpty()) {
                    ShareRelativeConfig.ValueBean bean = list.get(0);
                    CommonSetting.getInstance().setShareRelativeConfig(bean);
                }
            }

            @Override
            public void onError(long code, String msg) {

            }
        });
    }

    private void initAccountListener() {
        AppSettings.getInstance().fetchAdvertisingId(new AppUtils.GaidCallback() {
            @Override
            public void onSuccess(String gaid) {
                // A changed advertising id is saved and reported at once; an unchanged id or a
                // failed lookup reports only for non-visitors, through syncAppsFlyerId.
                if (!AppSettings.getInstance().getLastSavedToken().equals(gaid)) {
                    AppSettings.getInstance().saveLastSavedToken(gaid);
                    reportAppsFlyerUid();
                } else {
                    syncAppsFlyerId();
                }
            }

            @Override
            public void onFailure() {
                syncAppsFlyerId();
            }
        });
    }

    private void loadGroupInfo() {
        ApiManager.getInstance().getSelfGroupInfo(new ApiCallback<GroupInfoBean>() {
            @Override
            public void onSuccess(GroupInfoBean bean) {
                AppUtils.saveGroupInfo(bean.groupInfo);
            }

            @Override
            public void onError(long code, String msg) {
                // On failure the stored group info and the message status are both cleared, so no
                // stale group remains.
                CommonSetting.getInstance().setGroupInfo(null);
                CommonSetting.getInstance().setGroupMsgStatus((GroupMsgStatus) null);
            }
        });
    }

    private void initMeshowState() {
        // Users who still need the login prompt get area 0 and the name of city 0; all others have
        // their current city added to the popular list.
        if (CommonSetting.getInstance().needsLoginPrompt()) {
            AppSettings.getInstance().setAreaId(0);
            AppSettings.getInstance().setAreaName(City.getCityName(0, true));
            return;
        }
        PopularCityManager.getInstance().addCurrentCity();
    }

    private boolean handleLaunchLink() {
        DebugLog.verbose("prevLoadingJump", "start >>");
        // removeExtra takes the stored link out, so each launch link is handled by only one call,
        // whether that call comes from onCreate or onNewIntent.
        HashMap<String, Object> launcherLinkMap = (HashMap<String, Object>) KKCommonApplication.getInstance().removeExtra(LauncherSource.launcherFromLink);
        DebugLog.info("prevLoadingJump", "prevLoadingJump launcherLinkMap = " + launcherLinkMap);
        if (launcherLinkMap != null) {
            Uri linkUri = (Uri) launcherLinkMap.get("launcherFromLinkUri");
            // The map must hold a number under "launcherFromLinkType"; a missing value throws
            // NullPointerException when it is unboxed.
            int linkType = (int)launcherLinkMap.get("launcherFromLinkType");
            DebugLog.info("prevLoadingJump", "prevLoadingJump linkUri = " + linkUri + " linkType = " + linkType);
            if (linkUri != null) {
                // Types 1, 2, 4 and 5 hand the URI to ARouter, 3 starts OAuth for the stored app
                // id, 6 opens the URI in the h5 page, and 7 opens a dynamic by id; other types do
                // nothing.
                switch (linkType) {
                    case 1:
                    case 2:
                    case 4:
                    case 5:
                        ARouter.getInstance().build(linkUri).navigation();
                        break;
                    case 3:
                        String oauthAppId = (String) launcherLinkMap.get("oAuthAppId");
                        OAuthLauncher.requestAuthorization(this
                                , oauthAppId);
                        break;
                    case 6: {
                        ARouter.getInstance()
                                .build("/meshowFragment/h5")
                                .withString("url", linkUri.toString())
                                .navigation();
                        break;
                    }
                    case 7:
                        long linkDynamicId = 0;
                        try {
                            // A dynamicId query of "123" gives 123; a missing or empty one becomes
                            // "0", and unparsable text leaves 0 after the exception is printed.
                            String dynamicIdTxt = linkUri.getQueryParameter("dynamicId");
                            linkDynamicId = Long.parseLong(TextUtils.isEmpty(dynamicIdTxt) ? "0" : dynamicIdTxt);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        final long finalDynamicId = linkDynamicId;
                        // Posted one second later on messageHandler, so -65279 is handled after
                        // the current onCreate or onNewIntent call has finished; an id of 0 still
                        // reaches openDynamic.
                        messageHandler.postDelayed(() -> EventBus.post(new EventMessage(Long.valueOf(finalDynamicId), -65279)), 1000);
                        break;
                }
            }
        }

        // A pending jump from the loading screen is also removed when it is read, so it runs once.
        Object loadingJumpObject = KKCommonApplication.getInstance().removeExtra("loading_jump");
        if (loadingJumpObject != null) {
            LoadingNew.LoadingJump loadingJump = (LoadingNew.LoadingJump) loadingJumpObject;
            DebugLog.verbose("MainActivity", "check url = " + loadingJump.linkPath);
            // An empty linkPath is ignored, and control falls through to the dynamicId check.
            if (!TextUtils.isEmpty(loadingJump.linkPath)) {
                UrlRouter.INSTANCE.route(loadingJump.linkPath, loadingJump.openInApp, new UrlRouter.UrlListener() {
                    @Override
                    public void onRoom(long roomId, int televisionState, int attention) {
                        // The room id is passed twice, as both of the ids that joinRoom takes.
                        AppUtils.joinRoom(MainActivity.this, roomId, roomId, televisionState, attention);
                    }

                    @Override
                    public void onExternalUrl(String originUrl) {
                        try {
                            // A link that no installed app can open throws, and the exception is
                            // only printed.
                            Intent openExternalLink = new Intent(Intent.ACTION_VIEW, Uri.parse(originUrl));
                            startActivity(openExternalLink);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onInAppUrl(String originUrl) {
                        final WebLauncher webLauncher = new WebLauncher();
                        webLauncher.setContext(MainActivity.this);
                        // The web page opens the jump's linkPath rather than originUrl, with the
                        // jump's title, description and fallback URL used for sharing.
                        webLauncher.setUrl(loadingJump.linkPath);
                        webLauncher.setShareContent(loadingJump.description);
                        webLauncher.setTitle(loadingJump.title);
                        webLauncher.setShareUrl(loadingJump.fallbackUrl);
                        webLauncher.open();
                    }
                });
                // Returning here skips the dynamicId check below, so a jump and a dynamic id from
                // the same launch do not both run.
                return true;
            }
        }

        // A positive id schedules -65386 one second later, which onMessageEvent handles.
        if (dynamicId > 0) {
            messageHandler.postDelayed(() -> EventBus.post(new EventMessage(-65386)), 1000);
        }

        return false;
    }

    private void showLanguageChangeDialog() {
        DebugLog.info("MainActivity", "showLanguageChangeDialog isVisitor()" + (CommonSetting.getInstance().needsLoginPrompt()));
        // Skipped for users who still need the login prompt.
        if (CommonSetting.getInstance().needsLoginPrompt()) return;
        TaskDispatcher.getInstance().submit(new CityByIpTask(this, new ResultCallback2<GenericParser<GetCityByIp>>() {
            @Override
            public void onResult(GenericParser<GetCityByIp> parser) throws Exception {
                if (parser.isSuccess()) {
                    GetCityByIp value = parser.getValue();
                    if (value == null) {
                        return;
                    }
                    // Shown only when the absolute city value equals 1096, so -1096 matches as
                    // well.
                    boolean show = Math.abs(value.city) == 1096;
                    if (show) {
                        if (languageDialog == null) {
                            XPopup.Builder builder = new XPopup.Builder(MainActivity.this);
                            builder.popupAnimation(PopupAnimation.TranslateFromBottom);
                            LanguageChangeDialog dialog = new LanguageChangeDialog(MainActivity.this);
                            builder.asCustom(dialog);
                            languageDialog = dialog;
                        }
                        languageDialog.show();
                        // Marking the dialog as shown keeps onCreate from asking again on later
                        // launches.
                        CommonSetting.getInstance().setLanguageChangeDialogShown(true);
                        StatisticsReporter.insertNormalPage("41", "language_change_dialog_show");
                    }
                }
            }
        }));
    }

    private void requestDailyTask() {
        DebugLog.verbose("MainActivity", "requestDailyTask");
        AppUtils.requestAssetRefresh(this, 10000027L);
    }

    private void showUpgradeDialog(long delay) {
        // Does nothing while a login prompt is needed; the delayed task runs against whatever
        // activity is on top when it fires.
        if (CommonSetting.getInstance().needsLoginPrompt()) return;
        if (delayHandler != null) {
            delayHandler.postDelayed(() -> KKCommonApplication.getInstance().withTopActivity(new ValueCallback[]{activity -> {
                if(upgradeManager == null) {
                    upgradeManager = new UpgradeCardManager();
                }
                upgradeManager.checkUpgradeCards((Context) activity);
            }}), delay);
        }
    }

    private void requestAppIdAndChannel(long userId, int roomSrc) {
        DebugLog.info("MainActivity", "requestMyAppIdAndChannelId **  request ** userId = " + userId + " ** roomSource = " + roomSrc);
        UserLevelTask userLevelTask = new UserLevelTask(
                this,
                userId,
                roomSrc,
                new ResultCallback2<ChannelIdParser>() {
                    @Override
                    public void onResult(ChannelIdParser parser) throws Exception {
                        // On failure only the empty strings are logged, and the stored app and
                        // channel ids keep their old values.
                        String appId = "", channelId = "";
                        if (parser.isSuccess()) {
                            appId = parser.getAppId();
                            channelId = parser.getChannelId();
                            CommonSetting.getInstance().setAgoraAppId(appId);
                            CommonSetting.getInstance().setAgoraChannelId(channelId);
                        }
                        DebugLog.info("MainActivity", "requestMyAppIdAndChannelId **  onResponse ** appId = " + appId + " ** channelId = " + channelId);
                    }
                }
        );
        TaskDispatcher.getInstance().submit(userLevelTask);
    }

    private void handleIntent(Intent intent) {
        intent.getStringExtra("enterFrom");
        intent.getBooleanExtra("networkTip", false);
        // dynamicId is always overwritten here, and becomes 0 when the intent has no such extra.
        dynamicId = intent.getIntExtra("dynamicId", 0);
        String fragment = intent.getStringExtra("fragment");
        // A non-empty "fragment" extra selects that tab, but only once the tab manager exists.
        if (!TextUtils.isEmpty(fragment) && tabHostManager != null) {
            tabHostManager.selectTab(fragment);
        }
    }

    private void showGuide() {
        // The seen flag is set before anything is built, so the guide is offered once even if it
        // is never tapped.
        if (!AppSettings.getInstance().hasShowGuideFinding()) {
            AppSettings.getInstance().setHasShowGuideFinding(true);
            // The dimmed layer is added to rootLayout once; later calls clear its children and
            // rebuild them.
            if (guideOverlay == null) {
                guideOverlay = new RelativeLayout(this);
                guideOverlay.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
                        , RelativeLayout.LayoutParams.MATCH_PARENT));
                guideOverlay.setBackgroundResource(R.color.kk_black_50);
                rootLayout.addView(guideOverlay);
            } else
                guideOverlay.removeAllViews();

            // A 100 dp square pinned to the right edge, 45 dp from the top, holds the circles and
            // the finger.
            int len = AppUtils.dpToPx(this, 100);
            RelativeLayout fLayout = new RelativeLayout(this);
            RelativeLayout.LayoutParams fLp = new RelativeLayout.LayoutParams(len, len);
            fLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            fLp.topMargin = AppUtils.dpToPx(this, 45);
            fLayout.setLayoutParams(fLp);
            guideOverlay.addView(fLayout);

            ImageView circleFull = new ImageView(this);
            circleFull.setImageResource(R.drawable.kk_guide_circle_full);
            // The same LayoutParams object serves all three circle views, so they overlap at 68 dp
            // from the left and 18 dp from the top of the square.
            RelativeLayout.LayoutParams circleLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT
                    , RelativeLayout.LayoutParams.WRAP_CONTENT);
            circleLp.leftMargin = AppUtils.dpToPx(this, 68);
            circleLp.topMargin = AppUtils.dpToPx(this, 18);
            circleFull.setLayoutParams(circleLp);
            fLayout.addView(circleFull);

            final ImageView circleLine1 = new ImageView(this);
            circleLine1.setImageResource(R.drawable.kk_guide_circle_line);
            circleLine1.setLayoutParams(circleLp);
            fLayout.addView(circleLine1);

            final ImageView circleLine2 = new ImageView(this);
            circleLine2.setImageResource(R.drawable.kk_guide_circle_line);
            circleLine2.setLayoutParams(circleLp);
            fLayout.addView(circleLine2);
            // The second ripple stays hidden until its delayed start after the finger animation.
            circleLine2.setVisibility(View.GONE);

            ImageView finger = new ImageView(this);
            finger.setImageResource(R.drawable.kk_finger_move_left);
            RelativeLayout.LayoutParams fingerLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT
                    , RelativeLayout.LayoutParams.WRAP_CONTENT);
            fingerLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            finger.setLayoutParams(fingerLp);
            fLayout.addView(finger);

            // The travel is the square's side minus 59 dp, so 100 dp − 59 dp gives 41 dp, which is
            // passed once as fingerMove and once as -fingerMove.
            int fingerMove = len - AppUtils.dpToPx(this, 59);
            TranslateAnimation fingerAnim = AnimationFactory.createTranslateAnimation(800
                    , 0, fingerMove, 0, -fingerMove);
            fingerAnim.setFillAfter(true);
            // The finger waits for a 1000 ms start offset and keeps its end position afterwards.
            fingerAnim.setStartOffset(1000);
            finger.startAnimation(fingerAnim);
            fingerAnim.setAnimationListener(new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // From here on, a tap dismisses the guide.
                    guideShown = true;
                    // circleFull then pulses without end, reversing each cycle.
                    final AlphaAnimation alphaAnim = AnimationFactory.createFadeAnimation(1000, 1f, 0.5f);
                    alphaAnim.setRepeatMode(AlphaAnimation.REVERSE);
                    alphaAnim.setRepeatCount(AlphaAnimation.INFINITE);
                    circleFull.startAnimation(alphaAnim);

                    // circleLine1 fades out while growing, repeating without end, and circleLine2
                    // starts the same ripple 1000 ms later, so the two alternate.
                    AlphaAnimation alphaAnim2 = AnimationFactory.createFadeAnimation(2000, 1f, 0f);
                    alphaAnim2.setRepeatCount(AlphaAnimation.INFINITE);
                    ScaleAnimation scaleAnim2 = AnimationFactory.createScaleAnimation(2000, 1f, 2f, 1f, 2f);
                    scaleAnim2.setRepeatCount(AlphaAnimation.INFINITE);
                    AnimationSet animatorSet2 = new AnimationSet(false);
                    animatorSet2.addAnimation(alphaAnim2);
                    animatorSet2.addAnimation(scaleAnim2);
                    circleLine1.startAnimation(animatorSet2);

                    circleLine2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AlphaAnimation alphaAnim2 = AnimationFactory.createFadeAnimation(2000, 1f, 0f);
                            alphaAnim2.setRepeatCount(AlphaAnimation.INFINITE);
                            ScaleAnimation scaleAnim2 = AnimationFactory.createScaleAnimation(2000, 1f, 2f, 1f, 2f);
                            scaleAnim2.setRepeatCount(AlphaAnimation.INFINITE);
                            AnimationSet animatorSet2 = new AnimationSet(false);
                            animatorSet2.addAnimation(alphaAnim2);
                            animatorSet2.addAnimation(scaleAnim2);
                            circleLine2.setVisibility(View.VISIBLE);
                            circleLine2.startAnimation(animatorSet2);
                        }
                    }, 1000);
                }
            });

            ImageView guideText = new ImageView(this);
            guideText.setImageResource(R.drawable.kk_indicate_guide_text);
            RelativeLayout.LayoutParams textLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT
                    , RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The text's left margin is a quarter of CommonConfig.minScreenHeight, for example 320
            // px for 1280.
            textLp.leftMargin = CommonConfig.minScreenHeight / 4;
            textLp.topMargin = AppUtils.dpToPx(this, 90);
            guideText.setLayoutParams(textLp);
            guideOverlay.addView(guideText);

            guideOverlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    // Before the finger animation ends, taps do nothing; after it, a tap stops all
                    // three animations and detaches the overlay.
                    if (guideShown) {
                        circleFull.clearAnimation();
                        circleLine1.clearAnimation();
                        circleLine2.clearAnimation();
                        rootLayout.removeView(guideOverlay);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    private void checkPersonalInfo() {
        if (CommonSetting.getInstance().needsLoginPrompt()) return;
        // The dialog appears when the nickname is empty or the stored city id matches no City;
        // confirming it opens EditProfileActivity with request code 2, which onActivityResult
        // handles.
        if (TextUtils.isEmpty(CommonSetting.getInstance().getNickName())
                || City.getCityById(CommonSetting.getInstance().getCityId()) == null) {
            AppUtils.showDialogWithListener(MainActivity.this, getString(R.string.kk_add_personal_info), (DialogInterface.OnClickListener) (dialog, which) -> {
                dialog.dismiss();
                startActivityForResult(new Intent(MainActivity.this, EditProfileActivity.class), 2);
            });
        }
    }

    private void showLoadingDialog() {
        // Does nothing once the activity is no longer alive; the dialog is created once and shown
        // only if it is not already showing.
        if (!AppUtils.isActivityAlive(MainActivity.this)) {
            return;
        }
        if (loadingDialog == null)
            loadingDialog = AppUtils.createNetworkDialog((Context) MainActivity.this, getString(R.string.kk_loading));
        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        // Also skipped once the activity is no longer alive.
        if (!AppUtils.isActivityAlive(MainActivity.this))
            return;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void resetLoginData() {
        // Every wipe step, including the EventBus2 posts, runs on a ThreadPool thread rather than
        // the main thread.
        ThreadPool.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                LoginDatabase.getInstance(getApplicationContext()).enqueueLogin(null, null, 0, 5);
                EventBus2.getInstance().post(new MessageEvent(2007, 0, 0, null, null, null));
                EventBus2.getInstance().post(new MessageEvent(2035, 0, 0, null, null, null));
                EventBus2.getInstance().post(new MessageEvent(2036, 0, 0, null, null, null));
                TransferManager.getInstance().clear();
                AppSettings.getInstance().clearSession();
                AppSettings.getInstance().reset();
                GoogleSignOutHelper.getInstance().signOut();
            }
        });
    }

    private void showBackPlayTip() {
        // The persisted flag is set first, so the tip body runs at most once while the flag stays
        // set.
        if(!AppSettings.getInstance().hasShowBackPlay()) {
            AppSettings.getInstance().setHasShowBackPlay(true);
            // The full-screen layer is created and attached once.
            if(backPlayTipLayout == null) {
                backPlayTipLayout = new RelativeLayout(this);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
                        , RelativeLayout.LayoutParams.MATCH_PARENT);
                backPlayTipLayout.setLayoutParams(lp);
                rootLayout.addView(backPlayTipLayout);
            }
            backPlayTipLayout.setVisibility(View.VISIBLE);

            ImageView bg = new ImageView(this);
            // The background needs an id because the text aligns its top to it.
            bg.setId(R.id.bg_id);
            bg.setBackgroundResource(R.drawable.kk_back_play_tip_bg);
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT
                    , RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // The bubble sits centred, 72 dp above the bottom; the text starts 10 dp below the
            // bubble's top edge.
            lp1.bottomMargin = AppUtils.dpToPx(this, 72);
            bg.setLayoutParams(lp1);
            backPlayTipLayout.addView(bg);

            TextView content = new TextView(this);
            content.setText(R.string.kk_back_play_tip);
            content.setTextColor(getResources().getColor(R.color.kk_text_white));
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT
                    , RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp2.addRule(RelativeLayout.ALIGN_TOP, bg.getId());
            lp2.topMargin = AppUtils.dpToPx(this, 10);
            content.setLayoutParams(lp2);
            backPlayTipLayout.addView(content);

            // A tap anywhere on the layer detaches it.
            backPlayTipLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    rootLayout.removeView(backPlayTipLayout);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            // The layer fades in over 1000 ms and then out over 2500 ms, 3.5 s in all; afterwards
            // it stays attached but transparent until it is tapped or delayHandler message 4
            // removes it.
            ObjectAnimator showAnimator = ObjectAnimator.ofFloat(backPlayTipLayout, "alpha", 0, 1).setDuration(1000);
            ObjectAnimator dismissAnimator = ObjectAnimator.ofFloat(backPlayTipLayout, "alpha", 1, 0).setDuration(2500);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(showAnimator).before(dismissAnimator);
            animatorSet.start();
        }
    }

    private void syncAppsFlyerId() {
        // Visitors are not reported on this path.
        if (!AppSettings.getInstance().isVisitor()) {
            reportAppsFlyerUid();
        }
    }

    private void reportAppsFlyerUid() {
        String uid = AppsFlyerLib.getInstance().getAppsFlyerUID(this);
        // The stored AppsFlyer id is replaced only when it differs from the current one.
        if (!AppSettings.getInstance().getAppsFlyerUid().equals(uid)) {
            AppSettings.getInstance().setAppsFlyerUid(uid);
        }
        // With a user id above 0 the device info is sent; otherwise a mobile guest user is
        // requested.
        if (AppSettings.getInstance().getUserId() > 0) {
            HttpManager2.getInstance().sendDeviceInfo(DeviceInfo.getInstance());
        } else {
            HttpManager2.getInstance().getMobileGuestUser();
        }
    }

    private void requestSkLiveHost() {
        ApiManager.getInstance().getSkHost("SKLiveHost", new ApiCallback<SkHostBean>() {
            @Override
            public void onSuccess(SkHostBean entity) {
                List<SkHostBean.ValueBean> list = entity.value;
                if (list != null && !list.isEmpty()) {
                    // The host from the first entry becomes the dynamic URL; an empty list or an
                    // error keeps the old one.
                    CommonSetting.getInstance().setDynamicUrl(entity.value.get(0).SKLiveHost);
                }
            }

            @Override
            public void onError(long code, String msg) {

            }
        });
    }

    private void reportDeviceLanguage() {
        try {
            // LocaleList needs API 24 (N); older versions report only the current locale.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LocaleList localeList = LocaleUtils.getLocaleList();
                if (localeList != null) {
                    // Up to three locales are reported by display name: a list of two gives
                    // language_0 and language_1, a fourth or later entry is dropped, and an empty
                    // list reports nothing.
                    if (localeList.size() >= 3) {
                        StatisticsReporter.insertRemark("43", "device_language",
                                "language_0", localeList.get(0).getDisplayName(), "language_1", localeList.get(1).getDisplayName(), "language_2", localeList.get(2).getDisplayName());
                    } else if (localeList.size() >= 2) {
                        StatisticsReporter.insertRemark("43", "device_language",
                                "language_0", localeList.get(0).getDisplayName(), "language_1", localeList.get(1).getDisplayName());
                    } else if (localeList.size() >= 1) {
                        StatisticsReporter.insertRemark("43", "device_language",
                                "language_0", localeList.get(0).getDisplayName());
                    }
                }
            } else {
                Locale locale = LocaleUtils.getCurrentLocale();
                if (locale != null) {
                    StatisticsReporter.insertRemark("43", "device_language",
                            "language_0", locale.getDisplayName());
                }
            }
        } catch (Exception e) {
            // Any exception is printed, so reporting never stops onCreate.
            e.printStackTrace();
        }
    }

    private void resetTabs() {
    }

    private void handleRoomInfo(int type, ItemBuffer itemBuffer, Context context) {
    }

    /**
     * Socket kick (-65516) reconnects a started socket, posts 2017 with arg -2, and shows the
     * kicked dialog only when this activity is on top. Type -65501 only reconnects it.
     */
    @Override
    public void onResult(JsonParser parser) throws Exception {
        // Only ParseResultHolder replies are inspected; other parsers are ignored.
        if (parser instanceof ParseResultHolder) {
            if (parser.getType() == -65516) {
                if (SocketManager.hasInstance()) {
                    SocketManager.getInstance().reconnect(false);
                }
                EventBus2.getInstance().post(new MessageEvent(2017, 0, -2, null, null, null));
                if (AppUtils.isTopActivity(this)) {
                    AppUtils.showKickedDialog(this);
                }
            } else if (parser.getType() == -65501 && SocketManager.hasInstance()) {
                SocketManager.getInstance().reconnect(false);
            }
        }
    }

    @Override
    public void onEvent(MessageEvent message) {
        DebugLog.warn("MainActivity", "onMsg:" + message);
        // While this activity is on top, result codes 30001005 and 30001007 end handling here, and
        // the login-invalid dialog appears unless the activity is finishing or the event code is
        // 10001025. When another screen is on top, these messages fall through to the switch.
        if (AppUtils.isTopActivity(this) && (message.getResultCode() == 30001005L ||
                message.getResultCode() == 30001007L)) {
            if (!isDestroyed() && !isFinishing()) {
                if (message.getCode() != 10001025) {
                    AppUtils.showLoginInvalidDialog(MainActivity.this,
                            getString(com.lxj.xpopup.R.string.app_name),
                            getString(R.string.kk_error_http_invalid_token), false);
                }
            }
            return;
        }

        // Result 20001006 shows the update dialog and stops, but only while this activity is on
        // top.
        if (message.getResultCode() == 20001006L
                && AppUtils.isTopActivity(this)) {
            AppUtils.showUpdateDialog(this);
            return;
        }

        switch (message.getCode()) {
            // Switches to the "videochat" tab.
            case -65469:
                if (tabHostManager != null) {
                    tabHostManager.selectTab("videochat");
                }
                break;
            case -65455: {
                // Needs non-empty text and a payload; intArg 7 opens publishing in mode 5 and
                // intArg 10 in mode 4, with the payload cast to UserNews.
                if (!TextUtils.isEmpty(message.getText()) && message.getPayload() != null) {
                    switch (message.getIntArg()) {
                        case 7:
                            AppUtils.openPublishWithNews(this, 5, (UserNews) message.getPayload());
                            break;
                        case 10:
                            AppUtils.openPublishWithNews(this, 4, (UserNews) message.getPayload());
                            break;
                    }
                }
                break;
            }
            case 202: {
                // A failed download stops the whole handler; a completed one installs the APK only
                // when its key matches the version UpdateManager expects.
                if (message.getResultCode() != 0) {
                    return;
                }
                DownloadKey taskKey = (DownloadKey) message.getPayload();
                if (UpdateManager.getInstance().isSameVersion(taskKey.getKey())) {
                    UpdateManager.getInstance().installDownloadedApk(MainActivity.this);
                }
                break;
            }
            case 204:
                if (message.getResultCode() == 0) {
                    // For a finished request of type 4, the file at its key path is deleted.
                    DownloadRequest request = (DownloadRequest) message.getPayload();
                    if (request != null && request.getType() == 4)
                        new File(request.getKey()).delete();
                }
                break;
            case 2018: {
                // Sets the tab named by the event text to the value in intArg.
                final String tabKey = message.getText();
                final int tips = message.getIntArg();
                if (null != tabHostManager) {
                    tabHostManager.setTabText(tabKey, tips);
                }
                break;
            }
            case 2036:
                if (tabHostManager != null) {
                    // When tab index 2 is current the view returns to "live"; unread counters are
                    // cleared whenever the tab manager exists.
                    if (tabHostManager.getCurrentTab() == 2) {
                        tabHostManager.selectTab("live");
                    }
                    UnreadCounterManager.getInstance().clearAllUnread();
                }
                break;
            case 2044:
                AppUtils.openAppStore();
                break;
            case 10082:
            case 10083:
            case 10084:
            case 10085:
            case 10086:
            case 100871:
            case 100872:
            case 100873:
            case 100874:
                // Only successful share results toast, and only codes 100871, 10085 and 10086 have
                // a message; the rest stay silent.
                if (message.getResultCode() == 0) {
                    switch (message.getCode()) {
                        case 100871:
                            AppUtils.showShortToast(getString(R.string.kk_room_share_success, getString(R.string.kk_facebook)));
                            break;
                        case 10085:
                            AppUtils.showShortToast(ResUtil.getStringByKey("kk_room_share_qq") + ResUtil.getStringByKey("kk_room_share_success"));
                            break;
                        case 10086:
                            AppUtils.showShortToast(ResUtil.getStringByKey("kk_room_share_qqkj") + ResUtil.getStringByKey("kk_room_share_success"));
                            break;
                    }
                }
                break;
            case 10001005:
                if (message.getResultCode() == 0) {
                    // The reset-success toast appears only when the event carries extra text.
                    if (!TextUtils.isEmpty(message.getExtraText())) {
                        AppUtils.showToastCompat(this, R.string.kk_reset_pwd_success_tip);
                    }
                    String password = message.getText();
                    // The password is encoded for the account, or for the user id when the login
                    // type is -3 or for the login name when it is -4, and then stored.
                    String encoded = AppUtils.encodePassword(AppSettings.getInstance().getAccount(), password);
                    if (AppSettings.getInstance().getLoginType() == -3) {
                        encoded = AppUtils.encodePassword("" + AppSettings.getInstance().getUserId(), password);
                    } else if (AppSettings.getInstance().getLoginType() == -4) {
                        encoded = AppUtils.encodePassword(AppSettings.getInstance().getLoginName(), password);
                    }
                    AppSettings.getInstance().setEncodedPassword(encoded);
                    long currentUserId = AppSettings.getInstance().getUserId();
                    // The payload supplies the user id only when the stored one is 0 or less: a
                    // stored 0 with payload 42 gives 42, while a stored 7 keeps 7.
                    long userId = currentUserId <= 0 && message.getPayload() != null ? ((Long) message.getPayload()).longValue() : currentUserId;
                    LoginDatabase.getInstance(getApplicationContext()).enqueueLoginByUserId(userId, null, 0, 3);
                }
                break;
            case 10001006:
            case 40000010:
            case 40001011:
                // A successful reply reruns the post-login setup; with firstLoad false it also
                // refreshes subscribed downloads for login status 1.
                if (message.getResultCode() == 0) {
                    loadUserData(false);
                }
                break;
            case 10001013:
            case 40000021:
            case 40000022: {
                long code = message.getResultCode();
                // Any retry progress dialog is closed first, whatever the result.
                if (loginDialog != null && loginDialog.isShowing()) {
                    loginDialog.dismiss();
                }
                if (code == 0) {
                    // Success reruns the setup and closes the login dialog.
                    loadUserData(false);
                    AppUtils.dismissLoginDialog(this);
                } else if (code == 402101L && AppUtils.isTopActivity(MainActivity.this)) {
                    DebugLog.warn("MainActivity", "msg:LOGIN_ACCOUNT_PROTECT");
                    RoomUtils.openSafeLogin(MainActivity.this, (AbnormalLoginParam) message.getPayload());
                    return;
                } else if (message.getIntArg() < 0 && (code == 1070103L
                        || code == 1030102L)) {
                    AppUtils.showShortToastCompat(MainActivity.this, ErrorCodes.getMessage(code));
                    delayHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.onLogoutCleanup();
                        }
                    });
                } else if (code == 1130110L && AppUtils.isTopActivity(MainActivity.this)) {
                    AppUtils.showSimpleDialog(this, ErrorCodes.getMessage(code));
                    delayHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.onLogoutCleanup();
                        }
                    });
                } else if ((code == 1130104L || code == 1130108L)
                        && AppUtils.isTopActivity(MainActivity.this)) {
                    if (tabHostManager != null && tabHostManager.getCurrentTab() == 3) {
                        tabHostManager.selectTab("live");
                    }
                } else {
                    // Any other failure offers a retry dialog, but only on top and outside guest
                    // mode.
                    if (AppUtils.isTopActivity(MainActivity.this) && !AppSettings.getInstance().isGuestMode()) {
                        // retryDialog is replaced only when none is showing, so repeated failures
                        // do not stack dialogs.
                        if (retryDialog == null || !retryDialog.isShowing()) {
                            retryDialog = new KkDialog.KkDialogBuilder(MainActivity.this);
                            // A one-element array gives the listeners a flag they can change,
                            // since captured locals must be effectively final.
                            final boolean[] retrying = {false};
                            String message1 = ErrorCodes.getMessage(code);
                            retryDialog.setMessage(message1);
                            retryDialog.setCancelable(false);
                            retryDialog.setPositiveButtonRes(R.string.kk_retry, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Marking the retry keeps the dismiss listener below from
                                    // logging out; requestRoomEntry(true) then sends the login
                                    // again.
                                    retrying[0] = true;
                                    loginDialog = new KkProgressDialog(MainActivity.this);
                                    loginDialog.setMessage(getString(R.string.kk_logining));
                                    loginDialog.setCanceledOnTouchOutside(false);
                                    loginDialog.show();
                                    requestRoomEntry(true);
                                }
                            });
                            // Cancelling clears the session, signs out of Google and posts
                            // 10001025.
                            retryDialog.setNegativeButtonRes(R.string.cancel_login, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AppSettings.getInstance().clearSession();
                                    GoogleSignOutHelper.getInstance().signOut();
                                    EventBus2.getInstance().post(new MessageEvent(10001025, 0, 0, null, null, null));
                                }
                            });
                            // Any dismissal without a retry logs out the same way as the cancel
                            // button.
                            retryDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    if (retrying[0]) {
                                        return;
                                    }
                                    AppSettings.getInstance().clearSession();
                                    GoogleSignOutHelper.getInstance().signOut();
                                    EventBus2.getInstance().post(new MessageEvent(10001025, 0, 0, null, null, null));
                                }
                            });
                            retryDialog.build().show();
                        }
                    }
                }
                break;
            }
            case 10001025:
                if (message.getResultCode() == 0) {
                    // On logout the room data is emptied and dropped, the Twitter and Facebook
                    // sessions are cleared, and 2017 is posted with -2 as its third argument, the
                    // same event that a socket kick posts in onResult.
                    if (null != roomInfo) {
                        List<RangeInfo> items = roomInfo.items;
                        if (items != null) {
                            items.clear();
                        }
                        SparseIntArray positions = roomInfo.counts;
                        if (positions != null) {
                            positions.clear();
                        }
                        roomInfo = null;
                    }
                    TwitterCore.getInstance().getSessionManager().clearActiveSession();
                    AccessToken.setCurrentAccessToken(null);
                    EventBus2.getInstance().post(new MessageEvent(2017, 0, -2, null, null, null));
                }
                break;
            case 10005017:
            case 10005030: {
                // A successful reply with intArg 0 or less, arriving before the first run is done,
                // marks a refresh as pending; when this activity is on top the tabs are reset in
                // either case.
                if (message.getResultCode() == 0 && message.getIntArg() <= 0 && !AppSettings.getInstance().isFirstRunDone()) {
                    AppSettings.getInstance().setPendingRefresh(true);
                }

                if (AppUtils.isTopActivity(this)) {
                    DebugLog.warn("MainActivity", "[godeye] onMsg ClassName same");
                    resetTabs();
                }
                break;
            }
            case 10005044: {
                if (message.getResultCode() == 0) {
                    // The "me" tab reads kk_stealth in stealth mode and kk_navigation_tab_me
                    // otherwise.
                    if (!AppSettings.getInstance().isStealthMode()) {
                        tabHostManager.setTabText("me", R.string.kk_navigation_tab_me);
                    } else {
                        tabHostManager.setTabText("me", R.string.kk_stealth);
                    }
                }
                break;
            }
            case 10005057: {
                if (message.getResultCode() == 0) {
                    // The new stealth state decides both the toast, shown only on top, and the
                    // "me" tab label, which updates even when another screen is on top.
                    boolean needsNotify = AppSettings.getInstance().isStealthMode();
                    if (AppUtils.isTopActivity(this)) {
                        if (needsNotify) {
                            AppUtils.showToastCompat(this, R.string.kk_make_invisible_text);
                            if (AppSettings.getInstance().isShowStealthTip()) {
                                KkDialog.KkDialogBuilder kkDialogBuilder = new KkDialog.KkDialogBuilder(this);
                                SpannableStringBuilder messageText =  new SpannableStringBuilder(getString(R.string.kk_stealth_switch_tip));
                                // Characters 10 to 13 of kk_stealth_switch_tip are coloured, so
                                // the string must be at least 14 characters long or setSpan
                                // throws.
                                messageText.setSpan(new ForegroundColorSpan(0xFF60B8EA), 10, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                kkDialogBuilder.setTitleRes(com.lxj.xpopup.R.string.app_name);
                                kkDialogBuilder.setMessageSpan(messageText);
                                kkDialogBuilder.setPositiveButtonRes(R.string.kk_know, null);
                                kkDialogBuilder.build().show();
                                AppSettings.getInstance().setStealthTipShown(false);
                            }
                        } else {
                            AppUtils.showToastCompat(this, R.string.kk_make_visible_text);
                        }
                    }

                    if (needsNotify) {
                        tabHostManager.setTabText("me", R.string.kk_stealth);
                    } else {
                        tabHostManager.setTabText("me", R.string.kk_navigation_tab_me);
                    }
                } else {
                    // A failed switch only toasts; the tab label stays as it was.
                    AppUtils.showToastCompat(this, R.string.kk_stealth_switch_faild);
                }
                break;
            }
            case 10007002: {
                DebugLog.info("MainActivity", "check version rc=" + message.getResultCode());
                // After the version result is handled, -65401 is posted, so the hall notification
                // tip check follows the version check started in onCreate.
                UpdateManager.getInstance().handleVersionResult(MainActivity.this, message.getResultCode(),
                        (AppVersionParser) message.getPayload());
                EventBus.post(new EventMessage(-65401));
                break;
            }
            case 10007006: {
                DebugLog.info("MainActivity", "GuestLogin rc=" + message.getResultCode());
                // Result 91 retries the guest login at once, and each further 91 reply triggers
                // another attempt.
                if (message.getResultCode() == 91L) {
                    DebugLog.info("MainActivity", "GuestLogin time out ,retry");
                    HttpManager2.getInstance().guestLogin();
                }
                break;
            }
            case 40000012: {
                if (message.getResultCode() == 0) {
                    // The password is stored and written to LoginDatabase only for source type -1
                    // and a non-null password, encoded against the user id.
                    if (AppSettings.getInstance().getSourceType() == -1) {
                        String password = message.getText();
                        if (password != null) {
                            String encoded = AppUtils.encodePassword("" + AppSettings.getInstance().getUserId(), password);
                            AppSettings.getInstance().setEncodedPassword(encoded);
                            LoginDatabase.getInstance(getApplicationContext()).updateToken(encoded, AppSettings.getInstance().getUserId());
                        }
                    }
                    if (pendingTask != null) {
                        pendingTask.onPrimaryAction();
                        throw null;
                    }
                    if (pendingTask != null) {
                        pendingTask.onSecondaryAction();
                        throw null;
                    }
                    // On success a toast appears when this activity is on top, then the password
                    // flags are updated and the handler returns before the break.
                    if (AppUtils.isTopActivity(this)) {
                        AppUtils.showToastById(R.string.kk_set_password_ok);
                    }
                    AppSettings.getInstance().setPasswordSet(true);
                    AppSettings.getInstance().setPendingRefresh(false);
                    AppSettings.getInstance().setNeedSetPassword(false);
                    return;
                }
                // A failure with intArg 0 or less shows the failure toast when this activity is on
                // top.
                if (message.getResultCode() != 0 && message.getIntArg() <= 0) {
                    if (pendingTask != null) {
                        pendingTask.onPrimaryAction();
                        throw null;
                    }
                    if (AppUtils.isTopActivity(this)) {
                        AppUtils.showToastById(R.string.kk_set_password_failed);
                    }
                }
                break;
            }
            case 40000016: {
                if (message.getResultCode() == 0) {
                    // The text must be a decimal id: "12345" sets user 12345, while non-numeric
                    // text throws NumberFormatException out of onEvent.
                    long userid = Long.parseLong(message.getText());
                    // An id of 0 or less is only logged. A positive one is stored, the device info
                    // is sent unless the user is a visitor, and guest login starts.
                    if (userid > 0) {
                        DebugLog.info("MainActivity", "get userId =" + userid);
                        AppSettings.getInstance().setUserId(userid);
                        if (!AppSettings.getInstance().isVisitor()) {
                            DebugLog.info("MainActivity", "sendDeviceInfo HTTP_GET_MOBILE_GUEST_USER");
                            HttpManager2.getInstance().sendDeviceInfo(DeviceInfo.getInstance());
                        }
                        DebugLog.info("MainActivity", "GuestLogin (AainActivity)");
                        HttpManager2.getInstance().guestLogin();
                    } else {
                        DebugLog.debug("MainActivity", "get userId error=" + userid);
                    }
                } else {
                    DebugLog.debug("MainActivity", "error tag=40000016,return =" + message.getResultCode());
                }
                break;
            }
        }
    }
}
