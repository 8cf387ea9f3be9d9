/*
 * Activity that completes sign-up through a third-party platform. It receives a serialized
 * OpenPlatformLogin in the intent, asks it for the user's profile, then asks it to register, and
 * it learns the result of each step from events delivered by EventBus2. Profile-fetch results
 * arrive as type 301 or as one of the types 2109 and 2111 to 2115. A success leads to register,
 * and a failure leads to a retry dialog. A register result of type 10001006 either offers a
 * register retry, or syncs the session, logs the registration and opens RegSuccessActivity. The
 * loginer, the status views and syncingMessage are shared by onCreate, onEvent and the dialog
 * callbacks.
 */
package com.galmeto.meshow.account.openplatform;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.lxj.xpopup.R;
import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.account.ActionPresenter;
import com.galmeto.meshow.account.FacebookLogin;
import com.galmeto.meshow.account.InstagramLogin;
import com.galmeto.meshow.account.LoginRequestPresenter;
import com.galmeto.meshow.account.RegSuccessActivity;
import com.galmeto.meshow.account.TwitterLogin;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.room.struct.TypedMessage20;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;

@NBSInstrumented
public class OpenPlatformRegister extends BaseActivity implements EventBus2.CountryListener {
    /**
     * Status text shown while the profile is being fetched. It is set in onCreate from the
     * platform code and restored each time a retry starts. It stays null for a platform code the
     * switch does not list.
     */
    private  String syncingMessage;
    private TextView statusText;
    private ProgressBar progressBar;
    /**
     * Login strategy taken from the intent extra "loginer". onDestroy calls destroy on it and then
     * clears it.
     */
    private OpenPlatformLogin loginer;

    /**
     * Key returned by the EventBus2 registration, needed to unregister in onDestroy.
     */
    private String callbackKey;

    /**
     * Offers to retry the profile fetch, or closes the activity on cancel. Retry shows the spinner
     * and syncing text again before calling fetchUserInfo, so the screen reflects the new attempt.
     */
    private void showRetryDialog() {
        KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(this);
        builder.setTitle(R.string.app_name);
        builder.setMessage(getString(com.galmeto.sktv.R.string.get_userinfo_failed));
        builder.setPositiveButton(com.galmeto.sktv.R.string.kk_retry, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                progressBar.setVisibility(View.VISIBLE);
                statusText.setText(syncingMessage);
                ObjectUtils.ifNotEmpty(loginer, l -> loginer.fetchUserInfo(OpenPlatformRegister.this));
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(com.galmeto.sktv.R.string.kk_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                finish();
            }
        });
        builder.create().show();

    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The tracing agent needs a start before super.onCreate and an end marker on every exit
        // path, which is why the early return below also calls activityCreateEndIns.
        NBSTraceEngine.startTracing(OpenPlatformRegister.class.getName());
        super.onCreate(bundle);
        setContentView(com.galmeto.sktv.R.layout.kk_openpaltform_registe);

        // The extra is read as Serializable. Anything that is not an OpenPlatformLogin leaves
        // loginer null, and the activity then shows an init-failure dialog instead of continuing.
        Object obj = getIntent().getSerializableExtra("loginer");
        if (obj instanceof OpenPlatformLogin) {
            loginer = (OpenPlatformLogin) obj;
        }

        if (loginer == null) {
            AppUtils.showRoomErrorDialog(this, com.galmeto.sktv.R.string.kk_init_failed);
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }

        // Registering must come before fetchUserInfo so that the event carrying the fetch result
        // is delivered to onEvent.
        callbackKey = EventBus2.getInstance().register(this);
        progressBar = (ProgressBar) findViewById(com.galmeto.sktv.R.id.reg_progress);
        statusText = (TextView) findViewById(com.galmeto.sktv.R.id.reg_txt);
        if (loginer != null) {
            loginer.fetchUserInfo(this);
        } else {
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        ImageView logoView = (ImageView) findViewById(com.galmeto.sktv.R.id.loading_logo);

        // Stays 0 when the platform code matches no case below, and is then passed to
        // setImageResource as 0.
        int logoRes = 0;

        // Each listed platform code picks a message made of the syncing prefix plus the platform
        // name, together with that platform's logo. For example, code 49 gives the prefix followed
        // by the Twitter name string and the tw logo.
        switch (loginer.getPlatformType()) {
            case 45:
                syncingMessage = getString(com.galmeto.sktv.R.string.reg_userinfo_syncing)+getString(com.galmeto.sktv.R.string.kk_login_facebook);

                logoRes = com.galmeto.sktv.R.drawable.kk_platform_register_fb;
                break;
            case 61:
                syncingMessage = getString(com.galmeto.sktv.R.string.reg_userinfo_syncing)+getString(com.galmeto.sktv.R.string.kk_login_whatsapp);
                logoRes = com.galmeto.sktv.R.drawable.kk_platform_register_whatsapp;
                break;
            case 49:
                syncingMessage = getString(com.galmeto.sktv.R.string.reg_userinfo_syncing)+getString(com.galmeto.sktv.R.string.kk_login_twitter);
                logoRes = com.galmeto.sktv.R.drawable.kk_platform_register_tw;
                break;
            case 48:
                syncingMessage = getString(com.galmeto.sktv.R.string.reg_userinfo_syncing)+getString(com.galmeto.sktv.R.string.kk_login_google);
                logoRes = com.galmeto.sktv.R.drawable.kk_platform_register_google;
                break;
            case 50:
                syncingMessage = getString(com.galmeto.sktv.R.string.reg_userinfo_syncing)+getString(com.galmeto.sktv.R.string.kk_login_instagram);
                logoRes = com.galmeto.sktv.R.drawable.kk_platform_register_ins;
                break;
        }
        statusText.setText(syncingMessage);

        logoView.setImageResource(logoRes);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus2 so that events stop arriving for this activity, then lets the
        // loginer release its resources.
        super.onDestroy();
        EventBus2.getInstance().unregister(callbackKey);
        callbackKey = null;

        if (loginer != null) {
            loginer.destroy();
            loginer = null;
        }
    }

