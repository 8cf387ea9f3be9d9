/*
 * Shows the user's sign-in accounts as a list of rows, each of which can be bound to or unbound
 * from the current account. On every resume, requestBoundAccounts fetches the bound type codes
 * from the server and buildBindItems rebuilds the rows from them. Tapping an unbound row starts
 * that platform's login. Its result reaches a callback (mUserInfo, mSignInCallback, the Instagram
 * listener, the Facebook Graph request or the WhatsApp EventMessage), which fills a
 * GenericInfoBean whose number is the row's type code and passes it to submitBind; on success the
 * row is marked bound and local state is saved. Tapping a bound row asks for confirmation and
 * sends an unbind request, whose result arrives in onEvent and clears the row and its stored
 * flags. The adapter's row list is the shared state that setItemBound, canUnbind and
 * storeLastBoundAccount read and change.
 */
package com.galmeto.meshow.main.accountbind;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.BaseResponse;
import com.galmeto.kkcommon.okhttp.bean.GenericInfoBean;
import com.galmeto.kkcommon.okhttp.bean.LoginWhatsAppBean;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.sns.ServerUrl;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.account.phone.change.PhoneNumBindActivity;
import com.galmeto.meshow.account.phone.change.PhoneNumChangeActivity;
import com.galmeto.meshow.account.social.GoogleSignInManager;
import com.galmeto.meshow.account.social.InstagramLoginManager;
import com.galmeto.meshow.account.social.TwitterLoginHelper;
import com.galmeto.meshow.main.more.ResetPassword;
import com.galmeto.meshow.main.more.SetPassword;
import com.galmeto.meshow.room.api.HttpManager2;
import com.galmeto.meshow.room.request.BoundAccountsRequest;
import com.galmeto.meshow.room.struct.TypedMessage48;
import com.galmeto.meshow.room.struct.TypedMessage50;
import com.galmeto.meshow.struct.BoundAccount;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the password-row click through View.OnClickListener and the account-row clicks through
 * the adapter's item listener. It also listens on two event buses: EventBus for the WhatsApp bind
 * message and EventBus2 for unbind results.
 */
@NBSInstrumented
public class AccountBindActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, EventBus2.CountryListener {

    /**
     * The change-password row; its text and visibility are set by updateBindViews.
     */
    private View mChangePwdLayout;
    private TextView mChangePwdText;
    /**
     * Divider shown and hidden together with the password row.
     */
    private View mBindLine;

    private RecyclerView mRecyclerView;

    private AccountBindAdapter mAdapter;
    /**
     * Cleared and refilled on each rebuild. It is null until initViews runs, so a server result
     * that arrives earlier is ignored by buildBindItems.
     */
    private List<AccountBindItem> mAccountBindItems;

    private GoogleSignInManager mGoogleSignInManager;
    private TwitterLoginHelper mTwitterLoginHelper;
    private InstagramLoginManager mInstagramLoginManager;

    /**
     * Assigned in initViews and again in initLoginHelpers, which runs later in onCreate, so the
     * instance held afterwards is the one from initLoginHelpers. onActivityResult forwards results
     * to that instance and onDestroy unregisters it.
     */
    private CallbackManager callbackManager;
    private KkProgressDialog kkProgressDialog;
    /**
     * Returned by EventBus2.addListener, and needed in onDestroy to remove this listener.
     */
    private String registrationId;

    /**
     * Receives the result that the Twitter helper extracts in onActivityResult. A null user hides
     * the loading dialog and shows an error toast. Otherwise it builds a bean with number 49
     * holding uid, nickname and avatar, and submits it for binding.
     */
    private TwitterLoginHelper.UserInfoCallback mUserInfo = user -> {
        if (user != null) {
            DebugLog.verbose(TAG, "llll obj = " + user.toString());
            String twitterUid = user.uid;
            String twitterUToken = user.token;
            // The auth pair is stored before the server request, so it is kept even if the bind
            // later fails.
            CommonSetting.getInstance().setTwitterAuth(twitterUid, twitterUToken);
            String twitterNickname = user.nickname;

            GenericInfoBean genericInfoBean = new GenericInfoBean();
            genericInfoBean.number = 49;
            genericInfoBean.firstText = twitterUid;
            genericInfoBean.secondText = twitterNickname;
            genericInfoBean.thirdText = user.avatar;

            submitBind(genericInfoBean);
        } else {
            hideLoading();
            AppUtils.showShortToast(getString(R.string.kk_facebook_get_uuid_error));
        }
    };

