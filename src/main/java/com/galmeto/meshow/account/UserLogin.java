/*
 * Runs the sign-in screen. It offers a list of login choices and routes each one either to a
 * platform helper (Facebook, Google, Twitter, Instagram, WeChat, WhatsApp) or to a separate phone
 * or account login activity. A platform helper collects a token and user id and submits them. The
 * result comes back through onEvent as a MessageEvent whose tag and result code decide the next
 * step: open MainActivity, hand the active helper to OpenPlatformRegister, or show an error dialog
 * whose retry resends through the helper that matches loginType. The loginType field is the state
 * shared across these steps; each entry method sets it before its platform flow starts, and the
 * event handler, the registration step and the retry read it later. onCreate registers with three
 * event sources and onDestroy unregisters each of them and releases the platform helpers.
 */
package com.galmeto.meshow.account;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.LauncherSource;
import com.galmeto.kkcommon.activity.FromWhereActivity;
import com.galmeto.kkcommon.activity.lifecycle.DefaultActivityListener;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.LoginWhatsAppBean;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.pop.KKPopupWindow;
import com.galmeto.kkcommon.sns.ServerUrl;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.struct.DeviceInfo;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.SpanUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.MeshowApp;
import com.galmeto.meshow.account.social.GoogleSignInManager;
import com.galmeto.meshow.account.social.InstagramLoginManager;
import com.galmeto.meshow.account.social.TwitterLoginHelper;
import com.galmeto.meshow.account.openplatform.OpenPlatformRegister;
import com.galmeto.meshow.account.phone.login.PhoneLoginActivity;
import com.galmeto.meshow.main.LoadingNew;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.room.api.HttpManager2;
import com.galmeto.meshow.room.api.ResetRequestHolder;
import com.galmeto.meshow.room.struct.TypedMessage20;
import com.galmeto.meshow.room.struct.TypedMessage61;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.meshow.struct.LoginModel;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录功能
 */
@NBSInstrumented
public class UserLogin extends FromWhereActivity implements EventBus2.CountryListener, ResultCallback2<JsonParser>, LoginDatabase.LoginCallback {
    /**
     * Marker value for the extra under AppUtils.moreLoginType; when it matches, onCreate logs page
     * 68/6804.
     */
    public static String MORE_LOGIN_FROM = "MoreLogin";
    /**
     * Intent extra key holding the caller's name. It is forwarded to the phone login and
     * registration screens and compared with LoadingNew's simple name to choose statistics page
     * codes.
     */
    public static String LOGIN_FROM = "loginFrom";
    /**
     * These marker values are compared against the matching AppUtils extra keys in
     * handleLoginFromIntent; a match starts that platform's login as soon as the screen is
     * created.
     */
    private static String WECHAT_LOGIN = "WeChatLogin";
    private static String FACEBOOK_LOGIN = "FacebookLogin";
    private static String GOOGLE_LOGIN = "GoogleLogin";
    private static String TWITTER_LOGIN = "TwitterLogin";
    private static String INSTAGRAM_LOGIN = "InstagramLogin";
    private static String QQ_LOGIN = "QQLogin";
    /**
     * Rows shown in the list, filled in initViews with type codes that onLoginTypeSelected
     * switches on.
     */
    private List<LoginModel> loginModels;
    private RecyclerView loginModelList;
    private LoginModelAdapter loginAdapter;
    private LoginMoreView loginMoreView;

    private enum LoginMode {
        ACCOUNT,
        PHONE
    }

    /**
     * Key returned when registering with EventBus2 as a country listener; onDestroy passes it back
     * to unregister and then clears it.
     */
    private String statisticsToken;
    private TextView agreementView;
    private VideoView videoView;
    private RelativeLayout bgContainer;
    private KKPopupWindow popupWindow;
    /**
     * Wall-clock time in ms of the last back press; a second press within 2000 ms of it exits.
     */
    private long lastBackPressTime;
    private KkProgressDialog loadingDialog;
    /**
     * Codes set in this class are 1, 2, 20, 45, 48, 49, 50 and 61, and 1130110 handling resets it
     * to 0. It picks the loginer passed to registration, the helper used on retry, and whether tag
     * 40000022 is accepted.
     */
    private int loginType;//全局变量，登录方式
    /**
     * Read only in onEvent, to pick the toast for result 1070103 while loginType is 0.
     */
    private int lastErrorCode=-2;
    /**
     * Created by facebookLogin, filled by requestFacebookProfile, and destroyed by
     * destroyFacebookHelper whenever any login starts.
     */
    private FacebookLogin facebookLoginHelper;
    /**
     * Created once in initFacebookLogin; Facebook login results only reach the registered callback
     * because onActivityResult forwards them here.
     */
    private CallbackManager facebookCallbackManager;
    /**
     * A new instance is made per WeChatLogin call; tag 2108 fills its info and sends it, and the
     * retry dialog resends through it.
     */
    private LoginRequestPresenter wechatLoginHelper;
    private GoogleSignInManager googleLoginHelper;
    private TwitterLoginHelper twitterLoginHelper;
    private InstagramLoginManager instagramLoginHelper;
    /**
     * Created lazily the first time a WhatsApp scheme key resolves to type 1, then reused.
     */
    private ActionPresenter whatsAppLoginHelper;
    /**
     * Released and set to null in onDestroy.
     */
    private ResetRequestHolder roomSession = new ResetRequestHolder();

    /**
     * Key from CallbackRegistry that routes JsonParser results to onResult; unregistered in
     * onDestroy.
     */
    private String shareSession;

