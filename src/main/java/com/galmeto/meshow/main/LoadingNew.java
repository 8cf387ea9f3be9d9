/*
 * Runs the launch screen. Once every requested permission is granted, it initialises the
 * application, reads launch data from the intent, resolves a Firebase dynamic link and starts a
 * login. After a successful login it shows an optional image or video splash, then moves to the
 * main screen or the login screen. Control passes through LoadingHandler messages: 7 starts the
 * login, 3 ends the splash and 5 opens the login screen. Several paths remove a delayed message
 * and resend it at once, so the step runs early instead of twice. Login results arrive through
 * onEvent from EventBus2. Jump targets are handed on through application-wide extras, and the
 * static loadingLaunched flag keeps a second instance from running the flow.
 */
package com.galmeto.meshow.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.LauncherSource;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.lifecycle.DefaultActivityListener;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.sns.download.MediaFileCache;
import com.galmeto.kkcommon.sns.parser.NotifyParser;
import com.galmeto.kkcommon.struct.DeviceInfo;
import com.galmeto.kkcommon.struct.NotifyInfo;
import com.galmeto.statistics.AppHolder;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.permission.Permission;
import com.galmeto.kkcommon.util.permission.PermissionCallback;
import com.galmeto.kkcommon.util.permission.PermissionRequest;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.MeshowApp;
import com.galmeto.meshow.UpdateManager;
import com.galmeto.meshow.account.LoginDatabase;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.dynamic.TextureVideoPlayer;
import com.galmeto.meshow.room.api.HttpManager2;
import com.galmeto.meshow.scheme.IdentifyUriConverter;
import com.galmeto.meshow.util.ShortcutHelper;
import com.galmeto.sktv.R;
import com.galmeto.splash.SplashManager;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.kkijk.media.player.KkIMediaPlayer;

/**
 * Registered with ARouter under this path; ARouter's inject call in onCreate fills any
 * route-annotated fields of this instance.
 */
@Route(path = "/KKMeshow/LoadingNew")
@NBSInstrumented
public class LoadingNew extends BaseActivity implements EventBus2.CountryListener {

    /**
     * Static so it outlives this instance. It is set only after the duplicate-launch check in
     * onCreate and cleared in onDestroy. While it is true, or MainActivity.isActive is true, any
     * new LoadingNew finishes at once, or forwards to the main screen when launch link data is
     * pending.
     */
    public static boolean loadingLaunched = false;


    private static final String TAG = LoadingNew.class.getSimpleName();


    /**
     * 闪屏
     */
    private View backImageRoot;
    private ImageView backImage;
    private TextView skipText;
    /**
     * True only in the instance that set loadingLaunched. A duplicate instance that finishes early
     * in onCreate therefore does not clear the flag in onDestroy while the first instance is still
     * running.
     */
    private boolean ownsLaunchFlag;
    private View skipLayout;
    /**
     * Created lazily once per instance by startSkipCountDown and cancelled and dropped in
     * onDestroy.
     */
    private CountDownTimer countDownTimer;
    /**
     * Length of the skip countdown in milliseconds. onTick overwrites it with the time left, but
     * an already built timer keeps the duration it was constructed with.
     */
    private long countDownMillis = 4000;
    private Bitmap bitmap;
    /**
     * Set by readLaunchIntent only for room links with the app's own scheme. When set,
     * navigateAfterSplash skips the splash and jumps straight to that link.
     */
    private String jumpUrl;
    /**
     * Carries a jump target to the next screen through the application extra "loading_jump". The
     * code here fills only linkPath, plus openInApp for splash taps.
     */
    static class LoadingJump {
        String linkPath;
        String title;
        String description;
        String fallbackUrl;
        boolean openInApp;
    }

    /**
     * Dispatches the launch steps by message code so they can be delayed, replaced or cancelled
     * together with removeCallbacksAndMessages in onDestroy.
     */
    private static class LoadingHandler extends Handler {

        /**
         * Held weakly so queued delayed messages do not keep a finished activity alive.
         */
        private WeakReference<LoadingNew> activityRef;

