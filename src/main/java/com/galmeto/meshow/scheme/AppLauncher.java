/*
 * Entry activity for notification taps and incoming links: it makes sure the application is
 * initialized and then sends the intent to one destination. A notify_info extra wins and goes to
 * NotificationRouter. Otherwise the data URI is matched by scheme and host to a web-link handler,
 * an app-link router, an in-app route, or an in-app web page. The two web-host handlers work
 * asynchronously behind a loading dialog and close the activity through finishListener, while the
 * other branches call finish directly. Each lifecycle override brackets the platform call with
 * tracing hooks from the monitoring library.
 */
package com.galmeto.meshow.scheme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.LauncherSource;
import com.galmeto.kkcommon.callback.VoidCallback;
import com.galmeto.kkcommon.struct.NotifyInfo;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.MeshowApp;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.io.Serializable;
import java.util.HashMap;

@NBSInstrumented
public class AppLauncher extends Activity {

	private static final String TAG = AppLauncher.class.getSimpleName();

    private KkProgressDialog loadingDialog;

	/**
	 * Handed to the routers as their completion callback, so the loading dialog shown for the
	 * asynchronous branches is dismissed before the activity finishes.
	 */
	private VoidCallback finishListener = () -> {
        hideLoading();
        finish();
    };


    /**
     * Returns early when the activity is no longer alive, and does nothing if the dialog was never
     * created or is already hidden.
     */
    private void hideLoading() {
        if (!AppUtils.isActivityAlive(this)) {
            return;
        }

        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void initApp() {
        DebugLog.info(TAG, "onCreate init");
        if (null != KKCommonApplication.getInstance() && KKCommonApplication.getInstance() instanceof MeshowApp) {
            MeshowApp app = (MeshowApp) KKCommonApplication.getInstance();
            if (!app.isInitialized()) {
                app.initApp(KKCommonApplication.getInstance());
            }
        }
    }

    /**
     * Builds the dialog once and reuses it; show is skipped while the dialog is already visible,
     * so repeated calls do not show it twice.
     */
    private void showLoading() {
        if (!AppUtils.isActivityAlive(this)) {
            return;
        }
        if (null == loadingDialog) {
            loadingDialog = AppUtils.createNetworkDialog(this, getString(R.string.kk_loading));
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(AppLauncher.class.getName());
		super.onCreate(savedInstanceState);
		DebugLog.info(TAG, "onCreate");
        // Runs before any routing so the handlers below work against an initialized application;
        // initialization happens only when the application object is a MeshowApp that reports it
        // is not yet initialized.
        initApp();

		// Each early return ends the create trace begun above, so every exit from onCreate pairs
		// startTracing with activityCreateEndIns.
		if (null == this.getIntent()) {
            finish();
            NBSAppInstrumentation.activityCreateEndIns();
			return;
		}

        // A notification payload takes priority over any data URI on the same intent.
        Serializable serializable = getIntent().getSerializableExtra("notify_info");
        if (serializable != null) {
            DebugLog.info(TAG, "onCreate firebase notification navigation");

            NotificationRouter openHelper = NotificationRouter.create();
            openHelper.setNotifyInfo((NotifyInfo) serializable);
            openHelper.setCallback(finishListener);
            openHelper.navigate();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }

        // APPLINK
        Intent intent = getIntent();
        Uri uri = intent.getData();
        DebugLog.info(TAG, "appLink uri = " + (uri != null ? uri : "null"));
        // With no URI there is nothing to route, so the activity closes at once.
        if (uri == null) {
            finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }

        String scheme = uri.getScheme();
        String host = uri.getHost();

        // whatsApp scheme-to-http
        if (("http".equals(scheme) || "https".equals(scheme)) && "stream.example".equals(host)) {
            // No finish call here: the handler calls finishListener when it is done, which also
            // hides this dialog.
            showLoading();
            WhatsAppSchemeHandler whatsAppSchemeHandler = WhatsAppSchemeHandler.create(this);
            whatsAppSchemeHandler.setUri(uri);
            whatsAppSchemeHandler.setCallback(finishListener);
            whatsAppSchemeHandler.navigate();
        } else if (("http".equals(scheme) || "https".equals(scheme)) && "m.stream.example".equals(host)) {
            showLoading();
            AppLinkRouter appLinkRouter = AppLinkRouter.create(this);
            appLinkRouter.setAppLinkIntent(intent);
            appLinkRouter.setCallback(finishListener);
            appLinkRouter.navigate();
        } else if ("streamapp".equals(scheme) && "m.streamapp.example".equals(host)) {
            // Routes straight to the URI only when the main screen is running and no login prompt
            // is pending; otherwise the URI is parked as an application extra under
            // launcherFromLink with type 5, and the loading route is opened instead.
            if (MainActivity.isActive && !CommonSetting.getInstance().needsLoginPrompt()) {
                ARouter.getInstance().build(uri).navigation();
            } else {
                HashMap<String,Object> hashMap = new HashMap<>();
                hashMap.put("launcherFromLinkUri", uri);
                hashMap.put("launcherFromLinkType", 5);
                KKCommonApplication.getInstance().putExtra(LauncherSource.launcherFromLink, hashMap);
                ARouter.getInstance().build("/KKMeshow/LoadingNew").navigation();
            }
            finish();
        }else {
            // Any other URI is opened as an in-app web page with its full text as the url
            // argument, under the same running-and-logged-in check; the fallback stores it with
            // type 6, which tells it apart from the custom-scheme case.
            if (!TextUtils.isEmpty(uri.toString())) {
                if (MainActivity.isActive && !CommonSetting.getInstance().needsLoginPrompt())
                    ARouter.getInstance().build("/meshowFragment/h5").withString("url", uri.toString()).navigation();
                else {
                    HashMap<String,Object> hashMap = new HashMap<>();
                    hashMap.put("launcherFromLinkUri", uri);
                    hashMap.put("launcherFromLinkType", 6);
                    KKCommonApplication.getInstance().putExtra(LauncherSource.launcherFromLink, hashMap);
                    ARouter.getInstance().build("/KKMeshow/LoadingNew").navigation();
                }
            }
            // Finishes even when the URI text is empty and nothing was opened.
            finish();
        }
        
        NBSAppInstrumentation.activityCreateEndIns();
	}

    /**
     * The key handler and the lifecycle callbacks below only report to the monitoring library
     * around the platform behaviour; they change no routing state.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, AppLauncher.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart(){
        NBSAppInstrumentation.activityRestartBeginIns(AppLauncher.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
    @Override
    protected void onResume(){
        NBSAppInstrumentation.activityResumeBeginIns(AppLauncher.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }
    @Override
    protected void onStart(){
        NBSApplicationStateMonitor.getInstance().activityStarted(AppLauncher.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
    @Override
    protected void onStop(){
        NBSApplicationStateMonitor.getInstance().activityStopped(AppLauncher.class.getName());
        super.onStop();
    }
}
