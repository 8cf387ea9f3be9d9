/*
 * Runs the Payoneer sign-up or login flow in the inherited web view and reports success based on
 * the URL the user has reached. The target URL comes from the intent. When back is pressed on that
 * exact page, the screen returns RESULT_OK; otherwise back either leaves without a result or steps
 * back in the web history.
 */
package com.galmeto.fillmoney.payoneer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.galmeto.fillmoney.PayWebviewActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

/**
 * @Description: payoneer注册和登录页面
 */
@NBSInstrumented
public class PayoneerRegisterAndLoginActivity extends PayWebviewActivity {

    //判断跳转成功的url
    private String successUrl;

    /**
     * Uses exact string equality with webView.getUrl(): a trailing slash or an extra query
     * parameter gives false, and a null or empty successUrl never matches.
     */
    private boolean isOnSuccessUrl() {
        return !TextUtils.isEmpty(successUrl) &&
                successUrl.equals(webView.getUrl());
    }

    @Override
    protected boolean isActivityBack() {
        // Reaching the success page counts as a point to leave from, so back closes the screen
        // instead of returning to earlier pages.
        return super.isActivityBack() || isOnSuccessUrl();
    }

    @Override
    public void onBackPressed() {//非首页正常返回上级页面
        if (isActivityBack()) {
            // RESULT_OK is set only on the success page; leaving from anywhere else finishes with
            // the default result.
            if (isOnSuccessUrl()) {
                setResult(RESULT_OK);
            }
            finish();
        } else {
            webView.goBack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(PayoneerRegisterAndLoginActivity.class.getName());
        // Read before super.onCreate so the field is already set while the superclass sets up the
        // web view.
        successUrl = getIntent().getStringExtra("PayWebviewActivity.payoneer_success_url");
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, PayoneerRegisterAndLoginActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(PayoneerRegisterAndLoginActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(PayoneerRegisterAndLoginActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(PayoneerRegisterAndLoginActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(PayoneerRegisterAndLoginActivity.class.getName());
        super.onStop();
    }
}