        public LoadingHandler(LoadingNew activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // A message can still arrive after the activity has been collected; the reference then
            // returns null and the message is dropped.
            if (activityRef.get() == null)
                return;
            switch (msg.what) {
                // Posted by proceedAfterPermissions after 2000 ms and resent at once when the
                // dynamic link lookup ends. The loginStarted flag in startLogin turns any second
                // delivery into a no-op.
                case 7: {
                    activityRef.get().startLogin();
                    break;
                }
                // Ends the splash stage. It is sent at once when there is no splash and after 3000
                // ms when there is one, or earlier by the skip button or at the end of a splash
                // video.
                case 3: {
                    if (AppSettings.getInstance().isVisitor()) { // 游客跳转到登陆页
                        activityRef.get().openUserLogin();

                    } else { // 已登录，进主页
                        activityRef.get().startMainActivity();
                    }
                    break;
                }
                // Turns into a splash-end message 1600 ms later.
                case 4:
                    sendEmptyMessageDelayed(3, 1600);
                    break;
                // Fallback to the login screen, used when there is no network, a login or
                // guest-user request fails, a guest login result arrives, or request 100 comes
                // back without RESULT_OK.
                case 5:
                    activityRef.get().openUserLogin();
                    break;
                case 6:
                    activityRef.get().finish();
                    break;
            }
        }
    }
    /**
     * Set to null in onDestroy. Every post goes through a null check on this field, so nothing is
     * posted after destroy.
     */
    private LoadingHandler handler;
    private RelativeLayout loadingBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        NBSTraceEngine.startTracing(LoadingNew.class.getName());
        AppHolder.init(getApplication());

        DebugLog.info(TAG, ">>123=== onCreate start MainActivity.isActive = " + MainActivity.isActive + ", Loading.isLaunched = " + loadingLaunched);