    /**
     * Drives the flow by event type. Type 301 and types 2109 to 2115 report a profile fetch, and
     * 10001006 reports the register call. Events of any other type are only logged.
     */
    @Override
    public void onEvent(MessageEvent event) {
        DebugLog.info("OpenPlatformRegisting", "onMsg->" + event.getType());
        // For 301, only result code -1 counts as a failure. Any other code moves straight on to
        // register.
        if (event.getType() == 301) {
            if (event.getResultCode() == -1) {
                progressBar.setVisibility(View.GONE);
                statusText.setText(com.galmeto.sktv.R.string.get_userinfo_failed);
                // Besides hiding the spinner, this path puts the failure message into the status
                // text before the retry dialog opens.
                KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(this);
                builder.setTitle(R.string.app_name);
                builder.setMessage(getString(com.galmeto.sktv.R.string.get_userinfo_failed));
                builder.setPositiveButton(com.galmeto.sktv.R.string.kk_retry, (dialog, whichButton) -> {
                    progressBar.setVisibility(View.VISIBLE);
                    statusText.setText(syncingMessage);
                    ObjectUtils.ifNotEmpty(loginer, l -> loginer.fetchUserInfo(OpenPlatformRegister.this));
                    dialog.dismiss();
                });
                builder.setNegativeButton(com.galmeto.sktv.R.string.kk_cancel, (dialog, whichButton) -> {
                    finish();
                });
                builder.create().show();
            } else {
                DebugLog.warn("OpenPlatformRegisting", "get userinfo success and register");
                ObjectUtils.ifNotEmpty(loginer, l -> loginer.register(OpenPlatformRegister.this));
            }
        } else if (event.getType() == 10001006) {
            if (event.getResultCode() != 0) {
                progressBar.setVisibility(View.GONE);
                statusText.setText(event.getMessage());
                AppUtils.showDialogFull(OpenPlatformRegister.this, null, ErrorCodes.getErrorMessage(event.getResultCode()),
                        getString(com.galmeto.sktv.R.string.kk_retry), (dialog, which) -> {
                            progressBar.setVisibility(View.VISIBLE);
                            statusText.setText(syncingMessage);
                            ObjectUtils.ifNotEmpty(loginer, l -> loginer.register(OpenPlatformRegister.this));
                            dialog.dismiss();
                        },
                        getString(com.galmeto.sktv.R.string.kk_cancel), (dialog, which) -> {
                            finish();
                        }, false);
            } else {
                // On success the session is synced first. The registration is then logged under
                // the name nameForCode gives the platform code, but only when that name is
                // non-empty.
                AppSettings.getInstance().syncUserSession();
                ObjectUtils.ifNotEmpty(loginer, l -> {
                    // 记录事件
                    String regType = CommonConfig.OpenPlatform.nameForCode(loginer.getPlatformType());
                    DebugLog.verbose("OpenPlatformRegisting", "log event facebook regType = " + regType);
                    if (!TextUtils.isEmpty(regType)) {
                        reportFacebookRegistration(regType);
                    }
                });
                AppSettings.getInstance().setJustRegistered(true);
                // The event's int value is forwarded as canInvite. backClass and roomId are
                // forwarded only when present, with a roomId of 0 treated as absent.
                int canInvite = event.getIntValue();
                Intent intent = new Intent(OpenPlatformRegister.this, RegSuccessActivity.class);
                String backClass = getIntent().getStringExtra("backClass");
                long roomId = getIntent().getLongExtra("roomId", 0);
                if (backClass != null) {
                    intent.putExtra("backClass", backClass);
                }
                if (roomId != 0) {
                    intent.putExtra("roomId", roomId);
                }
                // A room list in the event data is copied into a new ArrayList before it goes into
                // the intent. Data that is not an ArrayList is ignored.
                if (event.getData() != null && event.getData() instanceof ArrayList) {
                    ArrayList roomList = new ArrayList<>((ArrayList) event.getData());
                    DebugLog.info("OpenPlatformRegisting", "roomList->" + roomList.size());
                    intent.putExtra("rooms", roomList);
                }
                intent.putExtra("canInvite", canInvite);
                intent.putExtra(UserLogin.LOGIN_FROM, getIntent().getStringExtra(UserLogin.LOGIN_FROM));
                // finish after startActivity removes this screen, so going back from the next
                // screen does not return to the sync spinner.
                startActivity(intent);
                finish();
            }
        } else if (event.getType() == 2109) {
            // Succeeds only with code 0, a TypedMessage20 payload and a loginer that is a
            // LoginRequestPresenter. Anything else shows the retry dialog.
            if (event.getResultCode() == 0 &&
                    event.getData() != null &&
                    event.getData() instanceof TypedMessage20 &&
                    loginer != null && loginer instanceof LoginRequestPresenter) {
                TypedMessage20 msg = (TypedMessage20) event.getData();
                LoginRequestPresenter login = (LoginRequestPresenter) loginer;
                DebugLog.info("OpenPlatformRegisting", "getToken==" + msg.token);
                // The incoming message replaces the presenter's info, but its token is first
                // overwritten with the token the presenter already holds, so that token survives
                // setInfo.
                msg.token = login.getInfo().token;
                DebugLog.info("OpenPlatformRegisting", "getToken==" + msg.token);

                login.setInfo(msg);

                //注册
                login.register(this);
            } else {
                progressBar.setVisibility(View.GONE);
                showRetryDialog();
            }

        } else if (event.getType() == 2111) {
            // A missing current Facebook profile counts as a fetch failure. Otherwise the
            // profile's name is copied into the Facebook login info before register.
            if (Profile.getCurrentProfile() == null) {
                progressBar.setVisibility(View.GONE);
                showRetryDialog();
            } else if (loginer != null && loginer instanceof FacebookLogin) {
                FacebookLogin facebookLogin = (FacebookLogin) loginer;
                facebookLogin.getLoginInfo().name = Profile.getCurrentProfile().getName();
                facebookLogin.register(this);
            }
        } else if (event.getType() == 2112) {
            // Only code 0 together with a non-null loginer reaches register. The return keeps that
            // path from falling through to the failure handling below.
            if (event.getResultCode() == 0) {
                if (loginer != null) {
                    loginer.register(this);
                    return;
                }
            }
            progressBar.setVisibility(View.GONE);
            showRetryDialog();

        } else if (event.getType() == 2113) {
            // The 2113, 2114 and 2115 branches follow one rule. Code 0 and a loginer of the
            // expected type (TwitterLogin, InstagramLogin or ActionPresenter) lead to register,
            // and anything else leads to the retry dialog.
            if (event.getResultCode() != 0 || loginer == null || !(loginer instanceof TwitterLogin)) {
                progressBar.setVisibility(View.GONE);
                showRetryDialog();
            } else {
                TwitterLogin login = (TwitterLogin) loginer;
                login.register(this);
            }

        } else if (event.getType() == 2114) {
            if (event.getResultCode() != 0 || loginer == null || !(loginer instanceof InstagramLogin)) {
                progressBar.setVisibility(View.GONE);
                showRetryDialog();
            } else {
                InstagramLogin login = (InstagramLogin) loginer;
                login.register(this);
            }
        } else if (event.getType() == 2115) {
            if (event.getResultCode() != 0 || loginer == null || !(loginer instanceof ActionPresenter)) {
                progressBar.setVisibility(View.GONE);
                showRetryDialog();
            } else {
                ActionPresenter acp = (ActionPresenter) loginer;
                acp.register(this);
            }
        }
    }


    /**
     * Logs the completed registration to Facebook app events and the statistics reporter.
     */
    public void reportFacebookRegistration(String regType) {
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        Bundle parameters = new Bundle();
        // regType is the platform name from CommonConfig.OpenPlatform, which the caller has
        // already checked is non-empty.
        parameters.putString("fb_registration_method", regType);
        /* The parameter "fb_registration_method" indicates the method the user
         * signed up for your app, eg. by username, via Facebook, and so on. */
        logger.logEvent("fb_mobile_complete_registration", parameters);

        StatisticsReporter.insertRemark("25",
                "2411",
                new String[]{"fb_registration_method", regType});

    }

    /**
     * Records the key press with the tracing agent, then keeps the default key handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, OpenPlatformRegister.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * This and the lifecycle overrides below wrap the superclass call in tracing-agent markers.
     * Each still calls super, so activity behaviour is unchanged.
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(OpenPlatformRegister.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(OpenPlatformRegister.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(OpenPlatformRegister.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(OpenPlatformRegister.class.getName());
        super.onStop();
    }
}
