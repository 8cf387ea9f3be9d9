/*
 * Connects the billing manager to the app's coin balance. init creates a BillingManager wired to
 * one listener. Most callbacks only log, but updated purchases are handed back to the manager,
 * after the product list is loaded if it is empty. A successful consume triggers a server balance
 * request whose result can raise the stored balance. destroy releases the manager and clears the
 * field, and init must run before any callback because the listener reaches the manager through
 * that field.
 */
package com.galmeto.fillmoney.googlepay;

import android.text.TextUtils;

import app.pay.parser.MoneyParser;
import app.pay.request.RechargeInfoRequest;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.galmeto.fillmoney.billing.BillingManager;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.List;

/**
 * Wrapper for billing.
 */
public class BillingHelper {

    /**
     * Created with the helper, before init, and shares the billingManager field with it.
     */
    private BillingManager.BillingListener listener = new BillingManager.BillingListener() {

        @Override
        public void onSetupFinished() {
            DebugLog.info(TAG, "onBillingClientSetupFinished");
        }

        @Override
        public void onPayFailed() {
            DebugLog.info(TAG, "onBillingClientSetupFailed");
        }


        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            DebugLog.info(TAG, "onPurchasesUpdated purchases = " + purchases);

            // Purchase handling needs the product list, so when the list is missing or empty the
            // handling is wrapped in a runnable that loadProducts receives.
            if (null == billingManager.getProducts() || billingManager.getProducts().size() == 0) {

                Runnable runnable = () -> {
                    billingManager.handlePurchases(purchases);
                };
                billingManager.loadProducts(runnable);
            } else {
                billingManager.handlePurchases(purchases);
            }
        }


        @Override
        public void onPurchaseCanceled() {
            DebugLog.info(TAG, "onPurchasesUpdatedCanceled");
        }

        @Override
        public void onPurchaseStopped() {
            DebugLog.info(TAG, "onPurchasesUpdatedError");
        }

        @Override
        public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
            DebugLog.info(TAG, "onSkuDetailsResponse");
        }

        @Override
        public void onConsumeResponse(String token, BillingResult result) {
            DebugLog.info(TAG, "onConsumeFinished token = " + token + " result = " + result);
            // Response code 0 is the Play Billing OK code; only then is the balance refreshed.
            if (result.getResponseCode() == 0) {
                fetchAndApplyBalance(0);
            }
        }

        @Override
        public void onServiceDisconnected() {


        }

        @Override
        public void onShowFailPage() {
            DebugLog.info(TAG, "onPurchaseVerifyFailed");
        }

        @Override
        public void onPurchaseVerifyFailed(Purchase purchase) {
            DebugLog.info(TAG, "onPurchaseVerifyTimeout purchase = " + purchase);

        }

        @Override
        public void onOrderCreated(String transactionID) {
            DebugLog.info(TAG, "onStartPayent orderId = " + transactionID);
        }

        @Override
        public void onPurchaseAborted() {
            DebugLog.info(TAG, "onCreateOrderFailed");
        }

        @Override
        public void onBillingError(int resultCode) {
            DebugLog.info(TAG, "onQueryPurchasesFailed resultCode = " + resultCode);
        }

        @Override
        public void onPurchaseAcknowledged(BillingResult result) {
            DebugLog.info(TAG, "onAcknowledgeFinished result = " + result);
        }

        @Override
        public void onError(String msg) {
            DebugLog.info(TAG, "onError msg = " + msg);
        }

    };


    private BillingManager billingManager;

    public final static String TAG = BillingHelper.class.getSimpleName();


    /**
     * Must run before the billing flow starts, because every listener path that acts reaches the
     * manager through the field set here.
     */
    public void init() {
        DebugLog.verbose(TAG, "init");

        this.billingManager = new BillingManager(listener);
    }

    public void destroy() {
        DebugLog.verbose(TAG, "Destroying helper.");
        // The null check and reset let destroy run more than once, or before init, without effect.
        if (this.billingManager != null) {
            this.billingManager.destroy();
            this.billingManager = null;
        }
    }


    /**
     * Submits the recharge info request to the shared task dispatcher, and the callback hands the
     * parsed response to applyBalance. The consume path always passes 0.
     */
    private void fetchAndApplyBalance(long needMoneyAmount) {
        TaskDispatcher.getInstance().submit(new RechargeInfoRequest(needMoneyAmount, new ResultCallback2<MoneyParser>() {
            @Override
            public void onResult(MoneyParser parser) throws Exception {
                applyBalance(parser);
            }
        }));
    }

    /**
     * Updates the stored money only when the result code is 0 and the money string is non-empty
     * and numeric, and only upward. With 500 stored and 300 from the server nothing changes; with
     * 800 from the server the stored value becomes 800. A non-numeric string is logged and
     * ignored.
     */
    void applyBalance(MoneyParser parser) {
        if (parser.getResultCode() == 0) {
            if (!TextUtils.isEmpty(parser.money)) {
                try {
                    long money = Long.parseLong(parser.money);
                    if (CommonSetting.getInstance().getMoney() < money) {
                        CommonSetting.getInstance().setMoney(money);
                    }
                } catch (NumberFormatException e) {
                    DebugLog.debug(TAG, e.getMessage());
                }
            }
        }
    }

}