        handler = new LoadingHandler(this);
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(LoadingNew.this);
        // A second launch while the main screen or another loading instance is live does not run
        // the flow. It only reads this intent, so a notification route can be stored, then
        // forwards to the main screen if any launch-link extra is stored, or simply finishes.
        if (MainActivity.isActive || loadingLaunched) {
            readLaunchIntent();
            Object linkData = KKCommonApplication.getInstance().getExtra(LauncherSource.launcherFromLink);
            if (linkData != null) {
                startMainActivity();
                // Each return path out of onCreate closes the instrumentation trace that was
                // started at its top.
                NBSAppInstrumentation.activityCreateEndIns();
                return;
            }
            finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        // The status bar height is measured once per process and cached in CommonConfig; zero
        // means it has not been measured yet.
        if (CommonConfig.extraHeight == 0) {
            CommonConfig.extraHeight = AppUtils.getStatusBarHeightOf(LoadingNew.this);
        }

        // From here on this instance owns the launch, so onDestroy will clear the static flag.
        loadingLaunched = true;
        ownsLaunchFlag = true;
        // The returned token is kept because onDestroy needs it to unregister.
        clientToken = EventBus2.getInstance().register(this);
        DebugLog.info(TAG, ">>123=== onCreate >>>>>>>>>>>>>>Loading<<<<<<<<<<<<<<<<");
        setContentView(R.layout.kk_loading_new);
        loadingBg=(RelativeLayout)findViewById(R.id.loading_bg);
        skipText=(TextView)findViewById(R.id.skip);
        skipLayout = findViewById(R.id.kk_skip_layout);
        // The label starts at 3 seconds; the countdown then rewrites it from the time left.
        skipText.setText(String.format(getString(R.string.kk_skip_upper_count_down), "3"));
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Skipping replaces any delayed splash-end message with an immediate one, so the
                // navigation happens only once.
                ObjectUtils.ifNotNull(handler, target -> {
                    handler.removeMessages(3);
                    handler.sendEmptyMessage(3);
                });
                StatisticsReporter.insertNormalPage("ad_page", "skip_ad_click");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        backImageRoot = findViewById(R.id.backimage_root);
        // The rest of the launch flow starts only from the permission callback.
        requestPermissions();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private TextureVideoPlayer videoPlayer;

    /**
     * 用户自己的设置权限全部开启时
     */
    private void proceedAfterPermissions() {

       // Runs once all requested permissions are granted. It initialises the application here if
       // MeshowApp has not already done so.
       if (getApplication() instanceof MeshowApp && !((MeshowApp) getApplication()).isInitialized())
            ((MeshowApp) getApplication()).initApp(getApplication());

        // The launcher shortcut is added at most once, tracked by a persisted flag in AppSettings.
        if (AppSettings.getInstance().isSupported() && !AppSettings.getInstance().isShortcutCreated()) {
            ShortcutHelper.addShortcut(this, LoadingNew.class);
            AppSettings.getInstance().setShortcutCreated(true);
        }

        // Read here for the instance that owns the launch, so jumpUrl and any notification route
        // are set before login starts.
        readLaunchIntent();

        // A network type code of 0 is treated as offline: a toast is shown and the login screen
        // opens 1600 ms later, with no login attempt.
        if (AppUtils.getNetworkTypeCode(this) == 0) {
            AppUtils.showToastById(R.string.kk_error_no_network);
            long delay = 1600;
            ObjectUtils.ifNotNull(handler, target -> handler.sendEmptyMessageDelayed(5, delay));
            return;
        }

        // The dynamic link lookup and the 2000 ms timer both post message 7. Login therefore
        // starts when the link resolves or after two seconds, whichever comes first.
        resolveDeepLink();

        long delay = 2000;
        ObjectUtils.ifNotNull(handler, target -> handler.sendEmptyMessageDelayed(7, delay));
    }

    /**
     * Shows the current splash and returns its kind: 0 for none, 1 for an image, 2 for a video.
     * When MediaFileCache returns an empty path for a video, the type-1 test also fails, so the
     * result is 0 and the flow goes straight on.
     */
    private int showSplash() {

        SplashManager splashManager = SplashManager.getInstance();
        splashManager.requestSplash();

        SplashManager.SplashNode node = splashManager.getCurrentSplash();
        if (node == null) {
            return 0;
        }

        if (node.type == 2) {
            MediaFileCache fileCache = new MediaFileCache();
            String path = fileCache.downloadVideo(node.androidPath);
            if (!TextUtils.isEmpty(path)) {
                DebugLog.verbose("hsw", "play video");
                // The player and its listener are set up once per instance; the video plays muted
                // and full screen.
                if (videoPlayer == null) {
                    videoPlayer = (TextureVideoPlayer) findViewById(R.id.splash_video);
                    videoPlayer.setVolumeOpen(false);
                    videoPlayer.setPlayerFullScreen(true);
                    videoPlayer.setVideoPlayerStatusListener(new TextureVideoPlayer.VideoPlayerStatusListener() {
                        @Override
                        public void onPrepared() {

                        }

                        @Override
                        public void onStartPlay() {

                        }

                        @Override
                        public void onCompletion(KkIMediaPlayer mp) {
                            // When the video ends, the 3000 ms delayed splash-end message is
                            // replaced by an immediate one.
                            if (handler != null) {
                                handler.removeMessages(3);
                                handler.sendEmptyMessage(3);
                            }
                        }

                        @Override
                        public void onError() {
                        }
                    });
                }

                // The logo and the default background are hidden, so only the splash and the skip
                // button remain.
                backImageRoot.setVisibility(View.GONE);
                findViewById(R.id.logo).setVisibility(View.GONE);
                videoPlayer.setVisibility(View.VISIBLE);
                skipLayout.setVisibility(View.VISIBLE);
                startSkipCountDown();
                setupSplashClick(node);
                videoPlayer.setUp(path, null);
                videoPlayer.start();
                return 2;
            }
        }

        // An image splash needs a non-empty path; with an empty path the method returns 0, as if
        // there were no splash.
        if (node.type == 1 && !TextUtils.isEmpty(node.androidPath)) {
            backImage = (ImageView)findViewById(R.id.backimagesplash);
            setupSplashClick(node);
            backImageRoot.setVisibility(View.GONE);
            findViewById(R.id.logo).setVisibility(View.GONE);
            backImage.setVisibility(View.VISIBLE);
            skipLayout.setVisibility(View.VISIBLE);

            startSkipCountDown();

            // DiskCacheStrategy.ALL keeps both the source and the resized image in Glide's disk
            // cache; the placeholder shows until loading finishes.
            GlideHelper.with(this).load(node.androidPath)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.kk_image_placeholder_bg)
                    .into(backImage);
            return 1;
        }

        return 0;
    }

