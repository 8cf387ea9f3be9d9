/*
 * Handles links from a chat-sharing web host. It ensures the application is initialized, strips a
 * fixed host prefix from the link to get a key, and routes on login state. With a login prompt
 * pending, the key goes to the login screen. With the main screen running, the key is looked up
 * through ApiManager and a matching result is posted on EventBus; otherwise LoadingNew is started.
 * Each of these branches ends by closing the activity through onBackPressed.
 */
package com.galmeto.meshow.scheme;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.LoginWhatsAppBean;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.MeshowApp;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.main.LoadingNew;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.sktv.R;

public class WhatsAppLauncher extends BaseActivity {

    private static final String TAG = WhatsAppLauncher.class.getSimpleName();
    private KkProgressDialog loadingDialog;

    /**
     * Overrides the base hook with an empty body, so the BaseActivity implementation of protectApp
     * does not run for this activity.
     */
    @Override
    protected void protectApp() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent();
    }

    private void handleIntent(){
        if (KKCommonApplication.getInstance() != null && KKCommonApplication.getInstance() instanceof MeshowApp) {
            MeshowApp app = (MeshowApp) KKCommonApplication.getInstance();
            if (!app.isInitialized()) {
                app.initApp(KKCommonApplication.getInstance());
            }
        }

        Intent intent = getIntent();
        String appLinkAction = intent.getAction();
        Uri appLinkData = intent.getData();

        DebugLog.verbose(TAG, "appLinkAction ==> " + appLinkAction);
        if (appLinkData != null){
            DebugLog.verbose(TAG, "appLinkData ==> " + appLinkData.toString());

            String appUrl = appLinkData.toString();
            if (!TextUtils.isEmpty(appUrl)) {
                // Removes the prefix wherever it occurs: a link made of that prefix followed by
                // abc123 yields abc123, and a link without the prefix is passed on whole.
                appUrl = appUrl.replace("https://stream.example/", "");
                if (CommonSetting.getInstance().needsLoginPrompt()) {
                    // Auto login is switched off and an event is posted before the login screen
                    // opens; that screen gets the key in the schemeWhatsApp extra.
                    KKCommonApplication.autoLoginEnabled = false;
                    EventBus.post(new EventMessage(-65277));

                    Intent intentUserLogin = new Intent(this, UserLogin.class);
                    intentUserLogin.putExtra("schemeWhatsApp", appUrl);
                    startActivity(intentUserLogin);

                    onBackPressed();
                } else {
                    if (MainActivity.isActive) {
                        showLoading();
                        ApiManager.getInstance().getInfoByKey(appUrl, new ApiCallback<LoginWhatsAppBean>() {
                            @Override
                            public void onSuccess(LoginWhatsAppBean loginWhatsAppBean) {
                                hideLoading();
                                // Only a result of type 2 is forwarded to the main screen; any
                                // other type just closes the activity.
                                if (loginWhatsAppBean.type == 2) {
                                    EventBus.post(new EventMessage(loginWhatsAppBean, -65276));
                                }
                                onBackPressed();
                            }

                            @Override
                            public void onError(long id, String message) {
                                AppUtils.showShortToast(message);
                                hideLoading();
                                onBackPressed();
                            }
                        });
                    } else {
                        // Reached when no login prompt is pending but the main screen is not
                        // running; openLoadingNew also closes this activity.
                        openLoadingNew();
                    }
                }
            }
        }
    }

    /**
     * Starts LoadingNew directly by class and then closes this activity.
     */
    private void openLoadingNew(){
        Intent intent = new Intent(this, LoadingNew.class);
        startActivity(intent);
        onBackPressed();
    }

    /**
     * Creates the dialog once and reuses it; this helper and hideLoading both return early once
     * the activity is no longer alive.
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

    private void hideLoading() {
        if (!AppUtils.isActivityAlive(this)) {
            return;
        }

        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