    /**
     * Set 100 ms after a login is started from intent extras. onResume then finishes the screen,
     * and onResult skips its own finish.
     */
    private boolean isRemovedFromTask = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts here and the end marker is placed after all setup, so the trace spans the
        // whole creation.
        NBSTraceEngine.startTracing(UserLogin.class.getName());
        DebugLog.verbose("UserLogin", "===1229  startuserlogin onCreate");
        super.onCreate(savedInstanceState);

        // Runs the application's initialization first when it has not yet run, so the setup that
        // follows finds it done.
        ensureMeshowAppReady();
        initFacebookLogin();

        // Subscribes this activity for EventMessage posts handled by onMessageEvent; onDestroy
        // unregisters.
        EventBus.register(this);

        setContentView(R.layout.kk_start_user_login_new_video);
        // Both registrations return keys that onDestroy hands back to unregister.
        statisticsToken = EventBus2.getInstance().register(this);
        shareSession = CallbackRegistry.getInstance().register(this);
        // The returned instance is discarded; the call is made for the singleton's setup, which
        // uses the application context.
        LoginDatabase.getInstance(getApplicationContext());
        initViews();

        // May start a WhatsApp login right away when the intent carries a scheme key.
        handleWhatsAppScheme();

        if (TextUtils.equals(getIntent().getStringExtra(AppUtils.moreLoginType), MORE_LOGIN_FROM)) {
            StatisticsReporter.insertNormalPage(this, "68", "6804");
        }

        // Page codes depend on the caller: 61 when launched from LoadingNew, 62 otherwise.
        if (TextUtils.equals(getIntent().getStringExtra(LOGIN_FROM), LoadingNew.class.getSimpleName())) {
            StatisticsReporter.insertNormalPage(this, "61", "99");
        } else {
            StatisticsReporter.insertNormalPage(this, "62", "99");
        }

        // The helpers must exist before handleLoginFromIntent, because its branches call straight
        // into them.
        initGoogleLogin();

        initTwitterLogin();

        initInstagramLogin();

        handleLoginFromIntent();

        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Checks extras in a fixed order (WeChat, QQ, Facebook, Google, Twitter, Instagram) and starts
     * only the first platform whose extra holds its marker value. Each branch that starts a flow
     * schedules removeFromTaskDelayed so the screen leaves the page registry.
     */
    private void handleLoginFromIntent() {
        if (TextUtils.equals(getIntent().getStringExtra(AppUtils.wechatLoginType), WECHAT_LOGIN)) {
            // Without WeChat installed it returns before logging or scheduling removal, so the
            // screen stays in place.
            if (!AppUtils.checkWeChatInstalled(this)) {
                return;
            }
            // WeChatLogin repeats the install check itself; the check above keeps the statistic
            // and removal from running.
            WeChatLogin(null);
            StatisticsReporter.insertNormalPage(this, "68", "6801");
            removeFromTaskDelayed();
        } else if (TextUtils.equals(getIntent().getStringExtra(AppUtils.qqLoginType), QQ_LOGIN)) {
            qqLoginButtonClick(null);
            StatisticsReporter.insertNormalPage(this, "68", "6802");
            removeFromTaskDelayed();
        } else if (TextUtils.equals(getIntent().getStringExtra(AppUtils.facebookLoginType), FACEBOOK_LOGIN)) {
            facebookLogin();
            removeFromTaskDelayed();
        } else if (TextUtils.equals(getIntent().getStringExtra(AppUtils.googleLoginType), GOOGLE_LOGIN)) {
            googleLoginHelper.startSignInIntent();
            removeFromTaskDelayed();
        } else if (TextUtils.equals(getIntent().getStringExtra(AppUtils.twitterLoginType), TWITTER_LOGIN)) {
            twitterLoginHelper.login();
            removeFromTaskDelayed();
        } else if (TextUtils.equals(getIntent().getStringExtra(AppUtils.instagramLoginType), INSTAGRAM_LOGIN)) {
            instagramLoginHelper.startLogin();
            removeFromTaskDelayed();
        }
    }

    /**
     * Acts only when the application object is a MeshowApp, and calls initApp only while
     * isInitialized reports false.
     */
    private void ensureMeshowAppReady() {
        if (KKCommonApplication.getInstance() instanceof MeshowApp) {
            if (!((MeshowApp)KKCommonApplication.getInstance()).isInitialized())
                ((MeshowApp)KKCommonApplication.getInstance()).initApp(KKCommonApplication.getInstance());
        }
    }

    /**
     * Registers one callback with the SDK's LoginManager; logInWithReadPermissions in
     * facebookLogin triggers it once onActivityResult forwards the result to the callback manager.
     */
    private void initFacebookLogin() {
        facebookCallbackManager = CallbackManager.Factory.create();
        DebugLog.verbose("UserLogin", "Facebook GraphApiVersion = " + FacebookSdk.getGraphApiVersion());
        LoginManager.getInstance().registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The token is passed along, but requestFacebookProfile reads
                // AccessToken.getCurrentAccessToken() itself for the request and the stored token.
                String token = loginResult.getAccessToken().getToken();
                DebugLog.verbose("UserLogin", "facebook Login success");
                // Logs only whether the token is empty, never its value.
                DebugLog.verbose("UserLogin", "token str = " + (TextUtils.isEmpty(token) ? "empty" : "***"));
                DebugLog.verbose("UserLogin", "token userId = " + loginResult.getAccessToken().getUserId());
                requestFacebookProfile(loginResult.getAccessToken().getToken());
            }