    /**
     * Google counterpart of mUserInfo. It is only invoked from onActivityResult for request code
     * 9001 and builds a bean with number 48 from uid, nickname and avatar.
     */
    private GoogleSignInManager.SignInCallback mSignInCallback = new GoogleSignInManager.SignInCallback() {
        @Override
        public void onSignInSuccess(TypedMessage48 typedMessage48) {
            if (typedMessage48 != null) {
                DebugLog.verbose(TAG, "obj = " + typedMessage48.toString());
                String uid = typedMessage48.uid;
                String token = typedMessage48.token;
                CommonSetting.getInstance().setGoogleAuth(uid, token);

                String nickname = typedMessage48.nickname;

                GenericInfoBean genericInfoBean = new GenericInfoBean();
                genericInfoBean.number = 48;
                genericInfoBean.firstText = uid;
                genericInfoBean.secondText = nickname;
                genericInfoBean.thirdText = typedMessage48.avatar;

                submitBind(genericInfoBean);
            } else {
                hideLoading();
                AppUtils.showShortToast(getString(R.string.kk_facebook_get_uuid_error));
            }
        }
    };

    /**
     * Returns silently when the manager is null, which is the case after onDestroy.
     */
    private void startInstagramLogin() {
        if (mInstagramLoginManager == null) {
            return;
        }
        mInstagramLoginManager.startLogin();
    }

    private void startTwitterLogin() {
        if (mTwitterLoginHelper == null) {
            return;
        }
        mTwitterLoginHelper.login();
    }

    /**
     * Only opens a WhatsApp share of the configured number with a prefilled text. The bind itself
     * happens later, when an EventMessage with code -65276 reaches onMessageEvent.
     */
    private void bindWhatsApp() {
        AppUtils.shareToWhatsApp(this, ServerUrl.LOGIN_WHATSAPP_NUM.getUrl(), getString(R.string.kk_bind_whatsapp_text));
    }

    /**
     * 取消绑定回调
     *
     * @param callBack 解绑结果
     */
    @Override
    public void onEvent(MessageEvent callBack) {
        // Runs first so the dialog opened by confirmUnbind closes for every event, including null
        // events and other ids.
        hideLoading();
        if (callBack == null) {
            return;
        }

        int msgId = callBack.getCode();
        long resultCode = callBack.getErrorCode();

        switch (msgId) {
            case 10001010:
                // storeLastBoundAccount below reads the rows' bound flags, but setItemBound changes the
                // row inside runOnUiThread. The scan sees this row as unbound only if that block
                // has already run, which happens at once when this callback arrives on the UI
                // thread.
                if (resultCode == 0) {
                    // The type in the event is the type of the row that was unbound. Row state,
                    // stored bound flag and platform flag are cleared before storeLastBoundAccount
                    // scans the rows.
                    int typeCode = callBack.getType();
                    setItemBound(typeCode, false);
                    saveBindState(typeCode, false);
                    resetBindFlag(typeCode);
                    storeLastBoundAccount(typeCode);
                    //更新绑定状态
                    AppUtils.showShortToast(getString(R.string.more_count_un_bind_success));
                } else {
                    // A non-zero result code is turned into a user message by ErrorCodes, and no
                    // row changes.
                    AppUtils.showShortToast(ErrorCodes.getMessage(resultCode));
                }

                break;

            default:
                break;
        }
    }

    /**
     * Sets the password row label according to whether a password exists, and shows that row only
     * for bind states -2 and -3. It is called after every row rebuild.
     */
    private void updateBindViews() {
        //修改密码 与密码是否已经设置是有关系的
        //修改绑定 与绑定有关系的
        if (!AppSettings.getInstance().hasPassword() || AppSettings.getInstance().needSetPassword()) {
            mChangePwdText.setText(R.string.kk_main_set_pwd_dialog_title);
        } else {
            mChangePwdText.setText(R.string.kk_count_bind_password);
        }

        // Any other bind state hides both the password row and its divider.
        if (AppSettings.getInstance().getBindState() == -2 || AppSettings.getInstance().getBindState() == -3) {
            mChangePwdLayout.setVisibility(View.VISIBLE);
            mBindLine.setVisibility(View.VISIBLE);
        } else {
            mChangePwdLayout.setVisibility(View.GONE);
            mBindLine.setVisibility(View.GONE);
        }
    }

