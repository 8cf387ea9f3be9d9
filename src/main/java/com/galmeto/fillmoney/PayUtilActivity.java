/*
 * Starts one payment for the chosen method and top-up item, then hosts the controller that runs
 * it. onCreate reads the intent extras into fields and finishes at once when payment is missing or
 * userId is not positive. It then checks the item input. createPayHandler picks a
 * BasePayController subclass from paymentMode, configures it and starts it. payHandler later
 * receives activity results, the UPI variant's refresh on resume, and dialog cleanup on destroy.
 */
package com.galmeto.fillmoney;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.appcompat.app.ActionBar;

import com.android.billingclient.api.SkuDetails;
import com.galmeto.fillmoney.payment.BasePayController;
import com.galmeto.fillmoney.payment.EasyPaisaPayment;
import com.galmeto.fillmoney.payment.GooglePlayPayment;
import com.galmeto.fillmoney.payment.JazzCashPayment;
import com.galmeto.fillmoney.payment.MpesaPayment;
import com.galmeto.fillmoney.payment.PaytmPayment;
import com.galmeto.fillmoney.payment.PaytmUpiPayment;
import com.galmeto.fillmoney.payment.PaytmWalletPayment;
import com.galmeto.fillmoney.payment.SimpleWebPayment;
import com.galmeto.fillmoney.payment.TopUpWebPayment;
import com.galmeto.fillmoney.payment.WebPayment;
import com.galmeto.fillmoney.payment.WebPaymentVariant;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.pay.ConfigEntry;
import com.galmeto.kkcommon.sns.ServerUrl;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkfillmoney.R;
import com.galmeto.meshow.room.util.RoomUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import android.util.Log;

import org.json.JSONException;

/**
 * Reads a payment entry from the intent, builds the payment controller that matches payment.paymentMode,
 * and starts it. Finishes itself when the input is unusable.
 */
@NBSInstrumented
public class PayUtilActivity extends BaseActivity {

    private static final String TAG = PayUtilActivity.class.getSimpleName();