            @Override
            public void onCancel() {
                DebugLog.verbose("UserLogin", "Login cancel");
                dismissLoading();
                // A cancel while a current access token still exists continues to the profile
                // request with that token; only with no token is the cancel reported to the user
                // and to statistics.
                if (AccessToken.getCurrentAccessToken() == null) {
                    AppUtils.showShortToastById(R.string.cancel_login);
                    StatisticsReporter.insertNormalRemarkRaw("user_login_page", "manual_login_failed", getString(R.string.cancel_login));
                } else {
                    requestFacebookProfile(AccessToken.getCurrentAccessToken().getToken());
                }
            }

            @Override
            public void onError(FacebookException e) {
                DebugLog.verbose("UserLogin", "Login error e = " + e.toString());
                dismissLoading();
                AppUtils.showInfoDialog(UserLogin.this, getString(R.string.kk_facebook_connect_error));
                StatisticsReporter.insertNormalRemarkRaw("user_login_page", "manual_login_failed", getString(R.string.kk_facebook_login_error)
                        + " error = " + e.toString());
            }
        });
    }

    /**
     * Does nothing when the dialog is null or hidden, so failure paths can call it
     * unconditionally.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Passes the helper for the current loginType to OpenPlatformRegister under "loginer" and then
     * finishes this screen. For example, after a Google sign-in ends with result 1070103,
     * loginType is 48 and googleLoginHelper.getSession() is sent. Types without a case (0, 1, 2)
     * start registration with no loginer extra. Intent.putExtra only accepts these objects if they
     * are Serializable or Parcelable.
     */
    private void startOpenPlatformRegister () {
        Intent intent = new Intent(this, OpenPlatformRegister.class);
        // Forwards the original caller name unchanged.
        intent.putExtra(LOGIN_FROM, getIntent().getStringExtra(LOGIN_FROM));
        intent.putExtra("Fragment", "live");
        switch (loginType) {
            case 20:
                intent.putExtra("loginer", wechatLoginHelper);
                break;
            case 45:
                intent.putExtra("loginer", facebookLoginHelper);
                break;
            case 48:
                intent.putExtra("loginer", googleLoginHelper.getSession());
                break;
            case 49:
                intent.putExtra("loginer", twitterLoginHelper.getUser());
                break;
            case 50:
                intent.putExtra("loginer", instagramLoginHelper.getSession());
                break;
            case 61:
                intent.putExtra("loginer", whatsAppLoginHelper);
                break;
            default:
                break;
        }
        startActivity(intent);
        finish();
    }

    /**
     * Takes the key in the "schemeWhatsApp" extra and exchanges it through getInfoByKey. When the
     * reply has type 1, it fills a TypedMessage61 and sends it through whatsAppLoginHelper, and
     * the outcome arrives in onEvent like any other login.
     */
    private void handleWhatsAppScheme() {
        String url = getIntent().getStringExtra("schemeWhatsApp");
        if (url == null) {
            DebugLog.verbose("UserLogin", "scheme object ==> null");
            return;
        }
        DebugLog.verbose("UserLogin", "scheme url ==> " + url);
        // Both null and empty keys stop before the loading dialog appears; only null gets its own
        // log line.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        showLoading();
        KKCommonApplication.getInstance().removeExtra(LauncherSource.schemeLoginWhatsapp);
        ApiManager.getInstance().getInfoByKey(url, new ApiCallback<LoginWhatsAppBean>() {
            @Override
            public void onSuccess(LoginWhatsAppBean loginWhatsApp) {
                // Type 1 sets loginType to 61, so registration and retry use the WhatsApp helper.
                // Any other type just hides the loading dialog.
                if (loginWhatsApp.type == 1) {
                    loginType = 61;
                    TypedMessage61 data = new TypedMessage61();
                    data.token = loginWhatsApp.sessionId;
                    // uid and phone both take the uuid, while token takes the session id.
                    data.phone = data.uid = loginWhatsApp.uuid;
                    if (whatsAppLoginHelper == null) {
                        whatsAppLoginHelper = new ActionPresenter();
                    }
                    whatsAppLoginHelper.setData(data);
                    whatsAppLoginHelper.sendRequest();
                } else {
                    dismissLoading();
                }
            }

            @Override
            public void onError(long code, String msg) {
                dismissLoading();
                AppUtils.showShortToast(msg);
            }
        });
    }

    /**
     * Builds the agreement line with a clickable, underlined span and the list of login choices,
     * with a footer view for further choices.
     */
    private void initViews() {
        ensureLoadingDialog();
        bgContainer = (RelativeLayout) findViewById(R.id.kk_user_login_bg_container);
        agreementView = findViewById(R.id.kk_user_login_agreement_view);
        SpanUtils utils = SpanUtils.with(agreementView);
        utils.append(getString(R.string.use_agree));
        // A 5 dp gap, converted to pixels, between the consent text and the agreement name.
        utils.appendSpace(AppUtils.dpToPxApp(5));
        utils.append(getString(R.string.kk_meshow_agreement));
        utils.setClickSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                NBSActionInstrumentation.onClickEventEnter(widget, this);
                agreementClickListener.onClick(widget);
                NBSActionInstrumentation.onClickEventExit();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Draws the link underlined in black instead of the default link colour.
                ds.setUnderlineText(true);
                ds.setColor(Color.BLACK);
            }
        });
        utils.create();

        loginModelList = findViewById(R.id.kk_login_model_rv);
        loginModelList.setLayoutManager(new LinearLayoutManager(this));

        loginAdapter = new LoginModelAdapter();
        loginModelList.setAdapter(loginAdapter);
        loginModels = new ArrayList<>();
        loginModels.add(new LoginModel(45));
        loginModels.add(new LoginModel(48));
        // Default rows are 45 (Facebook), 48 (Google) and -4 (phone screen), as dispatched by
        // onLoginTypeSelected.
        loginModels.add(new LoginModel(-4));

        loginMoreView = new LoginMoreView(this);
        loginAdapter.addFooterView(loginMoreView);
        // The footer view and the row clicks both go to onLoginTypeSelected, so they share one set
        // of type codes.
        loginMoreView.setCallback(this::onLoginTypeSelected);
        // Activity.runOnUiThread runs at once when already on the UI thread, which is the case
        // during onCreate.
        runOnUiThread(() -> loginAdapter.setNewData(loginModels));
        loginAdapter.setOnItemClickListener((adapter, view, position) -> {
            LoginModel item = loginAdapter.getItem(position);
            // A click with no matching item is ignored.
            if (item == null) {
                return;
            }
            onLoginTypeSelected(item.type);
        });
    }

    /**
     * When the helper reports a click, instagramLogin records loginType 50 and a statistic is
     * logged. The login itself starts through startLogin from onLoginTypeSelected or from the
     * intent.
     */
    private void initInstagramLogin() {
        instagramLoginHelper = InstagramLoginManager.getInstance();
        instagramLoginHelper.init(this, null);
        instagramLoginHelper.setClickListener(() -> {
            instagramLogin(null);
            StatisticsReporter.insertNormalPage("user_login_page", "instagram_login");
        });
    }

    /**
     * A helper click shows the loading dialog and records loginType 49. The listener hides the
     * dialog on error or cancel, while success leaves it up until onEvent dismisses it.
     */
    private void initTwitterLogin() {
        twitterLoginHelper = TwitterLoginHelper.getInstance();
        twitterLoginHelper.init(this, null);
        twitterLoginHelper.setClickListener(() -> {
                showLoading();
                twitterLogin(null);
                StatisticsReporter.insertNormalPage("user_login_page", "twitter_login");
        });
        twitterLoginHelper.setLoginListener(new TwitterLoginHelper.LoginListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
                dismissLoading();
            }

            @Override
            public void cancel() {
                dismissLoading();
            }
        });
    }

    /**
     * The start listener calls googleLogin, so loginType is 48 before the sign-in result arrives.
     */
    private void initGoogleLogin() {
        googleLoginHelper = GoogleSignInManager.getInstance();
        googleLoginHelper.init(this);
        googleLoginHelper.setStartListener(this::googleLogin);
    }

    /**
     * Builds the dialog with the logging-in message only while the field is null; initViews and
     * showLoading both rely on this.
     */
    private void ensureLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new KkProgressDialog(this);
            loadingDialog.setMessage(getString(R.string.kk_logining));
        }
    }

    /**
     * Opens a WhatsApp share with preset text to the login number. loginType is not changed here;
     * it becomes 61 only when a scheme key resolves in handleWhatsAppScheme.
     */
    private void startWhatsAppLogin() {
        AppUtils.shareToWhatsApp(this, ServerUrl.LOGIN_WHATSAPP_NUM.getUrl(), getString(R.string.kk_login_whatsapp_text));
        StatisticsReporter.insertNormalPage("user_login_page", "whatsapp_login");
    }

    /**
     * After 100 ms, removes this page from the application's page registry and sets
     * isRemovedFromTask. The activity keeps running until onResume or onResult reacts to the flag.
     * Handler() binds to the calling thread's looper, which is the main thread here.
     */
    private void removeFromTaskDelayed() {
        new Handler().postDelayed(() -> {
            DebugLog.info("UserLogin", "-----> remove this from task");
            KKCommonApplication.getInstance().removePage(UserLogin.class.getName());
            isRemovedFromTask = true;
        }, 100);
    }
    /**
     * Releases everything registered or created in onCreate. The loading dialog is dismissed and
     * cleared only when showing, the popup only while the activity is alive, and the Google helper
     * is stopped and reset but keeps its field.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
        ObjectUtils.ifNotEmpty(videoView, view ->{
            videoView.suspend();
            videoView.setOnCompletionListener(null);
            videoView.setOnPreparedListener(null);
            videoView = null;
        });
        ObjectUtils.ifNotEmpty(bgContainer, relativeLayout -> {
            relativeLayout.removeAllViews();
        });
        ObjectUtils.ifNotEmpty(statisticsToken, token -> {
            EventBus2.getInstance().unregister(statisticsToken);
            statisticsToken = null;
        });
        ObjectUtils.ifNotEmpty(shareSession, session -> {
            CallbackRegistry.getInstance().unregister(shareSession);
            shareSession = null;
        });
        ObjectUtils.ifNotEmpty(loadingDialog, dialog -> {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        });
        destroyFacebookHelper();
        ObjectUtils.ifNotEmpty(popupWindow, window -> {
            if (AppUtils.isActivityAlive(this)) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
        ObjectUtils.ifNotEmpty(roomSession, presenter ->{
            roomSession.release();
            roomSession = null;
        });
        ObjectUtils.ifNotEmpty(facebookCallbackManager, callback -> {
            LoginManager.getInstance().unregisterCallback(facebookCallbackManager);
            facebookCallbackManager = null;
        });
        ObjectUtils.ifNotEmpty(googleLoginHelper, helper -> {
            googleLoginHelper.stopClient();
            googleLoginHelper.reset();
        });
        ObjectUtils.ifNotEmpty(twitterLoginHelper, helper -> {
            twitterLoginHelper.release();
            twitterLoginHelper = null;
        });
        ObjectUtils.ifNotEmpty(instagramLoginHelper, helper -> {
            instagramLoginHelper.reset();
            instagramLoginHelper = null;
        });
    }

    /**
     * Only tag -65277 has an effect (it finishes the screen); the payload is read but not used.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage em) {
        int tag2 = em.tag;
        Object ret = em.data;
        if (tag2 == -65277) {
            finish();
        }
    }

    /**
     * Resumes the background video from the position saved in onPause, finishes straight away if
     * the screen was removed from the registry, and closes the footer view's popup.
     */
    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(UserLogin.class.getName());
        DebugLog.info("UserLogin", "---> onResume");
        // Clears the shared static page id while this screen is in front.
        DefaultActivityListener.pageId = null;
        if (videoView != null) {
            videoView.seekTo(videoPosition);
            videoView.start();
        }
        if (isRemovedFromTask) {
            finish();
        }
        if (loginMoreView != null) {
            loginMoreView.dismissPopup();
        }
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(UserLogin.class.getName());
        super.onStart();
        // The Google client is disconnected on every start, including the first.
        if (googleLoginHelper != null)
        googleLoginHelper.disconnect();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(UserLogin.class.getName());
        super.onStop();
    }

    /**
     * Playback position in ms saved by onPause and restored by onResume.
     */
    private int videoPosition;

    /**
     * UserRegister Click
     */
    public void UserRegisterClick(View v) {
        // Opens the same screen as startPhoneLogin, forwarding the caller name but logging no
        // statistic.
        Intent register = new Intent(this, PhoneLoginActivity.class);
        register.putExtra(LOGIN_FROM, getIntent().getStringExtra(LOGIN_FROM));
        startActivity(register);
    }

    /**
     * QQ登录
     */
    public void qqLoginButtonClick(View v) {
        // Records loginType 1, which onEvent accepts for tag 40000022 and which has no case in
        // startOpenPlatformRegister or in the retry dialog.
        destroyFacebookHelper();
        loginType = 1;
    }

    /**
     * 微信登录
     */
    public void WeChatLogin(View v) {
        // Returns before touching any state when WeChat is absent, so loginType keeps its previous
        // value.
        if (!AppUtils.checkWeChatInstalled(this)) {
            return;
        }
        destroyFacebookHelper();
        // A fresh presenter per attempt; the authorization code arrives later as tag 2110 and the
        // user info as tag 2108.
        wechatLoginHelper = new LoginRequestPresenter();
        loginType = 20;
    }

    /**
     * Facebook 登录
     */
    public void facebookLogin() {
        // Order: show loading, drop any previous helper, set loginType 45, create a new helper,
        // then ask the SDK for public_profile and email. The result returns through
        // onActivityResult to the callback from initFacebookLogin.
        showLoading();
        destroyFacebookHelper();
        loginType = 45;
        facebookLoginHelper = new FacebookLogin();
        LoginManager.getInstance().logInWithReadPermissions(UserLogin.this, Arrays.asList("public_profile", "email"));
        StatisticsReporter.insertNormalPage("user_login_page", "facebook_login");
    }

    /**
     * Requests the Graph "me" object and fills facebookLoginHelper.loginInfo before submitting it.
     * uid is the SDK user id, phone and nickname both take the comma-joined business ids, and uid2
     * takes the id whose app matches the configured app id, or null. Example: ids "11" and "22",
     * where "22" matches, give phone "11,22" and uid2 "22".
     */
    private void requestFacebookProfile(String token) {
        if (AccessToken.getCurrentAccessToken() == null) {
            dismissLoading();
            AppUtils.showShortToast(getString(R.string.kk_facebook_get_uuid_error));
            return;
        }
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject obj, GraphResponse response) {
                if (obj != null) {
                    DebugLog.verbose("UserLogin", "obj = " + (obj instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(obj) : obj.toString()));
                    String[] ids = parseFacebookIds(obj);
                    // A JSON parse failure ends here without a toast or statistic.
                    if (ids == null) {
                        return;
                    }
                    String uid2 = ids[0];
                    String isKKRegister = null;
                    if (ids.length > 1)
                        isKKRegister = ids[1];
                    String uid = AccessToken.getCurrentAccessToken().getUserId();
                    // If another login destroyed the helper in the meantime, the profile is
                    // dropped.
                    if (facebookLoginHelper != null) {
                        facebookLoginHelper.loginInfo.uid = uid;
                        facebookLoginHelper.loginInfo.uid2 = isKKRegister;
                        facebookLoginHelper.loginInfo.phone = uid2;
                        facebookLoginHelper.loginInfo.nickname =  uid2;
                        facebookLoginHelper.loginInfo.token = AccessToken.getCurrentAccessToken().getToken();
                        facebookLoginHelper.submitLoginInfo();
                    }
                } else {
                    dismissLoading();
                    AppUtils.showShortToast(getString(R.string.kk_facebook_get_uuid_error));
                    StatisticsReporter.insertNormalRemarkRaw("user_login_page", "manual_login_failed", getString(R.string.kk_facebook_get_uuid_error));
                }
            }
                      });

        Bundle parameters = new Bundle();
        // Fields asked of the Graph API; parseFacebookIds reads ids_for_business, birthday and
        // email from them.
        parameters.putString("fields", "ids_for_business,birthday,email,id,name,link");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Forwards the caller name and logs 61/6105 when launched from LoadingNew, 62/6205 otherwise.
     */
    public void startPhoneLogin() {
        Intent intent = new Intent(this, PhoneLoginActivity.class);
        intent.putExtra(LOGIN_FROM, getIntent().getStringExtra(LOGIN_FROM));
        startActivity(intent);
        if (TextUtils.equals(getIntent().getStringExtra(LOGIN_FROM), LoadingNew.class.getSimpleName())) {
            StatisticsReporter.insertNormalPage(this, "61", "6105");
        } else {
            StatisticsReporter.insertNormalPage(this, "62", "6205");
        }
    }

    /**
     * Unlike startPhoneLogin it forwards no caller extra; it logs 63/6306 when launched from
     * LoadingNew, 64/6406 otherwise.
     */
    public void startAccountLogin() {
        Intent intent = new Intent(this, AccountLoginActivity.class);
        startActivity(intent);
        if (TextUtils.equals(getIntent().getStringExtra(LOGIN_FROM), LoadingNew.class.getSimpleName())) {
            StatisticsReporter.insertNormalPage(this, "63", "6306");
        } else {
            StatisticsReporter.insertNormalPage(this, "64", "6406");
        }
    }

    /**
     * 微博登录
     */
    public void microbloggingButtonClick(View v) {
        // Records loginType 2; like 1, it has no case in startOpenPlatformRegister or in the retry
        // dialog.
        loginType = 2;
        destroyFacebookHelper();
    }

    /**
     * 支付宝登录
     */
    public void alipayLoginButtonClick(View v) {

    }

    /**
     * 更多登录
     */
    public void moreLoginButtonClick(View v) {
    }

    /**
     * Google 登录
     */
    public void googleLogin() {
        // Called through the Google helper's start listener. Code 48 makes registration pass
        // googleLoginHelper.getSession() and makes retry resubmit that session.
        destroyFacebookHelper();
        loginType = 48;
        StatisticsReporter.insertNormalPage("user_login_page", "google_login");
    }

    /**
     * Instagram 登录
     */
    public void instagramLogin(View view) {
        // Code 50 makes registration and retry use instagramLoginHelper.getSession().
        destroyFacebookHelper();
        loginType = 50;
    }
    /**
     * Twitter 登录
     */
    public void twitterLogin(View v) {
        // Code 49 makes registration and retry use twitterLoginHelper.getUser().
        destroyFacebookHelper();
        loginType = 49;
    }

    /**
     * Called at the start of every login method, so a late Facebook profile reply finds a null
     * helper and is ignored.
     */
    public void destroyFacebookHelper() {
        ObjectUtils.ifNotEmpty(facebookLoginHelper, helper -> {
            facebookLoginHelper.destroy();
            facebookLoginHelper = null;
        });
    }

    @Override
    public void onBackPressed() {
        long now = System.currentTimeMillis();
        // Example: presses at 10000 and 11500 ms differ by 1500 < 2000, so all pages close. A
        // second press at 12500 differs by 2500, so the toast shows again and the window restarts
        // from that press.
        if (now - lastBackPressTime < 2000) {
            KKCommonApplication.getInstance().finishAll();
            finish();
        } else {
            lastBackPressTime = now;
            AppUtils.showShortToast(getString(R.string.quit_again_toast));
        }
    }

    /**
     * Empty override; the superclass version is not called from this screen.
     */
    @Override
    protected void protectApp() {
    }

    @Override
    protected void onPause() {
        DebugLog.info("UserLogin", "-----> onPause");
        // Saves the position before pausing so onResume can seek back to it.
        if (videoView != null) {
            videoPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        DebugLog.verbose("UserLogin", "===1229  startuserlogin onNewIntent");
        // setIntent below makes later getIntent reads see the new extras, but
        // handleLoginFromIntent and handleWhatsAppScheme are not rerun here.
        super.onNewIntent(intent);

        // Must call to update the intent
        setIntent(intent);
    }

    @Override
    protected void attachBaseContext(final Context newBase) {
        // Only the "audio" service comes from the application context, keeping this activity out
        // of the audio service's context; every other service comes from the base context.
        ContextWrapper contextWrapper = new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if ("audio".equals(name)) {
                    // the audio service is taken from the application context
                    return getApplicationContext().getSystemService(name);
                } else {
                    return super.getSystemService(name);
                }
            }
        };
        super.attachBaseContext(contextWrapper);
    }

    @Override
    public int getStatusBarColor() {
        return 0;
    }

    /**
     * Every result goes to the Facebook callback manager and the Twitter helper; only request code
     * 9001 reaches the Google helper.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.verbose("UserLogin", "requestCode=" + requestCode + ",resultCode=" + resultCode);
        if (facebookCallbackManager != null) {
            facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 9001) {
            if (googleLoginHelper != null) {
                googleLoginHelper.onActivityResult(requestCode, resultCode, data, null);
            }
        }
        if (twitterLoginHelper != null) {
            twitterLoginHelper.onActivityResult(requestCode, resultCode, data, null);
        }
    }

    /**
     * Recreates the dialog first, since onDestroy may have cleared it.
     */
    public void showLoading() {
        ensureLoadingDialog();
        loadingDialog.show();
    }

    /**
     * Walks ids_for_business.data, joins each entry's id with commas, and keeps the id whose
     * app.id equals the configured app id string. It also stores birthday and email in
     * AppSettings. Any JSONException (for example a missing ids_for_business or an entry without
     * an app object, since getJSONObject throws) returns null.
     */
    private String[] parseFacebookIds(JSONObject obj) {
        StringBuilder sb = new StringBuilder();
        String isKKRegister = null;
        try {
            JSONArray array = obj.getJSONObject("ids_for_business").getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = (JSONObject) array.get(i);
                sb.append(json.getString("id"));
                // The comma is added only between ids: three ids a, b, c give "a,b,c".
                if (i + 1 < array.length())
                    sb.append(",");

                JSONObject app = json.getJSONObject("app");
                if (app != null && app.has("id") && "YOUR_FACEBOOK_APP_ID".equals(app.getString("id"))) {
                    isKKRegister = json.getString("id");
                }
            }
            // optString gives an empty string when the field is absent; these settings are written
            // only after every id parsed.
            String birthday = obj.optString("birthday");
            String email = obj.optString("email");
            AppSettings.getInstance().setBirthday(birthday);
            AppSettings.getInstance().setEmail(email);
        } catch (JSONException e) {
            return null;
        }
        // One element when no entry matched, two when one did; the caller reads index 1 only when
        // the length is greater than 1.
        return TextUtils.isEmpty(isKKRegister) ?
                new String[]{sb.toString()} : new String[]{sb.toString(), isKKRegister};
    }

    /**
     * Maps the type code to a name with CommonConfig.OpenPlatform.nameForCode. It logs
     * "login_success" when firstLogin is true and "login_new_user" otherwise; onEvent passes true
     * on result 0 and false just before registration.
     */
    private void reportLoginResult(int type, boolean firstLogin) {
        String loginSrc = CommonConfig.OpenPlatform.nameForCode(type);
        if (firstLogin) {
            StatisticsReporter.insertNormalRemarkRaw("user_login_page", "login_success", loginSrc);
        } else {
            StatisticsReporter.insertNormalRemarkRaw("user_login_page", "login_new_user", loginSrc);
        }
    }


    /**
     * 社交登录返回事件处理
     */
    @Override
    public void onEvent(MessageEvent messageEvent) {
        DebugLog.info("UserLogin", "onMsg->" + messageEvent.getTag());
        // The login-result branch accepts tags 40000021 and 10001013 always, and tag 40000022 only
        // while loginType is 0, 1, 2, 20, 23, 45, 48, 49 or 50.
        if (40000021 == messageEvent.getTag() || 10001013 == messageEvent.getTag() ||
                (40000022 == messageEvent.getTag() && (loginType == 0 || loginType == 2 ||
                        loginType == 1 || loginType == 45 ||
                        loginType == 48 || loginType == 20
                        || loginType == 49 || loginType == 50 || loginType == 23))) {
            // Result 0 is success: report it, toast, open MainActivity on the live fragment and
            // finish. Tag 40000021 is reported as an id login, every other tag by loginType.
            if (messageEvent.getResultCode() == 0) {
                if (40000021 == messageEvent.getTag()){
                    reportIdLoginResult(true, "");
                }else{
                    reportLoginResult(loginType, true);
                }
                dismissLoading();
                AppUtils.showShortToastById(R.string.kk_room_http_login_success);
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("Fragment", "live");
                startActivity(intent);
                finish();
                return;
            } else {
                DebugLog.debug("UserLogin", "login failed->" + messageEvent.getResultCode());
                // Result 1070103 depends on loginType. For 0 it shows the id/password toast; for
                // any other type it reports and opens registration with the active helper.
                if (messageEvent.getResultCode() == 1070103) {
                    if (loginType == 0) {
                        dismissLoading();
                        if (lastErrorCode == -3) {
                            AppUtils.showShortToast(getString(R.string.kk_id_pwd_wrong));
                        } else if (lastErrorCode == -4) {
                            AppUtils.showShortToast(getString(R.string.kk_id_pwd_wrong));
                        } else {
                            AppUtils.showShortToast(getString(R.string.kk_id_pwd_wrong));
                        }
                    } else {
                        if (40000021 == messageEvent.getTag()){
                            reportIdLoginResult(false, "" + messageEvent.getResultCode());
                        }else{
                            reportLoginResult(loginType, false);
                        }
                        startOpenPlatformRegister();
                    }
                    return;
                } else if (messageEvent.getResultCode() == 1130110 && loginType > 0) {
                    loginType = 0;
                    dismissLoading();
                    AppUtils.showSimpleDialog(this, ErrorCodes.getErrorMessage(messageEvent.getResultCode()));
                    StatisticsReporter.insertNormalRemarkRaw("user_login_page", "manual_login_failed", ErrorCodes.getErrorMessage(messageEvent.getResultCode()));
                    return;
                }
                dismissLoading();
                // When clearCache returns false, the error is neither logged nor shown.
                if (!AppUtils.clearCache(this)) {
                    return;
                }
                String errorMsg = ErrorCodes.getErrorMessage(messageEvent.getResultCode());
                // An unknown-code message is replaced by the generic server error, with the raw
                // code kept in the debug log.
                if (getString(R.string.kk_error_unknow).equals(errorMsg)) {
                    DebugLog.debug("UserLogin", "login error=" + messageEvent.getResultCode());
                    errorMsg = getString(R.string.kk_error_server_rc);
                }
                StatisticsReporter.insertNormalRemarkRaw("user_login_page", "manual_login_failed", errorMsg);
                // Retry resends through the helper matching loginType. For 0, 1, 2 and 23 no
                // branch matches, so retry only shows the loading dialog.
                AppUtils.showDialogFull(this,
                        null, errorMsg,
                        getString(R.string.kk_retry),
                        (dlg, which) -> {
                            dlg.dismiss();
                            showLoading();
                            // retry
                            if (loginType == 20) {
                                wechatLoginHelper.sendRequest();
                            } else if (loginType == 45) {
                                facebookLoginHelper.submitLoginInfo();
                            } else if (loginType == 48) {
                                googleLoginHelper.getSession().submitLoginInfo();
                            } else if (loginType == 49) {
                                twitterLoginHelper.getUser().submitLoginInfo();
                            } else if (loginType == 50) {
                                instagramLoginHelper.getSession().submitLoginInfo();
                            } else if (loginType == 61) {
                                whatsAppLoginHelper.sendRequest();
                            }
                        },
                        getString(R.string.kk_cancel),
                        (dlg, which) -> {
                            dlg.dismiss();
                        },
                        true);
                return;
            }

        } else if (10090 == messageEvent.getTag()) {
            showLoading();
        } else if (40000016 == messageEvent.getTag()) {
            if (messageEvent.getResultCode() == 0) {
                long userid = Long.parseLong(messageEvent.getStringValue());
                if (userid > 0) {
                    DebugLog.info("UserLogin", "get userId =" + userid);
                    AppSettings.getInstance().setUserId(userid);
                    if (!AppSettings.getInstance().isDeviceInfoSent()) {
                        DebugLog.info("UserLogin", "sendDeviceInfo HTTP_GET_MOBILE_GUEST_USER");
                        HttpManager2.getInstance().sendDeviceInfo(DeviceInfo.getInstance());
                    }
                    DebugLog.info("UserLogin", "GuestLogin (AainActivity)");
                    HttpManager2.getInstance().guestLogin();
                } else {
                    DebugLog.debug("UserLogin", "get userId error=" + userid);
                }
            } else {
                DebugLog.debug("UserLogin", "error tag=40000016,return =" + messageEvent.getResultCode());
            }
        } else if (2110 == messageEvent.getTag()){
            if (messageEvent.getData() != null) {
                SendAuth.Resp rp = (SendAuth.Resp) messageEvent.getData();
                if (rp.errCode == 0) {
                    HttpManager2.getInstance().weChatLogin(rp.code);
                    DebugLog.verbose("UserLogin", "===051818 WECHAT_REQUEST_TOKEN rp.code = " + (TextUtils.isEmpty(rp.code) ? "empty" : "***"));
                    if (loadingDialog != null) {
                        loadingDialog.setMessage(getString(R.string.wechat_login_authorize_loading));
                        showLoading();
                    }
                }
            }
        } else if (2108 == messageEvent.getTag()) {
            if (messageEvent.getResultCode() == 0) {
                if (messageEvent.getData() != null) {
                    if (wechatLoginHelper != null && wechatLoginHelper.getInfo() != null) {
                        TypedMessage20 msg = (TypedMessage20) messageEvent.getData();
                        wechatLoginHelper.getInfo().uid = msg.uid;
                        wechatLoginHelper.getInfo().unionId = msg.unionId;
                        wechatLoginHelper.getInfo().nickname = msg.nickname;
                        wechatLoginHelper.getInfo().token = msg.token;
                        wechatLoginHelper.sendRequest();
                    }
                }
            } else {
                dismissLoading();
                AppUtils.showShortToastById(R.string.wechat_login_authorize_failure);
            }
        }
    }

    /**
     * Despite the parameter name, true logs "idlogin_success" and false logs "idlogin_failed" with
     * the error text.
     */
    private void reportIdLoginResult(boolean firstLogin, String error){
        if (firstLogin) {
            StatisticsReporter.insertNormalPage("user_login_page", "idlogin_success");
        } else {
            StatisticsReporter.insertNormalRemarkRaw("user_login_page", "idlogin_failed", error);
        }
    }

    /**
     * Finishes on a successful result of type -65528 or -65501, unless isRemovedFromTask is set,
     * since onResume handles that case.
     */
    @Override
    public void onResult(JsonParser successSparseArray) {
        final int jsonType = successSparseArray.getType();
        if ((jsonType == -65528 || jsonType == -65501) && successSparseArray.isSuccess() && !isRemovedFromTask) {
            finish();
        }
    }

    /**
     * 打开用户协议页面
     */
    private View.OnClickListener agreementClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            DebugLog.verbose("clickOnAgreement", "clickOnAgreement .. .");
            // The agreement URL goes through replaceDomain twice, the output of the first call
            // being the input of the second.
            RoomUtils.openWebView(UserLogin.this,
                    getString(R.string.kk_meshow_agreement_title),
                    AppUtils.replaceDomain(AppUtils.replaceDomain(ServerUrl.USER_LOGIN_AGREEMENT.getUrl())));
            if (TextUtils.equals(getIntent().getStringExtra(LOGIN_FROM), LoadingNew.class.getSimpleName())) {
                StatisticsReporter.insertNormalPage(UserLogin.this, "user_login_page", "terms_of_use_clk");
            } else {
                StatisticsReporter.insertNormalPage(UserLogin.this, "user_login_page", "terms_of_use_clk");
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    /**
     * -4 opens the phone screen, 0 the account screen, and 45 starts Facebook. 48, 49 and 50 start
     * their helper only if it was created, and 61 opens the WhatsApp share. Any other code does
     * nothing.
     */
    private void onLoginTypeSelected(int type) {
        switch (type) {
            case -4:
                startPhoneLogin();
                break;
            case 0:
                startAccountLogin();
                break;
            case 45:
                facebookLogin();
                break;
            case 48:
                if (googleLoginHelper != null)
                    googleLoginHelper.signIn();
                break;
            case 50:
                if (instagramLoginHelper != null)
                    instagramLoginHelper.startLogin();
                break;
            case 49:
                if (twitterLoginHelper != null)
                    twitterLoginHelper.login();
                break;
            case 61:
                startWhatsAppLogin();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Records the key press for tracing before the default handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, UserLogin.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(UserLogin.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

}
