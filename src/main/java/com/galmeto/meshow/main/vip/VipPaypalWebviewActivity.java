/*
 * A payment web page built on PayWebviewActivity that reports results back to the caller. When the
 * payment web flow calls verifyPayment, it goes straight to the success path, which returns
 * RESULT_OK with the inherited orderId under "adminOrderNo" and closes. Failure exits through
 * goFinish. The lifecycle overrides wrap the super calls with NBS tracing begin and end calls and
 * add no behaviour of their own.
 */
package com.galmeto.meshow.main.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.galmeto.fillmoney.PayWebviewActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import android.util.Log;

@NBSInstrumented
public class VipPaypalWebviewActivity extends PayWebviewActivity {
    private static final String TAG = VipPaypalWebviewActivity.class.getSimpleName();

    /**
     * No check of the URL is made here: it is logged and the success path is taken with an amount
     * of 0.
     */
    @Override
    protected void verifyPayment(String url) {
        Log.d(TAG, "paypalRedirect  url = " + url);
        openPaySuccessPage(0, orderId);
    }

    /**
     * Both parameters are only logged. The result extra uses the orderId field of this activity.
     */
    @Override
    protected void openPaySuccessPage(long money, String orderId) {
        Log.d(TAG, "refreshUi  money "+ money + " orderId = " + orderId );
        setResult(RESULT_OK, new Intent().putExtra("adminOrderNo", this.orderId));
        finish();
    }

    /**
     * goFinish is inherited from PayWebviewActivity.
     */
    @Override
    protected void openPayFailPage() {
        Log.d(TAG, "VipPaypalWebviewActivity  gotoFailed()");
        goFinish();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after it, so it covers the whole page
        // setup.
        NBSTraceEngine.startTracing(VipPaypalWebviewActivity.class.getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, VipPaypalWebviewActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(VipPaypalWebviewActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(VipPaypalWebviewActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(VipPaypalWebviewActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(VipPaypalWebviewActivity.class.getName());
        super.onStop();
    }
}