    /**
     * Called from onEvent after a successful login result. A room link from the launch intent
     * takes priority over the splash. Otherwise the splash kind decides when message 3 fires: at
     * once for none, after 3000 ms for an image or a video.
     */
    private void navigateAfterSplash() {

        if (!TextUtils.isEmpty(jumpUrl)) {
            jumpToUrl(jumpUrl);
            return;
        }

        int splashType = showSplash();

        if (splashType == 0) {
            ObjectUtils.ifNotNull(handler, target -> handler.sendEmptyMessage(3));
        }
        else if (splashType == 1 || splashType == 2) {
            StatisticsReporter.insertNormalPage("ad_page", "99"); // have splash
            long delay = 3000;
            ObjectUtils.ifNotNull(handler, target -> handler.sendEmptyMessageDelayed(3, delay));
        }
    }

    /**
     * Makes startLogin run once per instance, although message 7 can be delivered twice.
     */
    private boolean loginStarted;

    /**
     * Picks the login path from stored settings. A visitor with a stored user id gets a guest
     * login; a visitor without one first requests a guest user; both then go to the login screen
     * at once. A non-visitor logs in through the stored third-party source, or with the stored
     * token when the source type is -1. Results come back as events in onEvent.
     */
    private void startLogin() {
        DebugLog.verbose(TAG, "startLogin()");
        // The offline toast is shown, but the login attempt still goes ahead.
        if (!AppUtils.isConnected())
            AppUtils.showToast(this, R.string.kk_error_no_network);

        if (loginStarted)
            return;

        loginStarted = true;

        AppSettings.getInstance().setLaunchLogin(true);
        if (AppSettings.getInstance().isVisitor() && AppSettings.getInstance().getUserId() > 0) {
            DebugLog.info(TAG, "GuestLogin (Loading)");
            HttpManager2.getInstance().guestLogin();
        }
        if (AppSettings.getInstance().isVisitor() && AppSettings.getInstance().getUserId() <= 0) { // 首次启动，游客登陆
            HttpManager2.getInstance().getMobileGuestUser();
        }
        if (AppSettings.getInstance().isVisitor() ) {
            openUserLogin();

        } else if (AppSettings.getInstance().getSourceType() != -1) { // 三方登陆
            int mLoginType = AppSettings.getInstance().getSourceType();
            // Source 45 sends the uid, token and extra; 61 sends the uid with the token kept in
            // CommonSetting; any other source sends only the uid.
            if (45 == mLoginType) {
                HttpManager2.getInstance().login(mLoginType, AppSettings.getInstance().getOpenPlatformUid(),
                        AppSettings.getInstance().getOpenPlatformToken(), AppSettings.getInstance().getOpenPlatformExtra());
            } else if (61 == mLoginType) {
                HttpManager2.getInstance().login(mLoginType, AppSettings.getInstance().getOpenPlatformUid(),
                        CommonSetting.getInstance().getThirdPartyToken());
            } else {
                HttpManager2.getInstance().login(mLoginType,
                        AppSettings.getInstance().getOpenPlatformUid());
            }
            DebugLog.info(TAG, "openPlatformLogin");

        } else { // token 登陆
            HttpManager2.getInstance().loginViaPass(AppSettings.getInstance().getToken(), false);
            DebugLog.info(TAG, "SAFE_LOGIN");
        }
    }

    /**
     * EventBus2 registration token from onCreate, passed back on unregister in onDestroy.
     */
    private String clientToken;

    @Override
    protected void onResume() {

        NBSAppInstrumentation.activityResumeBeginIns(LoadingNew.class.getName());

        DebugLog.info(TAG, ">>123=== onResume >>>>>>>>>>>>>>Loading<<<<<<<<<<<<<<<<");

        DefaultActivityListener.pageId = "1";
        // Resumes a splash video that onPause stopped.
        if (videoPlayer != null)
            videoPlayer.resume();

        KKCommonApplication.getInstance().sDebugMode = false;
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Marks the first start as done and records that a visitor has entered. It then replaces this
     * screen with MainActivity, tagging the intent with this class's simple name under "from".
     */
    private void startMainActivity() {
        DebugLog.verbose(TAG, "startMainActivity");

        AppSettings.getInstance().setFirstStart(false);
        if (AppSettings.getInstance().isVisitor())
            AppSettings.getInstance().setVisitorEntered(true);

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("from", LoadingNew.class.getSimpleName());
        startActivity(intent);
        finish();
    }

    /**
     * Builds the timer once and starts it, ticking every 1000 ms. The label shows whole seconds by
     * integer division; for example, a tick with 3990 ms left shows 3990 / 1000 = 3.
     */
    private void startSkipCountDown() {

        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(countDownMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    countDownMillis = millisUntilFinished;
                    if (millisUntilFinished <= 0)
                        onFinish();
                    skipText.setText(String.format(getString(R.string.kk_skip_upper_count_down), (countDownMillis / 1000) + ""));
                }

                @Override
                public void onFinish() {

                }
            };
        }

