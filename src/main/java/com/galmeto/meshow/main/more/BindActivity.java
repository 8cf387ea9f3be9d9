/*
 * Shows which outside sign-in accounts (Facebook, Google, Twitter and Instagram, coded 45, 48, 49
 * and 50 here) are linked to the user's account, along with phone, guard-phone and password rows,
 * and lets the user link or unlink each one. Tapping an unlinked provider starts that provider's
 * sign-in; tapping a linked one opens an unlink confirmation, but only while another provider
 * would stay linked. Sign-in results come back through onActivityResult or the providers'
 * listeners, which store the provider identity, post a progress event and ask HttpManager2 to
 * link. Link and unlink outcomes then arrive as MessageEvent objects in onEvent, which updates
 * AppSettings, the bound flags and the row views, while onResume rebuilds every row from stored
 * settings.
 */
package com.galmeto.meshow.main.more;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.config.ServerUrls;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.struct.BaseUser;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.account.social.GoogleSignInManager;
import com.galmeto.meshow.account.social.InstagramLoginManager;
import com.galmeto.meshow.account.social.TwitterLoginHelper;
import com.galmeto.meshow.account.phone.change.PhoneNumBindActivity;
import com.galmeto.meshow.account.phone.change.PhoneNumChangeActivity;
import com.galmeto.meshow.retrievepw.ForgotPassWordActivity;
import com.galmeto.meshow.room.api.HttpManager2;
import com.galmeto.meshow.room.api.ResetRequestHolder;
import com.galmeto.meshow.room.struct.TypedMessage49;
import com.galmeto.meshow.room.struct.TypedMessage20;
import com.galmeto.meshow.room.struct.TypedMessage48;
import com.galmeto.meshow.room.struct.TypedMessage50;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.Arrays;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帐号绑定
 */
@SuppressLint("ResourceAsColor")
@NBSInstrumented
public class BindActivity extends BaseActivity implements EventBus2.CountryListener, View.OnClickListener {

    private static final String TAG = BindActivity.class.getSimpleName();

    /**
     * Each provider row has a progress bar and a status label that swap visibility: the bar shows
     * while a link request is pending (events 100891 to 100894), and the label comes back when a
     * bind or unbind result arrives or refreshBindStatus runs.
     */
    private ProgressBar facebookProgress;
    private ProgressBar googleProgress;
    private ProgressBar twitterProgress;
    private ProgressBar instagramProgress;

    /**
     * Status labels show the linked or unlinked text, color and background; only refreshBindStatus
     * and the bind and unbind branches of onEvent change them.
     */
    private TextView facebookStatusText;
    private TextView googleStatusText;
    private TextView twitterStatusText;
    private TextView instagramStatusText;

    /**
     * Token returned by EventBus2.register in onCreate; onDestroy passes it back to unregister, so
     * it must be kept until then.
     */
    private String listenerToken;

    /**
     * Label inside the guard-phone row; refreshBindStatus sets its text and color from the
     * profile's guard state, and only while that row is shown.
     */
    private TextView guardStatusText;
    /**
     * Phone-identify row widgets; refreshBindStatus always leaves the progress bar hidden and the
     * label visible.
     */
    private TextView phoneStatusText;
    private ProgressBar phoneProgress;

    /**
     * Exactly one of these two is visible: the masked phone number when CommonSetting holds one,
     * otherwise the "bind" button text.
     */
    private TextView accountBindPhoneText;
    private TextView bindPhoneText;

    /**
     * Both start false and are forwarded as extras to PhoneNumActivity; isPhoneIdentify also
     * decides whether onPhoneIdentify opens the SMS verification screen.
     */
    private boolean isPhoneBind = false;
    private boolean isPhoneIdentify = false;

    /**
     * Row containers; initViews makes this activity the click listener for each, and onClick tells
     * them apart by view id.
     */
    private LinearLayout phoneLayout;
    private LinearLayout facebookLayout;
    private LinearLayout googleLayout;
    private LinearLayout twitterLayout;
    private LinearLayout instagramLayout;

    //密码
    private View passwordLayout;

    /**
     * Popup helper attached to the root view; each provider click handler returns early while it
     * is showing, so a second tap cannot start another flow on top of an open popup.
     */
    private PopupHelper clickGuard;

    /**
     * Identify phone read from the user profile in refreshBindStatus; null when there is no
     * profile. It decides both the guard row's visibility and where a phone-row tap goes.
     */
    private String guardPhoneNum;
    /**
     * Progress dialog shown after an unlink is confirmed; dismissLoadingDialog closes it and nulls
     * the field, so later dismiss calls do nothing.
     */
    private KkProgressDialog loadingDialog;

    /**
     * Provider helpers are shared singletons set up in the init methods and reset, released and
     * nulled in onDestroy; the null checks elsewhere keep callbacks that arrive after destruction
     * from using them.
     */
    private GoogleSignInManager googleAuth;
    private InstagramLoginManager instagramAuth;
    private CallbackManager facebookCallbackManager;
    private TwitterLoginHelper twitterAuth;

    /**
     * Holder released in onDestroy along with the other per-screen resources.
     */
    private ResetRequestHolder requestHolder = new ResetRequestHolder();