    /**
     * Called from onResume, so the rows are refreshed after returning from the phone or password
     * screens. A failed or empty result leaves the current rows as they are; on first load the
     * adapter's progress-bar empty view then stays visible.
     */
    private void requestBoundAccounts() {
        TaskDispatcher.getInstance().submit(new BoundAccountsRequest(this, result -> {
            if (result.isSuccess() && result.getValue() != null && result.getValue().boundAccounts != null) {
                List<BoundAccount.BoundAccountsBean> boundAccounts = result.getValue().boundAccounts;
                List<Integer> typeList = new ArrayList<>();
                // Only the type code of each bound account is kept, because buildBindItems matches
                // rows by type.
                for (BoundAccount.BoundAccountsBean boundAccount : boundAccounts) {
                    typeList.add(boundAccount.type);
                }

                buildBindItems(typeList);
            }
        }));
    }

    /**
     * show loading dialog
     */
    private void showLoading() {
        // No dialog is shown for a finishing or destroyed activity.
        if (!AppUtils.isActivityAlive(this)) {
            return;
        }

        // The dialog is created once and reused, and the isShowing check makes repeated calls
        // harmless, as when onMessageEvent and submitBind both call this.
        if (kkProgressDialog == null) {
            kkProgressDialog = AppUtils.createNetworkDialog(this,getString(R.string.kk_loading));
        }

        if (!kkProgressDialog.isShowing()) {
            kkProgressDialog.show();
        }
    }