        countDownTimer.start();
    }

    /**
     * Collects launch targets from the current intent. Data starting with the room-link prefix
     * becomes jumpUrl. An intent carrying a Firebase Cloud Messaging message id is a tapped
     * background notification: its "data" extra is parsed. A non-empty route is converted and
     * stored under LauncherSource.launcherFromLink with link type 1, which onCreate checks when
     * deciding between forwarding and finishing.
     */
    private void readLaunchIntent() {

        DebugLog.verbose("FCM", "loadingnew on new intent");
        String dataString = getIntent().getDataString();
        if (dataString != null && dataString.startsWith("streamkar://meshow?roomId=")) {
            jumpUrl = dataString;
        }
        String notify_tag = getIntent().getStringExtra("google.message_id");
        DebugLog.verbose("FCM", "loadingnew getExtraData notify_tag = " + notify_tag);
        if (!TextUtils.isEmpty(notify_tag)) {
            // 后台离线推送的消息
            NotifyParser parser = new NotifyParser();
            long rs = parser.parse(getIntent().getStringExtra("data"));
            // Only a parse result of 0 goes on to read the route; any other result leaves the
            // extras untouched.
            if (rs == 0) {
                NotifyInfo notifyInfo = parser.getNotifyInfo();
                DebugLog.verbose("FCM", "loadingnew getExtraData notifyInfo = " + notifyInfo);
                if (!TextUtils.isEmpty(notifyInfo.route)) {

                    Map<String, Object> extraMap = new HashMap<>();
                    extraMap.put("launcherFromLinkUri", new IdentifyUriConverter().convert(Uri.parse(notifyInfo.route)));
                    extraMap.put("launcherFromLinkType", 1);

                    KKCommonApplication.getInstance().putExtra(LauncherSource.launcherFromLink, extraMap);
                }
            }
        }

        getIntent().getBooleanExtra("networkTip", false);

        getIntent().getStringExtra("enterFrom");
    }

    /**
     * Only logged. setIntent is not called, so getIntent() keeps returning the intent that created
     * this instance.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DebugLog.verbose("FCM", "loadingNew onNewIntent");
    }

    /**
     * Pauses the splash video while the screen is in the background; onResume resumes it.
     */
    @Override
    protected void onPause() {
        if (videoPlayer != null)
            videoPlayer.pause();
        super.onPause();
    }

    /**
     * Tears down what the launch flow started. Only the owning instance clears the static flag.
     * Removing every handler message and nulling the handler stops delayed messages from
     * navigating after destroy, and the null checks skip every later post.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        DebugLog.verbose("hsw", "Loading destroy");

        if (ownsLaunchFlag)
            loadingLaunched = false;

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }

        UpdateManager.getInstance().release(this);

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        // Unregisters with the token from onCreate so no later login event reaches this destroyed
        // instance.
        EventBus2.getInstance().unregister(clientToken); clientToken = null;

        if (backImageRoot != null)
            backImageRoot.setVisibility(View.GONE);

        if(videoPlayer!=null){
            videoPlayer.release();
            videoPlayer = null;
        }

        if (bitmap!=null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = null;
        }

        backImageRoot = null;
    }

    /**
     * Opens the login screen by class name and finishes this screen. If the class cannot be
     * loaded, a toast is shown and this screen stays open.
     */
    private void openUserLogin() {

        try {
            Intent intent = new Intent(this, Class.forName("com.galmeto.meshow.account.UserLogin"));
            intent.putExtra(UserLogin.LOGIN_FROM, LoadingNew.class.getSimpleName());
            startActivity(intent);
            finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            AppUtils.showShortToast("UserLogin not found");
        }

    }

    private Dialog dialog;


    /**
     * Handles a tap on the splash and returns early when AppUtils.allowAction() is false.
     * Otherwise it reports the click and removes the pending splash-end message, so only this path
     * navigates. It then passes the link on as a LoadingJump in "loading_jump", with openInApp
     * true only when linkOpenManner is 1, and sets an autoInRoom extra of 2.
     */
    private void onSplashAdClick(SplashManager.SplashNode node)
    {
        if (!AppUtils.allowAction())
            return;

        StatisticsReporter.insertRemark("ad_page", "ad_click", new String[]{"ad_link", node.linkPath});
        KKCommonApplication.getInstance().putExtra(LauncherSource.autoInRoom, Integer.valueOf(2));
        DebugLog.verbose("hsw", "jump click");
        ObjectUtils.ifNotNull(handler, target -> handler.removeMessages(3));

        LoadingJump loadingJump = new LoadingJump();
        loadingJump.linkPath = node.linkPath;
        loadingJump.openInApp = node.linkOpenManner == 1;

        KKCommonApplication.getInstance().putExtra("loading_jump", loadingJump);

        startMainActivity();
    }

    /**
     * Hands a launch-intent room link to the main screen as a LoadingJump carrying only linkPath.
     */
    private void jumpToUrl(String url) {
        LoadingJump loadingJump = new LoadingJump();
        loadingJump.linkPath = url;

        KKCommonApplication.getInstance().putExtra("loading_jump", loadingJump);

        startMainActivity();
    }

    /**
     * The splash view is always reported, but the whole background becomes clickable only when the
     * node has a non-empty link.
     */
    private void setupSplashClick(final SplashManager.SplashNode node) {
        StatisticsReporter.insertNormalPage("1", "99"); // while have splash
        if (node == null || TextUtils.isEmpty(node.linkPath))
            return;
        loadingBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSplashAdClick(node);
            }
        });
    }


    /**
     * Requests the necessary permission group plus READ_PHONE_STATE. The flow continues only when
     * isAllGranted is true; a partial grant or a denial posts nothing.
     */
    private void requestPermissions() {

        DebugLog.info(TAG, "requestNecessaryPermissions");

        PermissionRequest mPermissionRequest = PermissionRequest.with(this);
        mPermissionRequest.setOptions(true, true);
        mPermissionRequest.addPermissionGroup(Permission.Group.NECESSARY);
        mPermissionRequest.addPermission("android.permission.READ_PHONE_STATE");
        mPermissionRequest.request(new PermissionCallback() {
            @Override
            public void onGranted(List<String> grantedPermissions, boolean isAllGranted) {

                DebugLog.info(TAG, "hasPermission granted = " + grantedPermissions + " isAll = " + isAllGranted);
                if (isAllGranted)
                    proceedAfterPermissions();
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
            }
        });
    }

    /**
     * Request code 100 with any result other than RESULT_OK falls back to the login screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode != RESULT_OK) {
                ObjectUtils.ifNotNull(handler, target -> handler.sendEmptyMessage(5));
            }
        }
    }

    /**
     * Looks up a pending Firebase dynamic link for the launch intent. The listeners are bound to
     * this activity, so the Tasks API removes them when the activity stops.
     */
    private void resolveDeepLink() {

        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
        .addOnSuccessListener(LoadingNew.this, new OnSuccessListener<PendingDynamicLinkData>() {
            @Override
            public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                DebugLog.verbose(TAG, "Get deep link from result");
                Uri deepLink = null;
                if (pendingDynamicLinkData != null) {
                    deepLink = pendingDynamicLinkData.getLink();

                }
                if (deepLink != null) {
                    // getBooleanQueryParameter is false when a parameter is absent or set to
                    // "false" or "0". Both invite parameters must pass for the inviter to be
                    // stored; roomFrom is optional, and only a non-empty value is saved.
                    if (deepLink.getBooleanQueryParameter("inviterId", false) && deepLink.getBooleanQueryParameter("sharingPlatform", false)) {
                        String inviterId = deepLink.getQueryParameter("inviterId");
                        String platform = deepLink.getQueryParameter("sharingPlatform");
                        String roomId = deepLink.getBooleanQueryParameter("roomFrom", false) ? deepLink.getQueryParameter("roomFrom") : "" ;
                        DebugLog.verbose(TAG, "deeplink inviterId = " + inviterId + " platform = " + platform + " roomId = " + roomId);
                        CommonSetting.getInstance().setInviterId(inviterId);
                        CommonSetting.getInstance().setSharingPlatform(platform);
                        if (!TextUtils.isEmpty(roomId))
                            CommonSetting.getInstance().setInvitRoomId(roomId);
                    }
                }

                // On success or failure alike, login then starts at once, replacing the 2000 ms
                // fallback message.
                ObjectUtils.ifNotNull(handler, target -> {
                    handler.removeMessages(7);
                    handler.sendEmptyMessage(7);
                });
            }
        }).addOnFailureListener(LoadingNew.this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                DebugLog.error(TAG,"getDynamicLink:onFailure");
                ObjectUtils.ifNotNull(handler, target -> {
                    handler.removeMessages(7);
                    handler.sendEmptyMessage(7);
                });

            }
        });

    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(LoadingNew.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(LoadingNew.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(LoadingNew.class.getName());
        super.onStop();
    }

    @Override
    public int getStatusBarColor() {
        return Color.TRANSPARENT;
    }

    /**
     * Back does nothing here; this screen is left only through the launch flow's own navigation.
     */
    @Override
    public void onBackPressed() {
        return;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,LoadingNew.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Receives login results from EventBus2. The three login result types share one path. A
     * non-zero rc falls back to the login screen. Zero moves on to the splash and, if no login has
     * been reported yet, queues a login record in LoginDatabase with the stored token.
     */
    @Override
    public void onEvent(MessageEvent e) {
        switch (e.getType()) {
            case 10001013:
            case 40000021:
            case 40000022:

                if (e.getRc() != 0) {
                    if (handler != null)
                        handler.sendEmptyMessage(5);
                    return;
                }
                navigateAfterSplash();

                if (!AppSettings.getInstance().isLoginReported()) {
                    if (0L == e.getRc()) {
                        LoginDatabase.getInstance(getApplicationContext()).enqueueLogin(null, AppSettings.getInstance().getToken(), 0, 4);
                        break;
                    }
                    if (e.getRc() == 1130110L) {//登录黑名单
                        DebugLog.verbose(TAG," ==1122 LOGIN_PHONENUM_BLACK ");

                        ObjectUtils.ifNotNull(handler, target -> {
                            handler.removeMessages(4);
                            handler.removeMessages(3);
                        });

                        String errMsg = ErrorCodes.getErrorMessage(e.getRc());
                        AppUtils.showDialogNoTitle(LoadingNew.this, errMsg , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                openUserLogin();
                                AppSettings.getInstance().clearLoginInfo();
                            }
                        }, false);
                    }
                }

                break;

            // Guest login result: the login screen opens whatever the rc is.
            case 10007006:
                DebugLog.info(TAG, "GuestLogin rc=" + e.getRc());
                ObjectUtils.ifNotNull(handler, target -> handler.sendEmptyMessage(5));
                break;

            // Result of getMobileGuestUser; on rc 0 the string value is the new user id. A
            // positive id sends device info once, tracked by AppSettings, and starts a guest
            // login. A zero or negative id falls back to the login screen, and a non-zero rc does
            // nothing here.
            case 40000016:
                //保存和打印id信息
                if (e.getRc() == 0) {
                    long userId = Long.parseLong(e.getStringValue());
                    if (userId > 0) {
                        DebugLog.info(TAG, "get userId =" + userId);
                        if (!AppSettings.getInstance().isDeviceInfoSent()) {
                            DebugLog.info(TAG, "sendDeviceInfo HTTP_GET_MOBILE_GUEST_USER");
                            HttpManager2.getInstance().sendDeviceInfo(DeviceInfo.getInstance());
                        }
                        DebugLog.info(TAG, "GuestLogin (AainActivity)");
                        HttpManager2.getInstance().guestLogin();
                    }
                    else {
                        DebugLog.debug(TAG, "get userId error=" + userId);
                        ObjectUtils.ifNotNull(handler, target -> handler.sendEmptyMessage(5));
                    }
                }

                break;

            default:
                break;
        }
    }
}