    public BindActivity() {
        // phone number input watcher; it is created but never attached to a view
        new TextWatcher() {
            private CharSequence text;
            private int selectionStart;
            private int selectionEnd;

            public boolean isNumeric(String s) {
                return Pattern.compile("[0-9]*").matcher(s).matches();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                selectionStart = phoneEditText.getSelectionStart();
                selectionEnd = phoneEditText.getSelectionEnd();
                if (text.length() > 11) {
                    editable.delete(selectionStart - 1, selectionEnd);
                    int start = selectionStart;
                    phoneEditText.setText(editable);
                    phoneEditText.setSelection(start);
                } else if (text.length() == 11) {
                    submitButton.setEnabled(true);
                    if (!isNumeric(editable.toString()) && editable.length() > 0) {
                        editable.delete(selectionStart - 1, selectionEnd);
                        int start = selectionStart;
                        phoneEditText.setText(editable);
                        phoneEditText.setSelection(start);
                    }
                } else {
                    submitButton.setEnabled(false);
                    if (!isNumeric(editable.toString()) && editable.length() > 0) {
                        editable.delete(selectionStart - 1, selectionEnd);
                        int start = selectionStart;
                        phoneEditText.setText(editable);
                        phoneEditText.setSelection(start);
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                text = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        };
    }

    /**
     * Drops the locally stored Twitter identity after the server confirms an unlink. The removal
     * runs only when the current login type is not one of the listed codes: for example login type
     * 49 (signed in through Twitter itself) passes the check and removes the stored uid, while 45
     * or 20 skip the removal entirely.
     */
    private void unbindTwitterAccount() {
        int loginType = AppSettings.getInstance().getLoginType();

        if (loginType != -1
                && loginType != 1
                && loginType != 2
                && loginType != 45
                && loginType != 48
                && loginType != 50
                && loginType != 20) {
            // Only the uid is passed; the second argument to removeBoundAccount is null for every
            // provider but Facebook, which also has a second id.
            String fbId = AppSettings.getInstance().getTwitterUid();
            if (fbId != null) {
                AppSettings.getInstance().removeBoundAccount(fbId, null, 49);
            } else {
                DebugLog.debug(TAG, "just one usable account unbind....");
            }
        }
    }

    /**
     * Unlinking Twitter is allowed only when it is linked and at least one of the other three
     * providers is linked too, e.g. Twitter plus Google gives true, Twitter alone gives false.
     */
    private boolean canUnbindTwitter() {
        return twitterBound && (instagramBound || googleBound || facebookBound);
    }

    /**
     * The LoginManager is a process-wide singleton, so the callback registered in initFacebook,
     * which refers to this activity, has to be removed when the screen is destroyed.
     */
    private void unregisterFacebookCallback() {
        LoginManager.getInstance().unregisterCallback(facebookCallbackManager);
    }

    /**
     * Called from several event branches; any exception from dismissing is caught and printed so
     * the rest of the event handling still runs.
     */
    private void dismissLoadingDialog() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //绑定手机
    EditText phoneEditText;
    Button submitButton;

    /**
     * Local mirrors of each provider's bound state. refreshBindStatus copies them from
     * AppSettings, the bind and unbind branches of onEvent flip them, and the click handlers and
     * canUnbind methods read them.
     */
    private boolean facebookBound;

    private boolean googleBound;

    private boolean twitterBound;

    private boolean instagramBound;

    /**
     * Requests the public profile and email read permissions; the outcome comes back through
     * onActivityResult, then the callback manager, then the callback registered in initFacebook.
     */
    private void loginWithFacebook() {
        LoginManager.getInstance().logInWithReadPermissions(BindActivity.this, Arrays.asList("public_profile", "email"));
    }

    /**
     * The sign-in result returns in onActivityResult with request code 9001, where it is handed to
     * googleSignInCallback.
     */
    private void startGoogleLogin() {
        googleAuth.signIn();
    }

    /**
     * Creates the callback manager that onActivityResult forwards every result to and registers
     * the login callback with it; this must run before the user can tap the Facebook row.
     */
    private void initFacebook() {
        facebookCallbackManager = CallbackManager.Factory.create();
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                // On success the token is only logged in masked form, and the profile is then
                // fetched with a Graph request before the link call is made.
                String tokenStr = loginResult.getAccessToken().getToken();
                DebugLog.verbose(TAG, "facebook Login success");
                DebugLog.verbose(TAG, "token str = " + (TextUtils.isEmpty(tokenStr) ? "" : "***"));
                DebugLog.verbose(TAG, "token userId = " + loginResult.getAccessToken().getUserId());
                // Linking is not requested here; fetchFacebookProfile first gathers the business
                // ids and the current Profile.
                fetchFacebookProfile(loginResult.getAccessToken().getToken());
            }

            // A cancelled sign-in only shows a toast; the Facebook row is left unchanged.
            @Override
            public void onCancel() {
                DebugLog.verbose(TAG, "Login cancel");
                AppUtils.showShortToastById(R.string.cancel_login);
            }

            // Errors show a dialog rather than a toast, and the row keeps its current state.
            @Override
            public void onError(FacebookException e) {
                AppUtils.showInfoDialog(BindActivity.this, BindActivity.this.getString(R.string.kk_facebook_connect_error));
            }
        });
    }

    /**
     * Gets the shared sign-in helper and binds it to this activity; onActivityResult later hands
     * results to it along with googleSignInCallback.
     */
    private void initGoogle() {
        googleAuth = GoogleSignInManager.getInstance();
        googleAuth.init(this);
    }

    /**
     * Sets up the Instagram helper and its success listener; the same listener handles both a
     * valid result and a null one.
     */
    private void initInstagram() {
        instagramAuth = InstagramLoginManager.getInstance();
        instagramAuth.init(BindActivity.this, null);
        instagramAuth.setSuccessListener(new InstagramLoginManager.LoginSuccessListener() {
            @Override
            public void onLoginSuccess(final TypedMessage50 obj) {
                // A null result means no usable identity came back, so only an error toast is
                // shown.
                if (obj != null) {
                    DebugLog.verbose(TAG, "obj = " + obj.toString());
                    String uuid = obj.uid;
                    String name = obj.name;
                    // Stores the provider uid and name locally before the link request, so the
                    // server response handler finds them already saved.
                    CommonSetting.getInstance().setInstagramAuth(uuid, name);
                    // Event 100894 makes onEvent show the Instagram progress bar until the
                    // 10001009 result for type 50 hides it again.
                    EventBus2.getInstance().post(new MessageEvent(100894, 0L, 0, null, null, null));
                    String thirdAccount = obj.nickname;
                    // Links using the nickname with account type 50; the result is read in onEvent
                    // under event 10001009 with subtype 50.
                    HttpManager2.getInstance().bindAccountAll(thirdAccount, 50);
                } else {
                    // The same "could not get user id" string as the Facebook path is reused for
                    // Instagram failures.
                    AppUtils.showShortToast(BindActivity.this.getString(R.string.kk_facebook_get_uuid_error));
                }
            }
        });
    }

    /**
     * Binds the Twitter helper to this activity; its results come back through onActivityResult
     * with twitterUserInfoCallback.
     */
    private void initTwitter() {
        twitterAuth = TwitterLoginHelper.getInstance();
        twitterAuth.init(BindActivity.this, null);
    }

    /**
     * Looks up every view this screen needs and wires click listeners. It must run after
     * setContentView and before onResume, because refreshBindStatus uses these fields without null
     * checks.
     */
    private void initViews() {
        TextView textView = (TextView) findViewById(R.id.kk_title_text);
        textView.setText(R.string.more_count_bind);
        View imageView = findViewById(R.id.left_bt);
        // The title bar's back button closes the screen and reports page event "98", while the
        // system back key reports "97" in onBackPressed.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                StatisticsReporter.insertNormalPage(BindActivity.this, "162", "98");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The title bar's right button is hidden but still takes up its space.
        findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);

        facebookStatusText = (TextView) findViewById(R.id.kk_count_bind_facebook_tv);
        googleStatusText = (TextView) findViewById(R.id.kk_count_bind_google_tv);
        twitterStatusText = (TextView) findViewById(R.id.kk_count_bind_twitter_tv);
        instagramStatusText = (TextView) findViewById(R.id.kk_count_bind_instagram_tv);

        facebookProgress = (ProgressBar) findViewById(R.id.kk_count_bind_facebook_pb);
        googleProgress = (ProgressBar) findViewById(R.id.kk_count_bind_google_pb);
        twitterProgress = (ProgressBar) findViewById(R.id.kk_count_bind_twitter_pb);
        instagramProgress = (ProgressBar) findViewById(R.id.kk_count_bind_instagram_pb);
        // The popup helper is attached to the root view; its isShowing state gates the provider
        // click handlers.
        clickGuard = new PopupHelper(findViewById(R.id.rootview));
        phoneStatusText = (TextView) findViewById(R.id.kk_count_bind_phone_tv);
        phoneProgress = (ProgressBar) findViewById(R.id.kk_count_bind_phone_pb);

        phoneLayout = (LinearLayout) findViewById(R.id.kk_count_bind_phone_ll);
        // All row clicks go to onClick; the guard, password and phone-bind rows are registered
        // below in the same way.
        phoneLayout.setOnClickListener(this);
        facebookLayout = (LinearLayout) findViewById(R.id.kk_count_bind_facebook_ll);
        facebookLayout.setOnClickListener(this);
        googleLayout = (LinearLayout) findViewById(R.id.kk_count_bind_google_ll);
        googleLayout.setOnClickListener(this);
        twitterLayout = (LinearLayout) findViewById(R.id.kk_count_bind_twitter_ll);
        twitterLayout.setOnClickListener(this);
        instagramLayout = (LinearLayout) findViewById(R.id.kk_count_bind_instagram_ll);
        instagramLayout.setOnClickListener(this);
        findViewById(R.id.kk_count_bind_guard_ll).setOnClickListener(this);
        guardStatusText = (TextView) findViewById(R.id.kk_count_bind_guard_tv);
        passwordLayout = findViewById(R.id.kk_count_bind_password_ll);
        passwordLayout.setOnClickListener(this);

