/*
 * Runs the phone-number login screen, which also offers Facebook and Google sign-in and routes
 * each outcome to the main screen, a registration-success screen or an open-platform registration
 * screen. On create it binds views, sets up both social SDKs, shows a loading dialog and asks the
 * presenter for the country by IP; presenter callbacks (onCityLoaded, onPhoneCodeResult,
 * onLoginResult) and EventBus2 events (onEvent) then drive the UI. The countryCode, loginType and
 * counting fields are shared across these paths: countryCode prefixes every number sent, loginType
 * records which path started the attempt and is saved on success, and counting keeps the send-code
 * button locked while the resend timer runs. Two text watchers enable the send and login buttons
 * from field contents, and onDestroy unregisters or releases every listener, timer and SDK helper
 * that bindViews and initLoginSdks set up.
 */
package com.galmeto.meshow.account.phone.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.lxj.xpopup.XPopup;
import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.activity.BaseMvpActivity;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.sns.parser.GenericParser;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.struct.GetCityByIp;
import com.galmeto.kkcommon.struct.CountryCode;
import com.galmeto.kkcommon.struct.City;
import com.galmeto.kkcommon.ui.PresenterBinding;
import com.galmeto.kkcommon.util.SpanUtils;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.sns.httpnew.reqtask.BaseRequest;
import com.galmeto.meshow.account.RegSuccessActivity;
import com.galmeto.meshow.account.FacebookLogin;
import com.galmeto.meshow.account.social.GoogleSignInManager;
import com.galmeto.meshow.account.openplatform.OpenPlatformRegister;
import com.galmeto.meshow.account.phone.country.PhoneCountryActivity;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.room.data.sync.SyncCenter;
import com.galmeto.meshow.room.sns.httpparser.LoginResultParser;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@PresenterBinding
@NBSInstrumented
public class PhoneLoginActivity
        extends BaseMvpActivity<PhoneLoginView, PhoneLoginPresenter>
        implements EventBus2.CountryListener, PhoneLoginView, View.OnClickListener {

    private static final String logTag = PhoneLoginActivity.class.getSimpleName();
    /**
     * Intent extra key read from the incoming intent and forwarded unchanged to the open-platform
     * registration screen.
     */
    public static String LOGIN_FROM_KEY = "loginFrom";

    /**
     * Dialing code as a digit string, empty until onCityLoaded or the country picker sets it; it
     * is prepended to the typed number for both the code request and the login.
     */
    private String countryCode = "";
    /**
     * Set to 45 by startFacebookLogin, 48 by the Google start listener and -4 by the phone login
     * button; saved to AppSettings on success and used to pick the extra in
     * goToOpenPlatformRegister.
     */
    private int loginType;

    private EditText phoneNumEdit, codeEdit;
    private TextView sendCodeView, countryView, errorTipView;
    private ImageView numClearButton, codeClearButton;
    private Button loginButton;

    private ResendTimer resendTimer;
    private PhoneLoginQuitPop quitPop;
    private PhoneLoginTipsPop tipsPop;
    private KkProgressDialog loadingDialog;

    private CallbackManager facebookCallbackManager;
    private FacebookLogin loginer;
    private GoogleSignInManager googleLoginHelper;

    /**
     * Handle returned by EventBus2.register in bindViews, needed to unregister in onDestroy.
     */
    private String callbackId;
    /**
     * True from the first timer tick until onFinish, so numWatcher does not re-enable the
     * send-code button while a resend countdown is running.
     */
    private boolean counting;

    /**
     * Reads the current Facebook token, requests the profile fields and hands the parsed IDs to
     * loginer for submission. With no token, or a null Graph response, it clears the loading
     * dialog and shows the uuid error toast. If parsing fails it returns without submitting, and
     * nothing is filled in when loginer is null.
     */
    final void fetchFacebookInfo() {
        if (AccessToken.getCurrentAccessToken() == null) {
            dismissLoadingDialog();
            AppUtils.showShortToast(getString(R.string.kk_facebook_get_uuid_error));
            return;
        }
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), (obj, response) -> {
            if (obj != null) {
                DebugLog.verbose(logTag, "obj = " + (obj instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(obj) : obj.toString()));
                String[] ids = parseFacebookIds(obj);
                if (ids == null) {
                    return;
                }
                // The first element is the comma-joined list of all business IDs, so the same
                // string goes into both phone and nickname below.
                String marketingId = ids[0];
                String businessId = null;
                if (ids.length > 1) {
                    businessId = ids[1];
                }
                String uuid = AccessToken.getCurrentAccessToken().getUserId();
                if (loginer != null) {
                    // uid comes from the access token's user ID, not from the Graph response; uid2
                    // stays null when no entry matched the app ID check.
                    loginer.loginInfo.uid = uuid;
                    loginer.loginInfo.uid2 = businessId;
                    loginer.loginInfo.phone = marketingId;
                    loginer.loginInfo.nickname = marketingId;
                    loginer.loginInfo.token = AccessToken.getCurrentAccessToken().getToken();
                    loginer.submitLoginInfo();
                }
            } else {
                dismissLoadingDialog();
                AppUtils.showShortToast(getString(R.string.kk_facebook_get_uuid_error));
            }
        });
        Bundle parameters = new Bundle();
        // These fields must include ids_for_business, because parseFacebookIds reads its data
        // array; birthday and email are stored as side effects.
        parameters.putString("fields", "ids_for_business,birthday,email,id,name,link");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Opens the open-platform registration screen and finishes this one. It forwards the incoming
     * loginFrom extra and attaches the "loginer" extra only for types 45 (the FacebookLogin
     * object) and 48 (the Google session); for any other loginType no "loginer" extra is added.
     */
    private void goToOpenPlatformRegister() {
        Intent intent = new Intent(this, OpenPlatformRegister.class);
        intent.putExtra(LOGIN_FROM_KEY, getIntent().getStringExtra(LOGIN_FROM_KEY));
        intent.putExtra("Fragment", "live");
        switch (loginType) {
            case 45:
                intent.putExtra("loginer", loginer);
                break;
            case 48:
                intent.putExtra("loginer", googleLoginHelper.getSession());
                break;
        }
        startActivity(intent);
        finish();
    }

    /**
     * Joins every id under ids_for_business.data with commas, for example entries "A" and "B" give
     * "A,B", and records as business ID the id of the entry whose app.id equals the constant
     * below. Returns a one-element array when no entry matched, otherwise two elements, and null
     * on any JSON error. Birthday and email are saved to AppSettings before returning.
     */
    private String[] parseFacebookIds(JSONObject obj) {
        StringBuilder marketingIdBuilder = new StringBuilder();
        String businessId = null;
        JSONArray marketeds;
        String email, birthday;
        try {
            marketeds = obj.getJSONObject("ids_for_business").getJSONArray("data");
            for (int i = 0; i < marketeds.length(); i++) {
                JSONObject json = (JSONObject) marketeds.get(i);
                marketingIdBuilder.append(json.getString("id"));
                // Adds a separator after every entry except the last, so no trailing comma is
                // written.
                if (i + 1 < marketeds.length()) {
                    marketingIdBuilder.append(",");
                }
                JSONObject appJson = json.getJSONObject("app");
                if (appJson != null && appJson.has("id") && "YOUR_FACEBOOK_APP_ID".equals(appJson.getString("id"))) {
                    businessId = json.getString("id");
                }
            }
            birthday = obj.optString("birthday");
            email = obj.optString("email");
            AppSettings.getInstance().setBirthday(birthday);
            AppSettings.getInstance().setEmail(email);
        } catch (JSONException e) {
            return null;
        }
        return TextUtils.isEmpty(businessId) ? new String[]{marketingIdBuilder.toString()} : new String[]{marketingIdBuilder.toString(), businessId};
    }

    /**
     * Creates each SDK helper only if it is still null, then wires it up; the Google start
     * listener is the only place loginType becomes 48.
     */
    private void initLoginSdks() {
        //Facebook
        ObjectUtils.runIfEmpty(facebookCallbackManager, () -> facebookCallbackManager = CallbackManager.Factory.create());
        // The callback is unregistered in onDestroy through this same manager, so the manager must
        // not be replaced while registered.
        ObjectUtils.ifNotEmpty(facebookCallbackManager, manager -> LoginManager.getInstance().registerCallback(facebookCallbackManager,
                new FacebookLoginCallback(this)));
        //Google
        ObjectUtils.runIfEmpty(googleLoginHelper, () -> googleLoginHelper = GoogleSignInManager.getInstance());
        ObjectUtils.ifNotEmpty(googleLoginHelper, helper -> {
            googleLoginHelper.init(this);
            googleLoginHelper.setStartListener(() -> loginType = 48);
        });
    }

    /**
     * Registers for EventBus2 events and attaches click handlers and text watchers; it must run
     * after setContentView, and the watchers and registration it adds are removed in onDestroy.
     */
    private void bindViews() {
        trackEvent("99");
        callbackId = EventBus2.getInstance().register(this);
        findViewById(R.id.kk_phone_login_back).setOnClickListener(this);
        findViewById(R.id.kk_phone_login_rootview).setOnClickListener(this);
        // 60-second countdown ticking each second; it is started only after a successful code
        // request.
        resendTimer = new ResendTimer(60000L, 1000L);
        phoneNumEdit = findViewById(R.id.kk_phone_login_num_edit);
        codeEdit = findViewById(R.id.kk_phone_login_code_edit);
        numClearButton = findViewById(R.id.kk_phone_login_num_del);
        codeClearButton = findViewById(R.id.kk_phone_login_code_del);
        sendCodeView = findViewById(R.id.kk_phone_login_send_msg);
        countryView = findViewById(R.id.kk_phone_login_area);
        loginButton = findViewById(R.id.kk_phone_login_btn);
        errorTipView = findViewById(R.id.kk_phone_login_error_tip);
        findViewById(R.id.kk_phone_login_fb).setOnClickListener(this);
        findViewById(R.id.kk_phone_login_google).setOnClickListener(this);
        findViewById(R.id.kk_phone_login_country).setOnClickListener(this);
        loginButton.setOnClickListener(this);
        numClearButton.setOnClickListener(this);
        codeClearButton.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
        phoneNumEdit.addTextChangedListener(numWatcher);
        codeEdit.addTextChangedListener(codeWatcher);
    }

    /**
     * Shows the loading dialog, replaces any previous FacebookLogin with a fresh one and starts
     * the read-permission login; the result arrives through the callback registered in
     * initLoginSdks.
     */
    private void startFacebookLogin() {
        showLoadingDialog();
        loginer = null;
        loginType = 45;
        loginer = new FacebookLogin();
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    /**
     * Creates the dialog lazily on first use and shows it only if it is not already visible and
     * the activity is alive.
     */
    private void showLoadingDialog() {
        ObjectUtils.runIfEmpty(loadingDialog, () -> loadingDialog = AppUtils.createNetworkDialog(this, getString(R.string.kk_loading)));
        ObjectUtils.ifNotEmpty(loadingDialog, dialog -> {
            if (!loadingDialog.isShowing() && AppUtils.isActivityAlive(this)) {
                loadingDialog.show();
            }
        });
    }

    /**
     * Dismisses only a visible dialog on a live activity, so it is harmless to call when no dialog
     * was ever created.
     */
    final void dismissLoadingDialog() {
        ObjectUtils.ifNotEmpty(loadingDialog, dialog -> {
            if (loadingDialog.isShowing() && AppUtils.isActivityAlive(this)) {
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the Facebook manager, which ignores request codes it did not
        // start.
        if (facebookCallbackManager != null) {
            facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 9001 && googleLoginHelper != null) {
            googleLoginHelper.onActivityResult(requestCode, resultCode, data, null);
        }
        // Result from the country picker started with request code 16; the picked dialing code
        // arrives as the "phoneNum" extra.
        if (requestCode == 16 && resultCode == RESULT_OK && data != null) {
            countryView.setText(getString(R.string.kk_country_num, String.valueOf(data.getStringExtra("phoneNum"))));
            countryCode = data.getStringExtra("phoneNum");
            String numStr = phoneNumEdit.getText().toString();
            // The error tip shows when the typed number already begins with the new code, e.g.
            // code "91" and input "919876..." gives prefix "91" and a visible tip; shorter input
            // hides it.
            if (numStr.length() >= countryCode.length()) {
                String areaStr = numStr.substring(0, countryCode.length());
                errorTipView.setVisibility(areaStr.equals(countryCode) ? View.VISIBLE : View.GONE);
            } else {
                errorTipView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Back never closes the screen directly; it opens the quit popup, whose confirm action calls
     * finish.
     */
    @Override
    public void onBackPressed() {
        trackEvent("98");
        showQuitPop();
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.kk_phone_login_fb:
                trackEvent("fb_login");
                startFacebookLogin();
                break;
            case R.id.kk_phone_login_google:
                trackEvent("google_login");
                startGoogleLogin();
                break;
            case R.id.kk_phone_login_back:
                onBackPressed();
                break;
            case R.id.kk_phone_login_country:
                trackEvent("country_click");
                startActivityForResult(new Intent(this, PhoneCountryActivity.class), 16);
                break;
            case R.id.kk_phone_login_rootview:
                // Tapping empty space hides the keyboard for both fields.
                AppUtils.hideKeyboardForText(this, codeEdit);
                AppUtils.hideKeyboardForText(this, phoneNumEdit);
                break;
            case R.id.kk_phone_login_send_msg:
                trackEvent("v_code_click");
                sendVerifyCode();
                break;
            case R.id.kk_phone_login_num_del:
                // Setting null text triggers numWatcher, which then hides the clear button and
                // disables the buttons.
                phoneNumEdit.setText(null);
                break;
            case R.id.kk_phone_login_code_del:
                codeEdit.setText(null);
                break;
            case R.id.kk_phone_login_btn:
                trackEvent("phone_login");
                showLoadingDialog();
                loginType = -4;
                // Sends the dialing code joined to the trimmed number, e.g. "91" and " 9876543210
                // " give "919876543210", with the trimmed code; the result returns in
                // onLoginResult.
                mPresenter.loginByPhone(countryCode + phoneNumEdit.getText().toString().trim(), codeEdit.getText().toString().trim());
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(PhoneLoginActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_phone_login);
        bindViews();
        initLoginSdks();
        showLoadingDialog();
        mPresenter.queryCityByIp(null);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ObjectUtils.ifNotEmpty(loadingDialog, dialog -> {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        });
        ObjectUtils.ifNotEmpty(phoneNumEdit, edit -> edit.removeTextChangedListener(numWatcher));
        ObjectUtils.ifNotEmpty(codeEdit, edit -> edit.removeTextChangedListener(codeWatcher));
        ObjectUtils.ifNotEmpty(callbackId, id -> {
            EventBus2.getInstance().unregister(callbackId);
            callbackId = null;
        });
        ObjectUtils.ifNotEmpty(loginer, login -> {
            loginer.destroy();
            loginer = null;
        });
        ObjectUtils.ifNotEmpty(facebookCallbackManager, manager -> {
            LoginManager.getInstance().unregisterCallback(facebookCallbackManager);
            facebookCallbackManager = null;
        });
        ObjectUtils.ifNotEmpty(googleLoginHelper, helper -> {
            googleLoginHelper.stopClient();
            googleLoginHelper.reset();
            googleLoginHelper = null;
        });
        ObjectUtils.ifNotEmpty(resendTimer, timer -> {
            resendTimer.cancel();
            resendTimer = null;
        });
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(PhoneLoginActivity.class.getName());
        super.onStart();
        // Disconnects the Google helper each time the screen starts, if one exists.
        ObjectUtils.ifNotEmpty(googleLoginHelper, helper -> googleLoginHelper.disconnect());
        NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     * Does nothing if the Google helper is null, for example after onDestroy.
     */
    public void startGoogleLogin() {
        if (googleLoginHelper != null) {
            googleLoginHelper.signIn();
        }
    }

    /**
     * Restarts a social login from a popup callback; only 45 and 48 are handled and any other
     * value does nothing.
     */
    private void retryLogin(int type) {
        switch (type) {
            case 45:
                startFacebookLogin();
                break;
            case 48:
                startGoogleLogin();
                break;
        }
    }

    @Override
    public void onPhoneCodeResult(TagCodeParser result) {
        dismissLoadingDialog();
        if (result.isSuccess()) {
            codeEdit.requestFocus();
            AppUtils.showShortToastById(R.string.kk_Verification_code_sent);
            resendTimer.start();
        } else {
            if (result.getResultCode() == 1220017L) {
                showTipsPop();
            } else {
                AppUtils.showShortToast(ErrorCodes.getMessage(result.getResultCode()));
            }
        }
    }

    private void trackEvent(String event) {
        StatisticsReporter.insertNormalPage("phone_login_page", event);
    }

    private void trackPhoneEvent(String event, String... subKeyValues) {
        StatisticsReporter.insertRemark("phone_login_page", event, subKeyValues);
    }

    /**
     * Logs "login_success" on success and "login_new_user" otherwise, naming the login type
     * through CommonConfig.
     */
    private void trackLoginResult(int loginType, boolean success) {
        trackPhoneEvent(success ? "login_success" : "login_new_user", "loginType", CommonConfig.OpenPlatform.nameForCode(loginType));
    }

    @Override
    public void onEvent(MessageEvent event) {
        dismissLoadingDialog();
        if (event.getType() == 10001013) {
            AppSettings.getInstance().setLoginType(loginType);
            if (event.getResultCode() == 0L) {
                trackPhoneEvent("phone_3rd_success", "loginType", String.valueOf(loginType));
                AppUtils.showShortToastById(R.string.kk_room_http_login_success);
                trackLoginResult(loginType, true);
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("Fragment", "live");
                startActivity(intent);
                finish();
            } else {
                if (event.getResultCode() == 1070103L) {
                    trackLoginResult(loginType, false);
                    goToOpenPlatformRegister();
                } else {
                    trackPhoneEvent("phone_3rd_failed", "reason",  String.valueOf(event.getResultCode()));
                    AppUtils.showShortToast(ErrorCodes.getMessage(event.getResultCode()));
                }
            }
        }
    }

    @Override
    public void onLoginResult(LoginResultParser result) {

        dismissLoadingDialog();

        if (result.isSuccess()) {
            try {
                JSONObject json = AppUtils.parseLoginToken(result.udpData);

                if (json != null && json.has("password") && json.has("userId")) {
                    String pwd = json.getString("password");
                    String userId = json.getString("userId");
                    String magic = AppUtils.buildMagicParams(userId, pwd);
                    // login
                    AppSettings.getInstance().setUserId(result.userInfo.getUserId());
                    AppSettings.getInstance().setMagicParams(magic);
                    AppSettings.getInstance().setLoginType(loginType);

                    AppUtils.showShortToastById(R.string.kk_room_http_login_success);

                    StatisticsReporter.reportUser(AppSettings.getInstance().getUserId(), true);
                    trackEvent("phone_login_success");
                    CallbackRegistry.getInstance().submitRequest(new BaseRequest() {
                        @Override
                        public int getRequestId() {
                            return -65501;
                        }
                    });
                    SyncCenter.getInstance().getState().setDirty(true);
                    if (result.isNew == 1) {
                        Intent intent = new Intent(this, RegSuccessActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, MainActivity.class);
                        startActivity(intent);
                    }
                    finish();
                } else {
                    DebugLog.debug(logTag, "server error:quick register has no phoneNumber1");
                }

            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.debug(logTag, "server error:quick register has no phoneNumber2");
            }
        } else {
            // These two result codes show the blacklist dialog with the server's description
            // instead of a toast.
            if (result.getResultCode() == 1130108L || result.getResultCode() == 1130104L) {
                AppUtils.showLoginBlackDialog(result.blackDesc);
            } else {
                trackPhoneEvent("phone_login_failed", "reason", String.valueOf(result.getResultCode()));
                AppUtils.showShortToast(ErrorCodes.getMessage(result.getResultCode()));
            }
        }
    }

    @Override
    public void onCityLoaded(GenericParser<GetCityByIp> result) {
        dismissLoadingDialog();
        if (result.isSuccess()) {
            for (int i = 0; i < CountryCode.getCountries().size(); i++) {
                if (CountryCode.getCountries().get(i).code.equals(City.getIsoCode(result.getValue().city).toUpperCase())) {
                    countryView.setText(getString(R.string.kk_country_num, String.valueOf(CountryCode.getCountries().get(i).num)));
                    countryCode = String.valueOf(CountryCode.getCountries().get(i).num);
                    break;
                }
            }
            if (TextUtils.isEmpty(countryCode)) {
                countryView.setText(getString(R.string.kk_country_num, String.valueOf(CountryCode.getCountries().get(0).num)));
                countryCode = String.valueOf(CountryCode.getCountries().get(0).num);
            }
        }
    }

    /**
     * Drives the send-code label during the resend wait; it reads and writes the activity's
     * counting flag and views.
     */
    private class ResendTimer extends CountDownTimer {
        public ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            counting = false;
            sendCodeView.setText(getString(R.string.kk_send));
            // Re-enables sending only for a number of at least six characters, the same limit
            // numWatcher uses, though untrimmed here.
            sendCodeView.setEnabled(!TextUtils.isEmpty(phoneNumEdit.getText().toString()) && phoneNumEdit.getText().toString().length() > 5);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            counting = true;
            // Rounds the remaining time to whole seconds and subtracts one, e.g. 59998 ms gives
            // round(59.998) = 60, minus 1 = 59 shown.
            int count = (int) (Math.round(millisUntilFinished / 1000.0) - 1);
            sendCodeView.setText(getString(R.string.kk_Resend_x, String.valueOf(count)));
            sendCodeView.setEnabled(false);
        }
    }

    /**
     * Keeps the code clear button and login button in step with the code field.
     */
    TextWatcher codeWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            codeClearButton.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            // Login is enabled only when the code is exactly six characters and the trimmed phone
            // number has at least six; any other state disables it.
            if (!TextUtils.isEmpty(s.toString().trim()) && !TextUtils.isEmpty(phoneNumEdit.getText().toString().trim()) && phoneNumEdit.getText().toString().trim().length() >= 6 && s.toString().length() == 6) {
                loginButton.setEnabled(true);
            } else {
                loginButton.setEnabled(false);
            }
            if (s.toString().trim().length() == 6) {
                trackEvent("v_code_edit");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Updates the number clear button, the send-code and login buttons and the country-prefix
     * error tip on each change of the number field.
     */
    TextWatcher numWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            numClearButton.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            // Sending needs at least six trimmed characters and no running countdown.
            if (!TextUtils.isEmpty(s.toString().trim()) && !counting && s.toString().trim().length() >= 6) {
                sendCodeView.setEnabled(true);
            } else {
                sendCodeView.setEnabled(false);
            }
            // Unlike codeWatcher, this only needs a non-empty code, not one of exactly six
            // characters.
            if (!TextUtils.isEmpty(s.toString().trim()) && !TextUtils.isEmpty(codeEdit.getText().toString().trim()) && s.toString().trim().length() >= 6) {
                loginButton.setEnabled(true);
            } else {
                loginButton.setEnabled(false);
            }
            if (s.toString().trim().length() == 6) {
                trackEvent("num_edit");
            }
            String inputtedPhone = s.toString();
            // Same prefix rule as onActivityResult: the tip shows while the typed number starts
            // with countryCode.
            if (inputtedPhone.length() >= countryCode.length()) {
                String checkStr = inputtedPhone.substring(0, countryCode.length());
                errorTipView.setVisibility(checkStr.equals(countryCode) ? View.VISIBLE : View.GONE);
            } else {
                errorTipView.setVisibility(View.GONE);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Hides both keyboards, builds the popup once and reuses it, and sets a fresh callback on
     * every show. Cancel just closes it, confirm closes the screen, and the third-party option
     * passes its code to retryLogin.
     */
    private void showQuitPop() {
        trackEvent("quit_pop_show");
        AppUtils.hideKeyboardForText(this, codeEdit);
        AppUtils.hideKeyboardForText(this, phoneNumEdit);
        if (quitPop == null) {
            XPopup.Builder builder = new XPopup.Builder(this);
            quitPop = (PhoneLoginQuitPop) new PhoneLoginQuitPop(this);
            builder.asCustom(quitPop);
        }
        if (quitPop != null) {
            quitPop.setCallback(new PhoneLoginQuitPop.QuitCallback() {
                @Override
                public void onCancel() {
                    quitPop.dismiss();
                }

                @Override
                public void onConfirm() {
                    quitPop.dismiss();
                    finish();
                }

                @Override
                public void onThirdPartyLogin(int code) {
                    quitPop.dismiss();
                    retryLogin(code);
                }
            });
            quitPop.show();
        }
    }

    /**
     * Built once with back-press and outside-touch dismissal turned off, so the popup closes only
     * through its callback, which retries the chosen social login.
     */
    private void showTipsPop() {
        trackEvent("get_phone_code_tips_show");
        AppUtils.hideKeyboardForText(this, codeEdit);
        AppUtils.hideKeyboardForText(this, phoneNumEdit);
        if (tipsPop == null) {
            XPopup.Builder builder = new XPopup.Builder(this);
            builder.dismissOnBackPressed(false);
            builder.dismissOnTouchOutside(false);
            tipsPop = (PhoneLoginTipsPop) new PhoneLoginTipsPop(this);
            builder.asCustom(tipsPop);
        }
        if (tipsPop != null) {
            tipsPop.setCallback(loginType -> {
                tipsPop.dismiss();
                retryLogin(loginType);
            });
            tipsPop.show();
        }
    }

    /**
     * Joins countryCode to the untrimmed number. If the number already starts with the dialing
     * code, a confirmation dialog shows the country label and number and only its positive button
     * sends the request; otherwise the code is requested at once. The result comes back in
     * onPhoneCodeResult.
     */
    private void sendVerifyCode() {
        // Built before any dialog opens, so the lambda below sends the number as it was when the
        // send button was tapped.
        String num = countryCode + "" + phoneNumEdit.getText().toString();
        String numStr = phoneNumEdit.getText().toString();
        if (numStr.length() >= countryCode.length()) {
            String areaStr = numStr.substring(0, countryCode.length());
            if (areaStr.equals(countryCode)) {
                SpanUtils spanUtils = new SpanUtils();
                spanUtils.append(getString(R.string.kk_verification_code_will_send_to));
                spanUtils.setForegroundColor(ResUtil.getColor2(R.color.kk_a8aab3));
                spanUtils.appendLine();
                spanUtils.append(countryView.getText().toString());
                spanUtils.setForegroundColor(ResUtil.getColor2(R.color.kk_323232));
                spanUtils.setFontSize(14);
                spanUtils.append(numStr);
                spanUtils.setForegroundColor(ResUtil.getColor2(R.color.kk_323232));
                SpannableStringBuilder styledText = spanUtils.create();
                MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(this);
                dialogBuilder.title(R.string.kk_Confirm_Phone_Number);
                dialogBuilder.content(styledText);
                dialogBuilder.contentGravity(GravityEnum.CENTER);
                dialogBuilder.positiveText(R.string.kk_confirm);
                dialogBuilder.positiveColor(getResources().getColor(R.color.kk_d9298b));
                dialogBuilder.onPositive((dialog, action) -> {
                    showLoadingDialog();
                    mPresenter.requestPhoneCode(num);
                });
                dialogBuilder.negativeText(R.string.kk_cancel);
                dialogBuilder.negativeColor(getResources().getColor(R.color.kk_a8aab3));
                dialogBuilder.onNegative((dialog, action) -> dialog.dismiss());
                dialogBuilder.build().show();
            } else {
                showLoadingDialog();
                mPresenter.requestPhoneCode(num);
            }
        } else {
            showLoadingDialog();
            mPresenter.requestPhoneCode(num);
        }
    }

    @Override
    public int getStatusBarColor() {
        return 0;
    }

    @Override
    public boolean isLightMode() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, PhoneLoginActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(PhoneLoginActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(PhoneLoginActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(PhoneLoginActivity.class.getName());
        super.onStop();
    }
}