    /**
     * Fields start at -1 or null to mean "not supplied". readIntentExtras passes each current
     * value as the getXxxExtra default, so a missing extra leaves the field unchanged.
     */
    private int rewardId = -1;
    private ConfigEntry payment;
    private int sku = -1;
    /**
     * Parsed from the skuDetails JSON string extra. It is null when that extra is empty or fails
     * to parse.
     */
    private SkuDetails skuDetails;
    private long userId = -1;
    private long fromUserId = -1;
    private String fromUserName;
    private int reqCode = -1;
    /**
     * Null for modes -2, -1, 60, 63 and any unlisted mode. Each later use checks for null or for a
     * subclass before calling it.
     */
    private BasePayController payHandler;

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(PayUtilActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(PayUtilActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(PayUtilActivity.class.getName());
        super.onStop();

    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(PayUtilActivity.class.getName());
        super.onResume();
        // back from the UPI app the payment was started in: the order's status is asked for
        if (payHandler instanceof PaytmUpiPayment && ((PaytmUpiPayment) payHandler).refreshMoneyInfo()) {
            ((PaytmUpiPayment) payHandler).initDeviceInfo();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, PayUtilActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes each activity result, unchanged, to the controller when ObjectUtils.ifNotEmpty
        // accepts it.
        ObjectUtils.ifNotEmpty(payHandler, p -> {
            p.onPayActivityResult(requestCode, resultCode, data);
        });
    }

    private void goFinish() {
        finish();
    }


    /**
     * Only reached for mode 18, where the switch always sets a GooglePlayPayment. So the activity
     * finishes here only when skuDetails is null.
     */
    private void launchPurchase(SkuDetails skuDetails) {
        if (skuDetails != null) {
            if (payHandler instanceof GooglePlayPayment) {
                ((GooglePlayPayment) payHandler).startPurchase(skuDetails);
                return;
            }
        }
        goFinish();
    }

    private void setSku(int sku) {
        // Starts the controller's payment for the given item id. Its one caller checks that
        // payHandler is non-null first.
        payHandler.startPay(sku);
    }

    private void readIntentExtras() {
        rewardId = getIntent().getIntExtra("rewardId", rewardId);
        payment = (ConfigEntry) getIntent().getSerializableExtra("payment");
        sku = getIntent().getIntExtra("sku", sku);
        String skuJson = getIntent().getStringExtra("skuDetails");
        // A JSONException leaves skuDetails null, and for mode 18 that ends with launchPurchase
        // finishing the activity.
        if (!TextUtils.isEmpty(skuJson)) {
            try {
                skuDetails = new SkuDetails(skuJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        userId = getIntent().getLongExtra("userId", userId);
        fromUserId = getIntent().getLongExtra("fromUserId",
                fromUserId);
        fromUserName = getIntent().getStringExtra("fromUserName");
        reqCode = getIntent().getIntExtra("reqCode", reqCode);
        // With neither a name nor a positive fromUserId, the current user's nickname is used. This
        // name goes to whichever controller is built.
        if (TextUtils.isEmpty(fromUserName) && fromUserId <= 0)
            fromUserName = CommonSetting.getInstance().getNickName();
        Log.d(TAG, "getIntentExtras mRewardId : " + this.rewardId + " mPayment : " + payment
                + " mSku : " + sku + " mUserId : " + userId + " mFromUserid : "
                + fromUserId + " mFromUserName : " + fromUserName);

    }

    private void createPayHandler() {
        // Every controller gets the same constructor arguments, so the mode only picks the class.
        switch (payment.paymentMode) {
            // Modes -2 and 63 open a web page with the configured URL, passed through
            // replaceDomain, and close this activity without a controller.
            case -2:
                RoomUtils.openWebView(this, null, AppUtils.replaceDomain(ServerUrl.TOP_UP_URL.getUrl()));
                goFinish();
                break;
            case -1:
            case 60:
                // no pay handler for these types
                break;
            case 10:
                // Modes 10 and 69 both build TopUpWebPayment.
                payHandler = new TopUpWebPayment(PayUtilActivity.this, payment, 0, rewardId, userId, fromUserName);
                break;
            case 18:
                payHandler = new GooglePlayPayment(PayUtilActivity.this, payment, 0, rewardId, userId, fromUserName);
                break;
            case 57:
                payHandler = new JazzCashPayment(PayUtilActivity.this, payment, 0, rewardId, userId, fromUserName);
                break;
            case 56:
                payHandler = new EasyPaisaPayment(PayUtilActivity.this, payment, 0, rewardId, userId, fromUserName);
                break;
            case 55:
                payHandler = new MpesaPayment(PayUtilActivity.this, payment, 0, rewardId, userId, fromUserName);
                break;
            case 62:
                payHandler = new PaytmPayment(PayUtilActivity.this, payment, 0, rewardId, userId, fromUserName);
                break;
            case 65:
                payHandler = new PaytmUpiPayment(PayUtilActivity.this, payment, 0, rewardId, userId, fromUserName);
                break;
            case 64:
                payHandler = new PaytmWalletPayment(PayUtilActivity.this, payment, 0, rewardId, userId, fromUserName);
                break;
            case 69:
                payHandler = new TopUpWebPayment(PayUtilActivity.this, payment, 0, rewardId, userId, fromUserName);
                break;
            case 80:
                payHandler = new WebPayment(PayUtilActivity.this, payment, 0, rewardId, userId, fromUserName);
                break;
            case 81:
                payHandler = new SimpleWebPayment(PayUtilActivity.this, payment, 0, rewardId, userId, fromUserName);
                break;
            case 82:
                payHandler = new WebPaymentVariant(PayUtilActivity.this, payment, 0, rewardId, userId, fromUserName);
                break;
            case 63:
                RoomUtils.openWebView(this, null, AppUtils.replaceDomain(ServerUrl.PAY_ONEER_URL.getUrl()));
                goFinish();
                break;
            default:
                // Unlisted modes show a short wait message and close.
                AppUtils.showShortToast(getString(R.string.task_wait));
                goFinish();
                break;
        }
        if (payHandler != null) {
            // Makes the controller close when the payment is done and hands it reqCode, which
            // stays -1 when the caller sent none.
            payHandler.setCloseOnDone(true);
            payHandler.setPayRequestCode(reqCode);
        }
        // Google Play is started from the parsed SkuDetails. Every other controller is started
        // from the int sku.
        if (payment.paymentMode == 18) {
            launchPurchase(skuDetails);
        } else if (payHandler != null) {
            setSku(sku);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(PayUtilActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_pay_util_activity);
        ActionBar actionBar = getSupportActionBar();
        // The action bar is hidden only when the theme provides one.
        if (actionBar != null)
            actionBar.hide();
        readIntentExtras();
        // userId defaults to -1, so a missing extra fails this test as well.
        if (payment == null || userId <= 0) {
            goFinish();
            return;
        }
        // Mode 18 needs skuDetails; every other mode needs a positive sku.
        if (payment.paymentMode == 18) {
            if (skuDetails == null) {
                goFinish();
            }
        } else {
            if (sku <= 0) {
                goFinish();
            }
        }
        createPayHandler();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any dialogs the controller still shows as the activity goes away.
        if (payHandler != null)
            payHandler.dismissDialogs();
    }
}