        accountBindPhoneText = (TextView) findViewById(R.id.kk_account_bind_phone_text);
        bindPhoneText = (TextView) findViewById(R.id.kk_count_bind_phone);
        // The whole phone-bind layout is clickable, not just its text; onClick decides between the
        // change and bind screens.
        findViewById(R.id.kk_account_bind_phone_layout).setOnClickListener(this);
    }

    /**
     * Starts the Instagram sign-in; the result reaches the success listener registered in
     * initInstagram. It does nothing once onDestroy has nulled the helper.
     */
    private void stopInstagramAuth() {

        if (instagramAuth != null) {
            instagramAuth.startLogin();
        }
    }

    /**
     * Starts the Twitter sign-in; the result comes back through onActivityResult to
     * twitterUserInfoCallback. It does nothing once onDestroy has nulled the helper.
     */
    private void stopTwitterAuth() {
        if (twitterAuth != null) {
            twitterAuth.login();
        }
    }

    @SuppressLint("ResourceAsColor")
    private void refreshBindStatus() {
        // Clears any leftover progress state first, since a request started before the screen was
        // paused may never have hidden its bar.
        facebookProgress.setVisibility(View.INVISIBLE);
        facebookStatusText.setVisibility(View.VISIBLE);
        googleProgress.setVisibility(View.INVISIBLE);
        googleStatusText.setVisibility(View.VISIBLE);
        twitterProgress.setVisibility(View.INVISIBLE);
        twitterStatusText.setVisibility(View.VISIBLE);
        instagramProgress.setVisibility(View.INVISIBLE);
        instagramStatusText.setVisibility(View.VISIBLE);
        // Bound flags follow the stored settings on every refresh, so a refresh also clears a
        // flag set earlier.
        if (AppSettings.getInstance().isFacebookBound()) {
            // Each provider branch sets the icon, flag, label text, color and background together,
            // so a row never mixes linked and unlinked styling.
            ImageView fb_icon = (ImageView) findViewById(R.id.kk_bind_fb_icon);
            facebookBound = true;
            fb_icon.setImageResource(R.drawable.kk_bind_fb_icon);
            facebookStatusText.setText(R.string.kk_count_bind_bind_is);
            facebookStatusText.setTextColor(getResources().getColor(R.color.kk_df2a8b));
            facebookStatusText.setBackgroundResource(R.drawable.kk_account_bind_hollow_bg);
        } else {
            ImageView fb_icon = (ImageView) findViewById(R.id.kk_bind_fb_icon);
            facebookBound = false;
            fb_icon.setImageResource(R.drawable.kk_bind_un_fb_icon);
            facebookStatusText.setText(R.string.kk_count_bind_bind);
            facebookStatusText.setTextColor(getResources().getColor(R.color.kk_ffffff));
            facebookStatusText.setBackgroundResource(R.drawable.kk_btn_circle_d9298b_selector);
        }
        if (AppSettings.getInstance().isGoogleBound()) {
            ImageView google_icon = (ImageView) findViewById(R.id.kk_bind_google_icon);
            googleBound = true;
            google_icon.setImageResource(R.drawable.kk_bind_google_icon);
            googleStatusText.setText(R.string.kk_count_bind_bind_is);
            googleStatusText.setTextColor(getResources().getColor(R.color.kk_df2a8b));
            googleStatusText.setBackgroundResource(R.drawable.kk_account_bind_hollow_bg);
        } else {
            ImageView google_icon = (ImageView) findViewById(R.id.kk_bind_google_icon);
            googleBound = false;
            google_icon.setImageResource(R.drawable.kk_bind_un_google_icon);
            googleStatusText.setText(R.string.kk_count_bind_bind);
            googleStatusText.setTextColor(getResources().getColor(R.color.kk_ffffff));
            googleStatusText.setBackgroundResource(R.drawable.kk_btn_circle_d9298b_selector);
        }
        if (AppSettings.getInstance().isTwitterBound()) {
            twitterBound = true;
            ImageView twitter_icon = (ImageView) findViewById(R.id.kk_bind_tw_icon);
            twitter_icon.setImageResource(R.drawable.kk_bind_tw_icon);
            twitterStatusText.setText(R.string.kk_count_bind_bind_is);
            twitterStatusText.setTextColor(getResources().getColor(R.color.kk_df2a8b));
            twitterStatusText.setBackgroundResource(R.drawable.kk_account_bind_hollow_bg);
        } else {
            ImageView twitter_icon = (ImageView) findViewById(R.id.kk_bind_tw_icon);
            twitterBound = false;
            twitter_icon.setImageResource(R.drawable.kk_bind_un_tw_icon);
            twitterStatusText.setText(R.string.kk_count_bind_bind);
            twitterStatusText.setTextColor(getResources().getColor(R.color.kk_ffffff));
            twitterStatusText.setBackgroundResource(R.drawable.kk_btn_circle_d9298b_selector);
        }
        if (AppSettings.getInstance().isInstagramBound()) {
            ImageView ins_icon = (ImageView) findViewById(R.id.kk_bind_ins_icon);
            instagramBound = true;
            ins_icon.setImageResource(R.drawable.kk_bind_ins_icon);
            instagramStatusText.setText(R.string.kk_count_bind_bind_is);
            instagramStatusText.setTextColor(getResources().getColor(R.color.kk_df2a8b));
            instagramStatusText.setBackgroundResource(R.drawable.kk_account_bind_hollow_bg);
        } else {
            ImageView ins_icon = (ImageView) findViewById(R.id.kk_bind_ins_icon);
            instagramBound = false;
            ins_icon.setImageResource(R.drawable.kk_bind_un_ins_icon);
            instagramStatusText.setText(R.string.kk_count_bind_bind);
            instagramStatusText.setTextColor(getResources().getColor(R.color.kk_ffffff));
            instagramStatusText.setBackgroundResource(R.drawable.kk_btn_circle_d9298b_selector);
        }
        phoneProgress.setVisibility(View.INVISIBLE);
        phoneStatusText.setVisibility(View.VISIBLE);
        // The profile is read twice here and again below, so a null profile leaves guardPhoneNum
        // null, which hides the guard row and skips the state lookup.
        guardPhoneNum = null != AppSettings.getInstance().getUserProfile() ? AppSettings.getInstance().getUserProfile().getIdentifyPhone() : null;
        if (!TextUtils.isEmpty(guardPhoneNum)) {
            findViewById(R.id.kk_count_bind_guard_ll).setVisibility(View.VISIBLE);
            // Guard state 0 shows the "guarded" label in orange; any other value shows the "none"
            // label in grey.
            if (AppSettings.getInstance().getUserProfile().getBindGuardState() == 0) {
                guardStatusText.setTextColor(getResources().getColor(R.color.kk_ff8400));
                guardStatusText.setText(R.string.kk_count_bind_guard_is);
            } else {
                guardStatusText.setTextColor(getResources().getColor(R.color.kk_999999));
                guardStatusText.setText(R.string.kk_count_bind_guard_none);
            }
        } else {
            findViewById(R.id.kk_count_bind_guard_ll).setVisibility(View.GONE);
        }

        //密码
        if (!AppSettings.getInstance().isVisitor()) {
            DebugLog.info(TAG, "godeye !!hasPassWord=" + AppSettings.getInstance().hasPassword());
            // The row reads "change password" only when a password exists and no reset is
            // required; otherwise it offers to set one. Visitors skip this so the label keeps its
            // layout default.
            if (AppSettings.getInstance().hasPassword() && !AppSettings.getInstance().needSetPassword()) {
                TextView tvChangePwd = (TextView) findViewById(R.id.kk_count_bind_guard_pwd_text);
                tvChangePwd.setText(R.string.kk_count_bind_password);
            } else {
                TextView tvChangePwd = (TextView) findViewById(R.id.kk_count_bind_guard_pwd_text);
                tvChangePwd.setText(R.string.kk_main_set_pwd_dialog_title);
            }
        }

        // When ServerUrls.flag is set the password row is always shown; otherwise it is hidden for
        // account types -4, 45, 48, 49 and 50. For example, type 45 hides it and type 1 shows it.
        if (ServerUrls.flag) {
            passwordLayout.setVisibility(View.VISIBLE);
        } else {
            if (AppSettings.getInstance().getAccountType() != -4 && AppSettings.getInstance().getAccountType() != 45 && AppSettings.getInstance().getAccountType() != 49 && AppSettings.getInstance().getAccountType() != 50 && AppSettings.getInstance().getAccountType() != 48) {
                passwordLayout.setVisibility(View.VISIBLE);
            } else {
                passwordLayout.setVisibility(View.GONE);
            }
        }

        //账号绑定手机号
        if (!TextUtils.isEmpty(CommonSetting.getInstance().getPhoneNum())) {
            accountBindPhoneText.setVisibility(View.VISIBLE);
            bindPhoneText.setVisibility(View.GONE);
            // The stored number is shown through AppUtils.maskString rather than in full.
            accountBindPhoneText.setText(AppUtils.maskString(CommonSetting.getInstance().getPhoneNum()));
        } else {
            accountBindPhoneText.setVisibility(View.GONE);
            bindPhoneText.setVisibility(View.VISIBLE);
            bindPhoneText.setText(R.string.kk_count_bind_bind);
            bindPhoneText.setTextColor(getResources().getColor(R.color.kk_ffffff));
            bindPhoneText.setBackgroundResource(R.drawable.kk_btn_circle_d9298b_selector);
        }
    }

    // returns the business ids joined by commas and, if present, the id bound to this app
    private String[] parseFacebookProfile(JSONObject profile) {

        // Builds a comma-joined list of every business id and picks out the one whose app id
        // matches the fixed constant below. Any JSONException, for example a missing
        // "ids_for_business" object or an entry without "app", makes the whole method return null.
        StringBuilder idForBusiness = new StringBuilder();
        String identifer = null;
        try {
            // getJSONObject and getJSONArray throw when the key is absent, so a profile without
            // these fields ends in the catch block.
            JSONObject idForBusinessObj = profile.getJSONObject("ids_for_business");
            JSONArray ids = idForBusinessObj.getJSONArray("data");

            int length = ids.length();
            for (int i = 0; i < length; i++) {
                JSONObject obj = (JSONObject) ids.get(i);

                idForBusiness.append(obj.getString("id"));

                // A separator goes after every id but the last: ids "a", "b", "c" give "a,b,c".
                if (i + 1 < length) {
                    idForBusiness.append(",");
                }

                JSONObject application = obj.getJSONObject("app");
                if (application != null && application.has("id")) {
                    // When several entries match, the last matching id wins, because the loop does
                    // not break.
                    if ("YOUR_FACEBOOK_APP_ID".equals(application.getString("id"))) {
                        identifer = obj.getString("id");
                    }
                }

            }

            // optString yields an empty string for a missing key, so birthday and email are stored
            // even when Facebook withholds them.
            String birthday = profile.optString("birthday");
            String email = profile.optString("email");
            AppSettings.getInstance().setBirthday(birthday);
            AppSettings.getInstance().setEmail(email);

        } catch (JSONException e) {
            return null;
        }

        // The result has one element (the joined ids) when no app match was found, or two (the
        // joined ids, then the matching id). With ids "a,b" and the match on "b" the result is
        // ["a,b", "b"].
        return TextUtils.isEmpty(identifer) ? (new String[] { idForBusiness.toString() }) : (new String[] {
                idForBusiness.toString(), identifer });
    }

    /**
     * Runs an async Graph "me" request for the current access token and, when it completes, stores
     * the Facebook identity and requests the link with type 45.
     */
    private void fetchFacebookProfile(String token) {
        GraphRequest request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(), (object, response) -> {
                    // Both the response object and the SDK's current Profile are required; the
                    // profile supplies the nickname used for linking.
                    if (object != null && Profile.getCurrentProfile() != null) {

                        DebugLog.verbose(TAG, "obj = " + (!(object instanceof JSONObject) ? object.toString()
                                : NBSJSONObjectInstrumentation.toString(object)));

                        //unionid, king_id
                        String idForBusiness[] = parseFacebookProfile(object);
                        // A null result from parseFacebookProfile ends the flow silently: no
                        // toast, no progress and no link request.
                        if (idForBusiness == null) {
                            return;
                        }
                        String unionid = idForBusiness[0];
                        // The second id is optional; kingid stays null when no entry matched the
                        // app id.
                        String kingid = idForBusiness.length > 1 ? idForBusiness[1] : null;
                        String originId = AccessToken.getCurrentAccessToken().getUserId();
                        // Saves the Facebook user id, the optional matched id and the joined
                        // business ids before linking; unbindFacebookAccount later reads the uid
                        // and this second id back.
                        CommonSetting.getInstance().setFacebookAuth(originId, kingid, unionid);
                        // Event 100891 shows the Facebook progress bar; the 10001009 handler for
                        // subtype 45 hides it.
                        EventBus2.getInstance().post(new MessageEvent(100891, 0L, 0, null, null, null));
                        String nickName = Profile.getCurrentProfile().getName();
                        // Links using the profile display name with account type 45.
                        HttpManager2.getInstance().bindAccountAll(nickName, 45);

                    } else {

                        // Here this refers to the enclosing activity, because the lambda does not
                        // introduce its own this.
                        AppUtils.showShortToastCompat(this, this.getString(R.string.kk_facebook_get_uuid_error));
                    }
                });
        Bundle parameters = new Bundle();
        // Only these fields are requested; parseFacebookProfile depends on ids_for_business,
        // birthday and email being among them.
        parameters.putString("fields", "ids_for_business,birthday,email,id,name,link");
        request.setParameters(parameters);
        // The callback runs after the request finishes, so this method returns before any identity
        // is stored.
        request.executeAsync();

    }

    /**
     * Click handler for the Twitter row. With a network it starts the sign-in when Twitter is not
     * linked, or asks to unlink when another provider would stay linked; otherwise it shows a
     * toast explaining why.
     */
    private void onTwitterBind(View v) {
        // Taps are ignored while the popup is open.
        if (clickGuard.isShowing()) {
            return;
        }
        // A positive network type code counts as online; zero or below shows the no-network toast.
        if (AppUtils.getNetworkTypeCode(this) > 0) {
            if (!twitterBound) {
                stopTwitterAuth();
            } else {
                // When Twitter is the only linked provider, unlinking is refused with a toast and
                // no request is sent.
                if (canUnbindTwitter()) {
                    showUnbindConfirm(49);
                } else {
                    AppUtils.showShortToastById(R.string.more_count_un_bind_failed_un);
                }
            }
        } else {
            AppUtils.showShortToastById(R.string.kk_error_no_network);
        }
    }

    /**
     * Same flow as the Twitter row, for Instagram (type 50).
     */
    private void onInstagramBind(View v) {
        if (clickGuard.isShowing()) {
            return;
        }
        if (AppUtils.getNetworkTypeCode(this) > 0) {
            if (!instagramBound) {
                stopInstagramAuth();
            } else {
                if (canUnbindInstagram()) {
                    showUnbindConfirm(50);
                } else {
                    AppUtils.showShortToastById(R.string.more_count_un_bind_failed_un);
                }
            }
        } else {
            AppUtils.showShortToastById(R.string.kk_error_no_network);
        }
    }

    /**
     * When ServerUrls.flag is set, unlinking Facebook is allowed even if it is the only linked
     * provider, or not marked linked at all.
     */
    private boolean canUnbindFacebook() {
        if (ServerUrls.flag) {
            return true;
        }
        // Without the flag the rule matches the other providers: Facebook plus Instagram gives
        // true, Facebook alone gives false.
        return facebookBound && (instagramBound || twitterBound || googleBound);
    }

    /**
     * Google may be unlinked only while at least one other provider is also linked.
     */
    private boolean canUnbindGoogle() {
        return googleBound && (twitterBound || instagramBound || facebookBound);
    }

    /**
     * Instagram may be unlinked only while at least one other provider is also linked.
     */
    private boolean canUnbindInstagram() {
        return instagramBound && (googleBound || twitterBound || facebookBound);
    }

    /**
     * Drops the stored Facebook identity after a confirmed unlink, unless the current login type
     * is one of the excluded codes (-1, 1, 2, 48, 49, 50 or 20). Login type 45 passes the check.
     */
    private void unbindFacebookAccount() {
        int loginType = AppSettings.getInstance().getLoginType();

        if (loginType != -1
                && loginType != 1
                && loginType != 2
                && loginType != 48
                && loginType != 49
                && loginType != 50
                && loginType != 20) {
            String fbId = AppSettings.getInstance().getFacebookUid();
            // Facebook is the only provider that passes a second id to removeBoundAccount; it is
            // the optional id saved in fetchFacebookProfile.
            String kingId = AppSettings.getInstance().getFacebookKingId();
            if (fbId != null) {
                AppSettings.getInstance().removeBoundAccount(fbId, kingId, 45);
            } else {
                DebugLog.debug(TAG, "just one usable account unbind....");
            }
        }
    }

    /**
     * Drops the stored Google identity after a confirmed unlink, unless the current login type is
     * one of the excluded codes; login type 48 passes the check.
     */
    private void unbindGoogleAccount() {
        int loginType = AppSettings.getInstance().getLoginType();

        if (loginType != -1
                && loginType != 1
                && loginType != 2
                && loginType != 45
                && loginType != 49
                && loginType != 50
                && loginType != 20) {
            String fbId = AppSettings.getInstance().getGoogleUid();
            if (fbId != null) {
                AppSettings.getInstance().removeBoundAccount(fbId, null, 48);
            } else {
                DebugLog.debug(TAG, "just one usable account unbind....");
            }
        }
    }

    /**
     * Drops the stored Instagram identity after a confirmed unlink, unless the current login type
     * is one of the excluded codes; login type 50 passes the check.
     */
    private void unbindInstagramAccount() {
        int loginType = AppSettings.getInstance().getLoginType();

        if (loginType != -1
                && loginType != 1
                && loginType != 2
                && loginType != 45
                && loginType != 49
                && loginType != 48
                && loginType != 20) {
            String fbId = AppSettings.getInstance().getInstagramUid();
            if (fbId != null) {
                AppSettings.getInstance().removeBoundAccount(fbId, null, 50);
            } else {
                DebugLog.debug(TAG, "just one usable account unbind....");
            }
        }
    }

    /**
     * Shows a two-button dialog for the given account type. Confirming sends the unlink request
     * and a loading dialog; the result arrives as event 10001010 with that type as subtype.
     */
    public void showUnbindConfirm(int thirdAccountType) {
        String thirdAccountString;

        // The codes match the ones used for linking: 49 Twitter, 48 Google, 50 Instagram, 45
        // Facebook.
        switch (thirdAccountType) {
            case 49:
                thirdAccountString = getString(R.string.not_bind_twitter_info);
                break;
            case 48:
                thirdAccountString = getString(R.string.not_bind_google_info);
                break;
            case 50:
                thirdAccountString = getString(R.string.not_bind_instagram_info);
                break;
            case 45:
                thirdAccountString = getString(R.string.not_bind_facebook_info);
                break;
            default:
                // Any other code falls back to a fixed English prompt instead of a string
                // resource.
                thirdAccountString = "Are you sure unlink";

        }
        // Any unbind third account still keep one bind third account.
        AppUtils.showDialogFull(BindActivity.this, null, thirdAccountString, getString(R.string.not_bind_phone), (dialog, id) -> {
            // The request goes out before the loading dialog is created; dismissLoadingDialog in
            // the 10001010 handler closes that dialog.
            HttpManager2.getInstance().unBindAccountAll(thirdAccountType);
            dialog.dismiss();
            // Overwrites any earlier loadingDialog reference, so only the latest one can be
            // dismissed through the field.
            loadingDialog = AppUtils.showProgressDialog(BindActivity.this, null,
                    getString(R.string.more_count_unbinding), false, false);
        }, getString(R.string.kk_cancel), (dialog, id) -> dialog.dismiss(), true);
    }

    /**
     * Routes activity results by result code first, then hands the same result to each provider
     * helper so each can pick out its own.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The switch looks at resultCode, not requestCode, so any launched screen that returns 1
        // or 2 triggers these branches.
        switch (resultCode) {
            // Result 2 passes result 10 back to this screen's caller and closes it.
            case 2: {
                setResult(10);
                finish();
                break;
            }
            // Result 1 opens the login screen, then reports 10 and closes this screen.
            case 1: {
                Intent userLoginIntent = new Intent(BindActivity.this, UserLogin.class);
                startActivityForResult(userLoginIntent, 2);
                setResult(10);
                finish();
                break;
            }
        }

        // The callback manager sees every result, even after a finish above, since the switch does
        // not return.
        CallbackManager callbackManager = facebookCallbackManager;

        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, intent);
        }

        // Only request code 9001 goes to the Google helper, together with googleSignInCallback.
        if (requestCode == 9001) {
            if (googleAuth != null) {
                googleAuth.onActivityResult(requestCode, resultCode, intent, googleSignInCallback);
            }
        }

        // The Twitter helper receives every result with its callback.
        if (twitterAuth != null) {
            twitterAuth.onActivityResult(requestCode, resultCode, intent, twitterUserInfoCallback);
        }
    }

    /**
     * Receives the Twitter identity after sign-in. It stores the uid and name, posts 100893 to
     * show the progress bar, then links with the nickname and type 49.
     */
    private TwitterLoginHelper.UserInfoCallback twitterUserInfoCallback = new TwitterLoginHelper.UserInfoCallback() {
        @Override
        public void onUserInfo(final TypedMessage49 obj) {
            // A null result only shows the shared "could not get user id" toast.
            if (obj != null) {
                DebugLog.verbose(TAG, "llll obj = " + obj.toString());
                String uuid = obj.uid;
                String name = obj.name;
                CommonSetting.getInstance().setTwitterAuth(uuid, name);
                // The progress bar stays visible until the 10001009 handler for subtype 49 hides
                // it.
                EventBus2.getInstance().post(new MessageEvent(100893, 0L, 0, null, null, null));

                String thirdAccount = obj.nickname;
                HttpManager2.getInstance().bindAccountAll(thirdAccount, 49);
            } else {
                AppUtils.showShortToast(BindActivity.this.getString(R.string.kk_facebook_get_uuid_error));
            }
        }
    };

    /**
     * Receives the Google identity after sign-in. It follows the same store, progress (100892),
     * then link (type 48) steps as the other providers.
     */
    private GoogleSignInManager.SignInCallback googleSignInCallback = new GoogleSignInManager.SignInCallback() {
        @Override
        public void onSignInSuccess(TypedMessage48 obj) {
            // A null result shows the shared error toast and leaves the row as it was.
            if (obj != null) {

                DebugLog.verbose(TAG, "obj = " + obj.toString());
                String uuid = obj.uid;
                String name = obj.name;
                CommonSetting.getInstance().setGoogleAuth(uuid, name);
                EventBus2.getInstance().post(new MessageEvent(100892, 0L, 0, null, null, null));

                String thirdAccount = obj.nickname;
                // The server result arrives as event 10001009 with subtype 48.
                HttpManager2.getInstance().bindAccountAll(thirdAccount, 48);
            } else {
                AppUtils.showShortToastCompat(BindActivity.this, BindActivity.this.getString(R.string.kk_facebook_get_uuid_error));
            }
        }
    };

    /**
     * Reports page event "97" after the default back handling, which finishes the activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        StatisticsReporter.insertNormalPage(this, "162", "97");
    }

    /**
     * Single click handler for all rows; it tells them apart by view id and wraps the work in the
     * instrumentation enter and exit calls.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            // The guard row only records a statistics event; it opens nothing.
            case R.id.kk_count_bind_guard_ll: {
                StatisticsReporter.insertNormalPage(this, "162", "16201");
                break;
            }
            // With no identify phone on the profile this starts verification; otherwise it opens
            // the phone screen with the number and both flags.
            case R.id.kk_count_bind_phone_ll:
                if (TextUtils.isEmpty(guardPhoneNum)) {
                    onPhoneIdentify(v);
                } else {
                    Intent intent = new Intent(BindActivity.this, PhoneNumActivity.class);
                    intent.putExtra("PHONE_NUM", guardPhoneNum);
                    intent.putExtra("isPhoneIdentify", isPhoneIdentify);
                    intent.putExtra("isPhoneBind", isPhoneBind);
                    BindActivity.this.startActivity(intent);
                    StatisticsReporter.insertNormalPage(this, "162", "16202");
                }

                break;

            //密码
            case R.id.kk_count_bind_password_ll: {

                // No password, or a required reset, opens SetPassword; otherwise ResetPassword
                // opens for a result.
                if (!AppSettings.getInstance().hasPassword()//判断是否有密码
                        || AppSettings.getInstance().needSetPassword()) {
                    Intent intent = new Intent(BindActivity.this, SetPassword.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(BindActivity.this, ResetPassword.class);
                    // ResetPassword uses request code 1, but onActivityResult branches on the
                    // result code it returns, not on this request code.
                    startActivityForResult(intent, 1);
                    StatisticsReporter.insertNormalPage(this, "162", "16203");
                }
                break;
            }
            // Provider rows delegate to their handlers, which check the popup, the network and the
            // linked state.
            case R.id.kk_count_bind_facebook_ll:
                onFacebookBind(v);
                break;
            case R.id.kk_count_bind_google_ll:
                onGoogleBind(v);
                break;

            case R.id.kk_count_bind_twitter_ll:
                onTwitterBind(v);
                break;
            case R.id.kk_count_bind_instagram_ll:
                onInstagramBind(v);
                break;

            // A stored phone number leads to the change screen; without one a click event is
            // recorded and the bind screen opens.
            case R.id.kk_account_bind_phone_layout:
                if (!TextUtils.isEmpty(CommonSetting.getInstance().getPhoneNum())) {
                    Intent intent = new Intent(this, PhoneNumChangeActivity.class);
                    startActivity(intent);
                } else {
                    StatisticsReporter.insertClickEvent("162", "bind_phone_click");
                    Intent intent = new Intent(this, PhoneNumBindActivity.class);
                    startActivity(intent);
                }
                break;
        }

        NBSActionInstrumentation.onClickEventExit();
    }


    /**
     * Setup order matters: the event bus registration comes first so events posted during setup
     * are received, the provider helpers are created before any row can be tapped, and the views
     * are looked up before onResume refreshes them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(BindActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_count_bind);
        // The returned token is kept for unregister in onDestroy.
        listenerToken = EventBus2.getInstance().register(this);
        initFacebook();
        initGoogle();
        initTwitter();
        initInstagram();
        // initViews runs after setContentView, since it looks up views in that layout.
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Tears down in a fixed order: event delivery stops first, then the request holder and
     * Facebook callback are released, and the helpers are reset and nulled so later callbacks skip
     * them.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Clearing the token after unregister keeps a stale token from being reused.
        EventBus2.getInstance().unregister(listenerToken);
        listenerToken = null;
        // Releases the request holder created with this activity.
        requestHolder.release();
        // Removes the Facebook callback so the shared LoginManager no longer refers to this
        // activity.
        unregisterFacebookCallback();

        // Each helper is a singleton, so it is reset or released here and the field nulled; the
        // null checks elsewhere then skip it.
        if (googleAuth != null) {
            googleAuth.reset();
            googleAuth = null;
        }

        if (twitterAuth != null) {
            twitterAuth.release();
            twitterAuth = null;
        }

        if (instagramAuth != null) {
            instagramAuth.reset();
            instagramAuth = null;
        }
    }


    /**
     * Facebook row click: with a network it starts the sign-in when Facebook is not linked, or
     * asks to unlink when canUnbindFacebook allows it; otherwise it shows a toast.
     */
    public void onFacebookBind(View v) {
        if (clickGuard.isShowing()) {
            return;
        }

        if (AppUtils.getNetworkTypeCode(this) > 0) {
            if (!facebookBound) {
                loginWithFacebook();
            } else {
                if (canUnbindFacebook()) {
                    showUnbindConfirm(45);
                } else {
                    AppUtils.showShortToastById(R.string.more_count_un_bind_failed_un);
                }
            }
        } else {
            AppUtils.showShortToastById(R.string.kk_error_no_network);
        }
    }

    /**
     * Only logs before the default handling; the new intent is not read.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        DebugLog.warn(TAG, ">>>>>>>>>>>>>>>>>>onNewIntent");
        super.onNewIntent(intent);
    }

    /**
     * Opens SMS verification for the identify phone, but only while isPhoneIdentify is false;
     * without a network it shows a toast instead.
     */
    public void onPhoneIdentify(View v) {
        if (AppUtils.getNetworkTypeCode(this) > 0) {
            if (!isPhoneIdentify) {
                Intent intent = new Intent(this, ForgotPassWordActivity.class);
                // The SMS type code and the two extras tell the target screen where the request
                // came from; "from" gets the class name with IDENTIFY_PHONE appended.
                intent.putExtra("phoneSmsType", 40000025);
                intent.putExtra("BindActivity", BindActivity.class.getSimpleName());
                intent.putExtra("from", BindActivity.class.getSimpleName() + "IDENTIFY_PHONE");
                startActivity(intent);
            }
        } else {
            AppUtils.showShortToastById(R.string.kk_error_no_network);
        }
    }

    /**
     * Every return to the screen rebuilds all rows from stored settings, so changes made on other
     * screens (password, phone, guard) show up.
     */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(BindActivity.class.getName());

        // Runs before super.onResume, so the rows are correct before the activity is shown.
        refreshBindStatus();
        super.onResume();
        StatisticsReporter.insertNormalPage(this, "162", "99");
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Google row click: with a network it starts sign-in when Google is not linked, or asks to
     * unlink when another provider stays linked; otherwise it shows a toast.
     */
    private void onGoogleBind(View v) {
        if (clickGuard.isShowing()) {
            return;
        }

        if (AppUtils.getNetworkTypeCode(this) > 0) {
            if (!googleBound) {
                startGoogleLogin();
            } else {
                if (canUnbindGoogle()) {
                    showUnbindConfirm(48);
                } else {
                    AppUtils.showShortToastById(R.string.more_count_un_bind_failed_un);
                }
            }
        } else {
            AppUtils.showShortToastById(R.string.kk_error_no_network);
        }
    }

    /**
     * Counter for the 10001043 and 10005001 handling; it is set to zero on failure and decremented
     * and clamped at zero on each of those events.
     */
    private int pendingUnbindCount;

    /**
     * Receives results from EventBus2 and updates the rows. An invalid-token result code is
     * handled first for any event type; otherwise the event type picks the branch.
     */
    @Override
    @SuppressLint("ResourceAsColor")
    public void onEvent(final MessageEvent event) {
        // Result codes 30001005 and 30001007 show the login-invalid dialog (unless the screen is
        // finishing) and return, so no type-specific branch runs for them.
        if (event.getResultCode() == 30001005L
                || event.getResultCode() == 30001007L) {
            if (!isFinishing()) {
                AppUtils.showLoginInvalidDialog(BindActivity.this, getString(com.lxj.xpopup.R.string.app_name),
                        getString(R.string.kk_error_http_invalid_token), true);
            }
            return;
        }

        // The event types used here: 2109 and 2110 for WeChat, 100891 to 100894 for progress,
        // 10001009 for link results, 10001010 for unlink results, and 10001043 or 10005001 for
        // refreshes.
        switch (event.getType()) {
            // A WeChat login result: on success it posts 100890 and links the nickname with type
            // 20; on failure it posts a 10001009 event carrying -1 values and the error message.
            case 2109:
                if (event.getResultCode() == 0) {
                    // The data is cast to TypedMessage20; only its BaseUser fields are used.
                    BaseUser obj = (TypedMessage20) event.getData();
                    DebugLog.info(TAG, "wechatLoginEntiy = " + obj.toString());
                    EventBus2.getInstance().post(new MessageEvent(100890, 0L, 0, null, null, null));
                    HttpManager2.getInstance().bindAccountAll(obj.nickname, 20);
                } else {
                    // This failure event reaches the 10001009 branch below, where the -1 subtype
                    // matches no provider row and the error text is shown through the result-code
                    // path.
                    EventBus2.getInstance().post(new MessageEvent(10001009, -1L, -1, ErrorCodes.getErrorMessage(event.getResultCode()),
                            null, null));
                }
                break;
            // An auth response: only a zero error code sends the auth code to weChatLogin, and the
            // code is logged masked.
            case 2110:
                if (event.getData() != null) {
                    SendAuth.Resp resp = (SendAuth.Resp) event.getData();
                    int errCode = resp.errCode;
                    if (errCode != -4 && errCode == 0) {
                        HttpManager2.getInstance().weChatLogin(resp.code);
                        DebugLog.verbose(TAG, "===051818 WECHAT_REQUEST_TOKEN rp.code = "
                                + (TextUtils.isEmpty(resp.code) ? "" : "***"));
                    }
                }
                break;
            // Progress events only swap the bar in for the label; the matching 10001009 result
            // swaps them back.
            case 100891:
                facebookProgress.setVisibility(View.VISIBLE);
                facebookStatusText.setVisibility(View.INVISIBLE);
                break;
            case 100892:
                googleProgress.setVisibility(View.VISIBLE);
                googleStatusText.setVisibility(View.INVISIBLE);
                break;
            case 100893:
                twitterProgress.setVisibility(View.VISIBLE);
                twitterStatusText.setVisibility(View.INVISIBLE);
                break;
            case 100894:
                instagramProgress.setVisibility(View.VISIBLE);
                instagramStatusText.setVisibility(View.INVISIBLE);
                break;
            // A link result: the row's progress is hidden for any result code, and then the code
            // picks between success, the 1090102 case and a generic error toast.
            case 10001009: {
                int bindType = event.getSubType();
                String userName = event.getStringValue();

                // Hiding progress comes before the result check so a failed request never leaves a
                // spinner running; unknown subtypes such as -1 touch no row.
                switch (bindType) {
                    case 45:
                        facebookProgress.setVisibility(View.INVISIBLE);
                        facebookStatusText.setVisibility(View.VISIBLE);
                        break;
                    case 49:
                        twitterProgress.setVisibility(View.INVISIBLE);
                        twitterStatusText.setVisibility(View.VISIBLE);
                        break;
                    case 48:
                        googleProgress.setVisibility(View.INVISIBLE);
                        googleStatusText.setVisibility(View.VISIBLE);
                        break;
                    case 50:
                        instagramProgress.setVisibility(View.INVISIBLE);
                        instagramStatusText.setVisibility(View.VISIBLE);
                        break;

                }

                // A zero result code is a successful link: the name is saved if present, the flag
                // and AppSettings are set, and the label is switched to linked.
                if (event.getResultCode() == 0) {
                    DebugLog.verbose(TAG, "llll on bind account response + type = " + bindType);
                    switch (bindType) {
                        case 45: {
                            // A null name leaves the stored name unchanged rather than clearing
                            // it.
                            if (null != userName) {
                                AppSettings.getInstance().setFacebookName(userName);
                            }

                            // Setting both the local flag and AppSettings keeps the unlink checks
                            // correct right away, without waiting for onResume.
                            facebookBound = true;
                            AppSettings.getInstance().setFacebookBound(true);
                            facebookStatusText.setText(R.string.kk_count_bind_bind_is);
                            facebookStatusText.setTextColor(getResources().getColor(R.color.kk_df2a8b));
                            facebookStatusText.setBackgroundResource(R.drawable.kk_account_bind_hollow_bg);
                            AppUtils.showToastCompat(BindActivity.this, R.string.kk_account_bind_successfully);
                        }
                        break;
                        case 49: {
                            if (null != userName) {
                                AppSettings.getInstance().setTwitterName(userName);
                            }
                            twitterBound = true;
                            AppSettings.getInstance().setTwitterBound(true);
                            twitterStatusText.setText(R.string.kk_count_bind_bind_is);
                            twitterStatusText.setTextColor(getResources().getColor(R.color.kk_df2a8b));
                            twitterStatusText.setBackgroundResource(R.drawable.kk_account_bind_hollow_bg);
                            AppUtils.showToastCompat(BindActivity.this, R.string.kk_account_bind_successfully);
                        }
                        break;
                        case 48: {

                            if (null != userName) {
                                AppSettings.getInstance().setGoogleName(userName);
                            }
                            googleBound = true;
                            AppSettings.getInstance().setGoogleBound(true);
                            googleStatusText.setText(R.string.kk_count_bind_bind_is);
                            googleStatusText.setTextColor(getResources().getColor(R.color.kk_df2a8b));
                            googleStatusText.setBackgroundResource(R.drawable.kk_account_bind_hollow_bg);
                            AppUtils.showToastCompat(BindActivity.this, R.string.kk_account_bind_successfully);
                        }
                        break;
                        case 50: {
                            if (null != userName) {
                                AppSettings.getInstance().setInstagramName(userName);
                            }
                            instagramBound = true;
                            AppSettings.getInstance().setInstagramBound(true);
                            instagramStatusText.setText(R.string.kk_count_bind_bind_is);
                            instagramStatusText.setTextColor(getResources().getColor(R.color.kk_df2a8b));
                            instagramStatusText.setBackgroundResource(R.drawable.kk_account_bind_hollow_bg);
                            AppUtils.showToastCompat(BindActivity.this, R.string.kk_account_bind_successfully);
                        }
                        break;
                    }
                } else if (event.getResultCode() == 1090102L) {
                    AppUtils.showToastCompat(BindActivity.this, R.string.kk_count_bind_toast);
                    // 校验失败，直接更新本地三方绑定缓存
                    switch (bindType) {
                        case 45:
                            AppSettings.getInstance().setFacebookAuthorized(false);
                            break;
                        case 49:
                            AppSettings.getInstance().setTwitterAuthorized(Boolean.valueOf(false));
                            break;
                        case 48:
                            AppSettings.getInstance().setGoogleAuthorized(false);
                            break;
                        case 50:
                            AppSettings.getInstance().setInstagramAuthorized(Boolean.valueOf(false));
                            break;
                    }
                } else {
                    // Any other nonzero code shows the message ErrorCodes maps it to.
                    AppUtils.showShortToastCompat(BindActivity.this, ErrorCodes.getErrorMessage(event.getResultCode()));
                }
                break;
            }
            // An unlink result: the loading dialog from showUnbindConfirm is closed first, then
            // the subtype picks the provider row to restore.
            case 10001010: {
                //判断是否解除绑定，提示;
                dismissLoadingDialog();
                // The subtype is the account type given to unBindAccountAll in showUnbindConfirm.
                int unBindAccountType = event.getSubType();
                switch (unBindAccountType) {
                    case 45:
                        facebookStatusText.setVisibility(View.VISIBLE);
                        facebookProgress.setVisibility(View.INVISIBLE);
                        // On success the order is: clear authorized, drop the local identity
                        // (subject to the login-type check), clear the flag in both places, then
                        // restyle the row as unlinked.
                        if (event.getResultCode() == 0) {
                            AppSettings.getInstance().setFacebookAuthorized(false);
                            // Runs before the flag is cleared; it reads the login type and stored
                            // uid, not the bound flag.
                            unbindFacebookAccount();
                            facebookBound = false;
                            AppSettings.getInstance().setFacebookBound(false);
                            facebookStatusText.setText(R.string.more_count_bind_account_none);
                            facebookStatusText.setTextColor(getResources().getColor(R.color.kk_ffffff));
                            facebookStatusText.setBackgroundResource(R.drawable.kk_btn_circle_d9298b_selector);
                            AppUtils.showShortToast(this.getString(R.string.more_count_un_bind_success));
                        } else {
                            showUnbindFailedToast(event);
                        }
                        break;
                    case 48:
                        googleStatusText.setVisibility(View.VISIBLE);
                        googleProgress.setVisibility(View.INVISIBLE);
                        if (event.getResultCode() == 0) {
                            AppSettings.getInstance().setGoogleAuthorized(false);
                            unbindGoogleAccount();
                            googleBound = false;
                            AppSettings.getInstance().setGoogleBound(false);
                            googleStatusText.setText(R.string.more_count_bind_account_none);
                            googleStatusText.setTextColor(getResources().getColor(R.color.kk_ffffff));
                            googleStatusText.setBackgroundResource(R.drawable.kk_btn_circle_d9298b_selector);
                            AppUtils.showShortToastCompat(BindActivity.this, this.getString(R.string.more_count_un_bind_success));
                        } else {
                            showUnbindFailedToast(event);
                        }
                        break;
                    case 49:
                        twitterStatusText.setVisibility(View.VISIBLE);
                        twitterProgress.setVisibility(View.INVISIBLE);
                        if (event.getResultCode() == 0) {
                            AppSettings.getInstance().setTwitterAuthorized(Boolean.valueOf(false));
                            unbindTwitterAccount();
                            twitterBound = false;
                            AppSettings.getInstance().setTwitterBound(false);
                            twitterStatusText.setText(R.string.more_count_bind_account_none);
                            twitterStatusText.setTextColor(getResources().getColor(R.color.kk_ffffff));
                            twitterStatusText.setBackgroundResource(R.drawable.kk_btn_circle_d9298b_selector);
                            AppUtils.showShortToast(this.getString(R.string.more_count_un_bind_success));
                        } else {
                            showUnbindFailedToast(event);
                        }
                        break;
                    case 50:
                        instagramStatusText.setVisibility(View.VISIBLE);
                        instagramProgress.setVisibility(View.INVISIBLE);
                        if (event.getResultCode() == 0) {
                            AppSettings.getInstance().setInstagramAuthorized(Boolean.valueOf(false));
                            unbindInstagramAccount();
                            instagramBound = false;
                            AppSettings.getInstance().setInstagramBound(false);
                            instagramStatusText.setText(R.string.more_count_bind_account_none);
                            instagramStatusText.setTextColor(getResources().getColor(R.color.kk_ffffff));
                            instagramStatusText.setBackgroundResource(R.drawable.kk_btn_circle_d9298b_selector);
                            AppUtils.showShortToastCompat(BindActivity.this, this.getString(R.string.more_count_un_bind_success));
                        } else {
                            showUnbindFailedToast(event);
                        }
                        break;
                }
                break;
            }

            // A refresh result: success rebuilds all rows from settings, and failure shows a toast
            // and resets the counter.
            case 10001043:
            case 10005001:
                // On success the counter is not reset, only decremented below.
                if (event.getResultCode() == 0) {
                    refreshBindStatus();
                } else {
                    AppUtils.showToastCompat(BindActivity.this, R.string.kk_get_bindaccount_failed);
                    // Trace on failure: the counter becomes 0, the decrement makes it -1, the
                    // clamp sets it back to 0, and the loading dialog is dismissed.
                    pendingUnbindCount = 0;
                }

                // Once the counter reaches zero or below it is clamped to zero and the loading
                // dialog is closed; a start value of 0 or 1 dismisses on this event.
                if (--pendingUnbindCount <= 0) {
                    pendingUnbindCount = 0;
                    dismissLoadingDialog();
                }

                break;
        }
    }

    /**
     * Result codes 1100102 and 1100103 show the same "cannot unlink the last account" message the
     * click handlers use; every other failure shows the generic unlink-failed text.
     */
    private void showUnbindFailedToast(MessageEvent event) {
        if (event.getResultCode() == 1100102L
                || event.getResultCode() == 1100103L) {
            AppUtils.showToastCompat(this, R.string.more_count_un_bind_failed_un);
        } else {
            AppUtils.showToastCompat(this, R.string.more_count_un_bind_failed);
        }
    }

    /**
     * Reports the key press to the instrumentation agent, then keeps the default key handling and
     * its return value.
     */
    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        NBSActionInstrumentation.onKeyDownAction(keycode, BindActivity.class.getName());
        return super.onKeyDown(keycode, e);
    }

    /**
     * Instrumentation marks wrapped around the default restart.
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(BindActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    /**
     * Reports the start to the agent before the default handling and marks the end after it.
     */
    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(BindActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     * Reports the stop to the agent before the default handling.
     */
    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(BindActivity.class.getName());
        super.onStop();
    }
}