    @Override
    protected void onRestart() {
        // Calls to the instrumentation agent wrap each lifecycle super call and do not change the
        // activity's behaviour.
        NBSAppInstrumentation.activityRestartBeginIns(AccountBindActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(AccountBindActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(AccountBindActivity.class.getName());
        super.onStop();
    }

    /**
     * Works inside runOnUiThread so that adapter changes happen on the UI thread whichever thread
     * calls it. The row is found by indexOf with a probe item built from the type alone; a
     * negative index means no row has that type, and nothing changes.
     */
    private void setItemBound(int type, boolean bound) {
        runOnUiThread(() -> {
            int typeIndex = mAdapter.getData().indexOf(new AccountBindItem(type));
            if (typeIndex >= 0) {
                AccountBindItem accountBindItem = mAdapter.getItem(typeIndex);
                if (accountBindItem == null) {
                    return;
                }
                accountBindItem.bound = bound;
                // Refreshes only the changed row instead of rebuilding the list.
                mAdapter.refreshNotifyItemChanged(typeIndex);
            }
        });
    }

    /**
     * Stores the bound flag for the five platform codes. Other codes, including the phone row's
     * -4, are ignored.
     */
    private void saveBindState(int type, boolean bound) {
        switch (type) {
            case 45:
                AppSettings.getInstance().setFacebookBound(bound);
                break;

            case 48:
                AppSettings.getInstance().setGoogleBound(bound);
                break;

            case 49:
                AppSettings.getInstance().setTwitterBound(bound);
                break;

            case 61:
                CommonSetting.getInstance().setWhatsAppBound(bound);
                break;

            case 50:
                AppSettings.getInstance().setInstagramBound(bound);
                break;

            default:
                break;
        }
    }

    /**
     * Stores the login info of the last account that is still bound.
     */
    private void storeLastBoundAccount(int type) {
        // -1 skips the whole update.
        if (type == -1) {
            return;
        }

        // After this loop, type is the type of the last bound row in list order, or stays the
        // unbound type if no row is bound. Example: with WhatsApp (61) and Google (48) bound and
        // Facebook (45) unbound, the loop ends with 48. If the phone row (-4) is bound it is last,
        // so type becomes -4 and the switch falls to default.
        for (AccountBindItem accountBindItem : mAdapter.getData()) {
            if (accountBindItem.bound) {
                type = accountBindItem.type;
            }
        }

        switch (type) {
            case 45:
                String facebookid = AppSettings.getInstance().getFacebookId();
                String facebookemail = AppSettings.getInstance().getFacebookEmail();
                // Only a non-null id is stored. The email is saved with it and may be null.
                if (facebookid != null) {
                    AppSettings.getInstance().setBoundAccountInfo(facebookid, facebookemail, 45);
                }
                break;

            case 48:
                String googleuid = AppSettings.getInstance().getGoogleUid();
                // Google uses an emptiness check, so both null and "" skip the update.
                if (!TextUtils.isEmpty(googleuid)) {
                    AppSettings.getInstance().setBoundAccountInfo(googleuid, null, 48);
                }
                break;

            case 49:
                String twitterUid = AppSettings.getInstance().getTwitterUid();
                if (twitterUid != null) {
                    AppSettings.getInstance().setBoundAccountInfo(twitterUid, null, 49);
                }
                break;

            case 61:
                String whatsAppUid = CommonSetting.getInstance().getWhatsAppUid();
                if (whatsAppUid != null) {
                    AppSettings.getInstance().setBoundAccountInfo(whatsAppUid, null, 61);
                }
                break;

            case 50:
                String instagramUid = AppSettings.getInstance().getInstagramUid();
                if (instagramUid != null) {
                    AppSettings.getInstance().setBoundAccountInfo(instagramUid, null, 50);
                }
                break;

            default:
                break;
        }

    }

    /**
     * Clears platform-specific state after an unbind. For 61 the stored session id is cleared
     * instead of a bound flag.
     */
    private void resetBindFlag(int type) {
        switch (type) {
            case 45:
                AppSettings.getInstance().resetFacebookBound(false);
                break;

            case 48:
                AppSettings.getInstance().resetGoogleBound(false);
                break;

            case 49:
                AppSettings.getInstance().resetTwitterBound(false);
                break;

            case 61:
                CommonSetting.getInstance().clearSessionId();
                break;

            case 50:
                AppSettings.getInstance().resetInstagramBound(false);
                break;

            default:
                break;
        }
    }


    /**
     * 二个以上账号，才可以解绑账号
     */
    private boolean canUnbind() {
        // Counts every bound row, including the phone row. Example: Google plus phone gives 2, so
        // Google can be unbound; Google alone gives 1, so it cannot. onItemClick only asks this
        // for bound rows.
        int bindCount = 0;
        for (AccountBindItem accountBindItem : mAdapter.getData()) {
            if (accountBindItem.bound) {
                bindCount++;
            }
        }

        if (bindCount >= 2) {
            return true;
        }

        return false;
    }

    /**
     * hide loading dialog
     */
    private void hideLoading() {
        // Same liveness guard as showLoading. Dismissing a dialog that is not showing is skipped.
        if (!AppUtils.isActivityAlive(this)) {
            return;
        }

        if (kkProgressDialog != null && kkProgressDialog.isShowing()) {
            kkProgressDialog.dismiss();
        }
    }

    /**
     * Needs the access token left by a successful Facebook login; it is only called from the login
     * callbacks' onSuccess. The callback needs both a Graph object and a current Profile;
     * otherwise it hides the loading dialog and shows an error toast.
     */
    private void requestFacebookProfile() {
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),
                (object, response) -> {
                    if (object != null && Profile.getCurrentProfile() != null) {
                        DebugLog.verbose(TAG, "obj = " + object.toString());
                        // The Facebook user id becomes the bean's firstText and the first argument
                        // of setFacebookAuth.
                        String utoken = AccessToken.getCurrentAccessToken().getUserId();
                        String[] uids = parseFacebookIds(object);
                        // A null result means the JSON could not be parsed, and no bind is
                        // submitted.
                        if (uids == null) {
                            return;
                        }

                        String uid = uids[0];
                        String aFieldText = null;

                        // A second element exists only when parseFacebookIds found an entry whose
                        // app id matches its fixed string.
                        if (uids.length > 1) {
                            aFieldText = uids[1];
                        }

                        CommonSetting.getInstance().setFacebookAuth(utoken, aFieldText, uid);

                        String facebooknick = Profile.getCurrentProfile().getName();

                        // Bean for type 45: firstText is the user id, secondText the profile name,
                        // thirdText the comma-joined business ids.
                        GenericInfoBean genericInfoBean = new GenericInfoBean();
                        genericInfoBean.number = 45;
                        genericInfoBean.firstText = utoken;
                        genericInfoBean.secondText = facebooknick;
                        genericInfoBean.thirdText = uid;

                        submitBind(genericInfoBean);

                    } else {
                        hideLoading();
                        AppUtils.showShortToast(getString(R.string.kk_facebook_get_uuid_error));
                    }
                });
        Bundle parameters = new Bundle();
        // ids_for_business is parsed by parseFacebookIds; birthday and email are also stored
        // there.
        parameters.putString("fields", "ids_for_business,birthday,email,id,name,link");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Sets up the platform helpers as singletons bound to this activity. It runs from onCreate
     * after initViews, and onDestroy releases the helpers again.
     */
    private void initLoginHelpers() {
        mTwitterLoginHelper = TwitterLoginHelper.getInstance();
        mTwitterLoginHelper.init(this, null);

        mGoogleSignInManager = GoogleSignInManager.getInstance();
        mGoogleSignInManager.init(this);

        mInstagramLoginManager = InstagramLoginManager.getInstance();
        mInstagramLoginManager.init(this, null);
        // Instagram delivers its result through this listener instead of onActivityResult, and
        // builds a bean with number 50.
        mInstagramLoginManager.setSuccessListener(new InstagramLoginManager.LoginSuccessListener() {
            @Override
            public void onLoginSuccess(TypedMessage50 obj) {
                if (obj != null) {

                    GenericInfoBean genericInfoBean = new GenericInfoBean();
                    genericInfoBean.number = 50;
                    genericInfoBean.firstText = obj.uid;
                    genericInfoBean.secondText = obj.nickname;
                    genericInfoBean.thirdText = obj.avatar;

                    submitBind(genericInfoBean);
                } else {
                    hideLoading();
                    AppUtils.showShortToast(getString(R.string.kk_facebook_get_uuid_error));
                }
            }
        });

        // Replaces the callback manager made in initViews with a new one that has its own
        // registration. This callback adds logging, and on errors shows a dialog instead of a
        // toast.
        callbackManager = CallbackManager.Factory.create();
        // Callback registration
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                String token = loginResult.getAccessToken().getToken();
                DebugLog.verbose(TAG, "facebook Login success");
                DebugLog.verbose(TAG, "token str = " + token);
                DebugLog.verbose(TAG, "token userId = " + loginResult.getAccessToken().getUserId());
                requestFacebookProfile();
            }

            @Override
            public void onCancel() {
                DebugLog.verbose(TAG, "Login cancel");
                AppUtils.showShortToastById(R.string.cancel_login);
            }

            @Override
            public void onError(FacebookException exception) {
                AppUtils.showInfoDialog(AccountBindActivity.this, getString(R.string.kk_facebook_connect_error));
            }
        });
    }

    /**
     * Creates the adapter and list that the other methods rely on, so it must run before anything
     * that touches mAdapter.
     */
    private void initViews() {
        initTitleBar(getString(R.string.kk_count_bind_guard));
        // Registers before the rows exist; unbind results arriving early find no row in
        // setItemBound.
        registrationId = EventBus2.getInstance().addListener(this);
        mAccountBindItems = new ArrayList<>();

        mChangePwdText = (TextView) this.findViewById(R.id.kk_account_bind_change_pwd_text);
        mChangePwdLayout = this.findViewById(R.id.kk_account_bind_change_pwd_layout);
        mBindLine = this.findViewById(R.id.kk_account_bind_line);
        mChangePwdLayout.setOnClickListener(this);
        mRecyclerView = (RecyclerView) this.findViewById(R.id.kk_account_bind_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new AccountBindAdapter();
        // The progress bar shows until the first setNewData replaces the empty list.
        mAdapter.setEmptyView(new AnimProgressBar(this));

        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        callbackManager = CallbackManager.Factory.create();
        // Callback registration
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                requestFacebookProfile();
            }

            @Override
            public void onCancel() {
                AppUtils.showShortToastById(R.string.cancel_login);
            }

            @Override
            public void onError(FacebookException exception) {
                AppUtils.showShortToast(getString(R.string.kk_error_weibo_server));
            }
        });
    }

    /**
     * Asks for the public_profile and email permissions. The login result comes back through
     * onActivityResult, then callbackManager, then the registered FacebookCallback.
     */
    private void loginWithFacebook() {
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    private void startGoogleLogin() {
        if (mGoogleSignInManager == null) {
            return;
        }
        mGoogleSignInManager.signIn();
    }

    /**
     * Every result is passed to the Facebook callback manager and to the Twitter helper. The
     * Google manager only receives request code 9001.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        if (mTwitterLoginHelper != null) {
            mTwitterLoginHelper.onActivityResult(requestCode, resultCode, data, mUserInfo);
        }

        if (mGoogleSignInManager != null && requestCode == 9001) {
            mGoogleSignInManager.onActivityResult(requestCode, resultCode, data, mSignInCallback);
        }

        // These checks apply to results from any activity started here. Code 1 opens UserLogin and
        // finishes this screen with result 10; code 2 finishes it with result 10 only.
        if (resultCode == 1) {
            startActivityForResult(new Intent(this, UserLogin.class), 2);
            setResult(10);
            finish();
        } else if (resultCode == 2) {
            setResult(10);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v,this);
        if (v.getId() == R.id.kk_account_bind_change_pwd_layout) {
            //检测是否有邮箱、绑定手机
            if (AppSettings.getInstance().hasPassword() && !AppSettings.getInstance().needSetPassword()) {
                startActivityForResult(new Intent(this, ResetPassword.class), 1);
                StatisticsReporter.insertNormalPage(this, "162", "16203");
            } else {
                startActivity(new Intent(this, SetPassword.class));
            }

        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * EventBus registration comes first, and initViews must precede initLoginHelpers because the
     * helpers' callbacks use the adapter through submitBind.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(AccountBindActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_account_bind);
        EventBus.register(this);

        initViews();

        initLoginHelpers();

        reportPage("99");

        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Undoes each registration made in onCreate and initViews, then releases the helpers. The null
     * checks in the start methods rely on these fields being nulled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
        LoginManager.getInstance().unregisterCallback(callbackManager);
        EventBus2.getInstance().removeListener(registrationId);

        callbackManager = null;

        if (mTwitterLoginHelper != null) {
            mTwitterLoginHelper.release();
            mTwitterLoginHelper = null;
        }

        if (mGoogleSignInManager != null) {
            mGoogleSignInManager.reset();
            mGoogleSignInManager = null;
        }

        if (mInstagramLoginManager != null) {
            mInstagramLoginManager.reset();
            mInstagramLoginManager = null;
        }

        mUserInfo = null;
        mSignInCallback = null;
    }

    /**
     * Reports the tap, then dispatches it. The phone row goes straight to the phone screens. A
     * bound row is unbound after confirmation, but only when at least two rows are bound. An
     * unbound row shows the loading dialog and starts the matching login.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        AccountBindItem accountBindItem = mAdapter.getItem(position);
        if (accountBindItem == null) {
            return;
        }
        int type = accountBindItem.type;
        reportEvent("bind_click", "type", CommonConfig.OpenPlatform.nameForCode(type));

        // The phone row skips the canUnbind check, so it can be opened even when it is the only
        // bound row.
        if (type == -4) {
            openPhoneBind(accountBindItem);
            return;
        }

        if (accountBindItem.bound) {
            if (!canUnbind()) {
                //您只绑定一个账号，解绑后将无法登录该账号，请绑定其它账号后再解绑。
                AppUtils.showShortToastById(R.string.more_count_un_bind_failed_un);
                return;
            }
        }

        if (accountBindItem.bound) {
            confirmUnbind(accountBindItem);
        } else {
            // The dialog stays open until a login callback, submitBind or an error path hides it.
            showLoading();
            switch (type) {
                case 45:
                    loginWithFacebook();
                    break;

                case 48:
                    startGoogleLogin();
                    break;

                case 49:
                    startTwitterLogin();
                    break;

                // WhatsApp gets no login callback here, so the dialog is hidden at once; the
                // result comes later through onMessageEvent.
                case 61:
                    hideLoading();
                    bindWhatsApp();
                    break;

                case 50:
                    startInstagramLogin();
                    break;

                default:
                    hideLoading();
                    break;
            }
        }
    }

    /**
     * Delivered on the main thread. Code -65276 carrying a LoginWhatsAppBean submits a bind with
     * number 61, using firstText as the uuid and fourthText as the session id. Any other payload
     * is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage eventMessage) {
        switch (eventMessage.code) {
            case -65276:
                if (eventMessage.data == null) {
                    return;
                }
                if (eventMessage.data instanceof LoginWhatsAppBean) {
                    showLoading();
                    LoginWhatsAppBean whatsAppBean = (LoginWhatsAppBean) eventMessage.data;
                    GenericInfoBean infoBean = new GenericInfoBean();
                    infoBean.firstText = whatsAppBean.uuid;
                    infoBean.fourthText = whatsAppBean.sessionId;
                    infoBean.number = 61;
                    submitBind(infoBean);
                }

                break;

            default:
                break;
        }
    }

    /**
     * Refetching here also rebuilds the phone row from the stored number after the phone screens
     * close.
     */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AccountBindActivity.class.getName());
        super.onResume();
        requestBoundAccounts();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Every page and event report uses the page id "162".
     */
    private void reportPage(String code) {
        StatisticsReporter.insertNormalPage("162", code);
    }

    /**
     * On confirm, it shows loading and sends the unbind request for the row's type. The result
     * arrives in onEvent, which hides the loading dialog. Cancel only dismisses the dialog.
     */
    private void confirmUnbind(AccountBindItem accountBindItem) {
        //你确定要解除绑定第三方平台'platform'吗？
        AppUtils.showDialogFull(this, null, getString(R.string.kk_un_bind_platform, accountBindItem.name), getString(R.string.not_bind_phone),
                (dialog, which) -> {
                    dialog.dismiss();
                    showLoading();
                    HttpManager2.getInstance().unBindAccountAll(accountBindItem.type);
                },
                getString(R.string.kk_cancel), (dialog, which) -> dialog.dismiss(), true);
    }

    /**
     * Shows loading (a no-op if it is already shown) and sends the bean. On success, the row, the
     * bound flag and the account info are updated in that order, followed by a toast and a report.
     * On error, the server message is shown and no state changes.
     */
    private void submitBind(final GenericInfoBean info) {
        showLoading();
        ApiManager.getInstance().bindAccount(info, new ApiCallback<BaseResponse>() {

            @Override
            public void onSuccess(BaseResponse response) {
                hideLoading();

                String account = info.secondText;
                setItemBound(info.number, true);
                saveBindState(info.number, true);
                saveBoundAccount(info);

                AppUtils.showShortToast(getString(R.string.kk_account_bind_successfully));
                reportEvent("bind_success", "type", CommonConfig.OpenPlatform.nameForCode(info.number));
            }

            @Override
            public void onError(long code, String msg) {
                hideLoading();
                AppUtils.showShortToast(msg);
            }
        });
    }

    /**
     * Rows are rebuilt in a fixed order: WhatsApp, Instagram, Google, Facebook, phone.
     * storeLastBoundAccount depends on this order. indexOf(61) boxes to Integer and matches by value. The
     * phone row's state comes from the locally stored number, not from the server list.
     */
    private void buildBindItems(List<Integer> boundAccounts) {
        // Null only before initViews has created the list.
        if (mAccountBindItems == null) {
            return;
        }

        mAccountBindItems.clear();

        // Each platform row is bound when its type code appears in the server list.
        AccountBindItem whatsAppAccount = new AccountBindItem(61, boundAccounts.indexOf(61) >= 0, getString(R.string.kk_login_whatsapp), R.drawable.kk_bind_whatsapp_icon, R.drawable.kk_bind_un_whatsapp_icon);
        mAccountBindItems.add(whatsAppAccount);

        AccountBindItem instagramAccount = new AccountBindItem(50, boundAccounts.indexOf(50) >= 0, getString(R.string.kk_login_instagram), R.drawable.kk_bind_ins_icon, R.drawable.kk_bind_un_ins_icon);
        mAccountBindItems.add(instagramAccount);

        AccountBindItem googleAccount = new AccountBindItem(48, boundAccounts.indexOf(48) >= 0, getString(R.string.kk_login_google), R.drawable.kk_bind_google_icon, R.drawable.kk_bind_un_google_icon);
        mAccountBindItems.add(googleAccount);

        AccountBindItem fbAccount = new AccountBindItem(45, boundAccounts.indexOf(45) >= 0, getString(R.string.kk_login_facebook), R.drawable.kk_bind_fb_icon, R.drawable.kk_bind_un_fb_icon);
        mAccountBindItems.add(fbAccount);

        // The phone row is bound when a phone number is stored locally, and uses the same icon in
        // both states.
        AccountBindItem phoneAccount = new AccountBindItem(-4, !TextUtils.isEmpty(CommonSetting.getInstance().getPhoneNum()), getString(R.string.kk_Phone), R.drawable.kk_bind_phone_icon, R.drawable.kk_bind_phone_icon);
        mAccountBindItems.add(phoneAccount);

        // Replacing the data also removes the progress-bar empty view.
        mAdapter.setNewData(mAccountBindItems);

        // Runs after every rebuild, so the password row follows the latest stored settings.
        updateBindViews();
    }

    /**
     * For 48, 45, 49 and 50 it stores the bean's secondText. For 61 it stores firstText and
     * fourthText, and also clears nothing. A null bean or any other number does nothing.
     */
    private void saveBoundAccount(GenericInfoBean info) {
        if (info == null) {
            return;
        }

        switch (info.number) {
            case 48:
                AppSettings.getInstance().setGoogleUid(info.secondText);
                break;

            case 45:
                AppSettings.getInstance().setFacebookUid(info.secondText);
                break;

            case 49:
                AppSettings.getInstance().setTwitterUid(info.secondText);
                break;

            case 61:
                CommonSetting.getInstance().setAFieldText(info.firstText);
                CommonSetting.getInstance().setSessionId(info.fourthText);
                break;

            case 50:
                AppSettings.getInstance().setInstagramUid(info.secondText);
                break;

            default:
                break;
        }
    }

    /**
     * Joins every business id with commas and picks the id whose app id matches a fixed string.
     * Example: entries "a" (other app) and "b" (matching app) give ["a,b", "b"]; with no match it
     * gives ["a,b"]. Any JSONException, such as a missing ids_for_business, data or app key,
     * returns null before birthday and email are stored.
     */
    private String[] parseFacebookIds(JSONObject jsonObject) {
        JSONObject idsForBusinessObj;
        String[] ids = null;
        StringBuilder sb = new StringBuilder();
        String accountId = null;
        try {
            idsForBusinessObj = jsonObject.getJSONObject("ids_for_business");
            if (idsForBusinessObj != null) {
                JSONArray idsArray = idsForBusinessObj.getJSONArray("data");
                for (int i = 0; i < idsArray.length(); i++) {
                    JSONObject idsObj = (JSONObject) idsArray.get(i);
                    sb.append(idsObj.getString("id"));
                    if (i + 1 < idsArray.length()) {
                        sb.append(",");
                    }

                    JSONObject appObj = idsObj.getJSONObject("app");

                    if (appObj != null && appObj.has("id")) {

                        // A later matching entry overwrites an earlier one.
                        if ("YOUR_FACEBOOK_APP_ID".equals(appObj.getString("id")))
                            accountId = idsObj.getString("id");
                    }
                }
            }

            // optString gives "" for missing keys, and that value is stored as it is.
            String birthday = jsonObject.optString("birthday");
            String email = jsonObject.optString("email");

            AppSettings.getInstance().setFacebookBirthday(birthday);
            AppSettings.getInstance().setFacebookEmail(email);
        } catch (JSONException e) {
            return null;
        }

        if (TextUtils.isEmpty(accountId)) {
            ids = new String[]{sb.toString()};
        } else {
            ids = new String[]{sb.toString(), accountId};
        }

        return ids;
    }

    /**
     * An unbound phone row reports a click and opens PhoneNumBindActivity; a bound one opens
     * PhoneNumChangeActivity. The row is refreshed by the next onResume fetch.
     */
    private void openPhoneBind(AccountBindItem accountBindItem) {
        if (!accountBindItem.bound) {
            StatisticsReporter.insertNormalPage("162", "bind_phone_click");
            Intent intent = new Intent(this, PhoneNumBindActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, PhoneNumChangeActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Extra parameters are passed as key/value strings, for example "type" followed by the
     * platform name.
     */
    private void reportEvent(String type, String... param) {
        StatisticsReporter.insertRemark("162", type, param);
    }

    /**
     * Records the key press for instrumentation, then keeps the default key handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,AccountBindActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }
}
