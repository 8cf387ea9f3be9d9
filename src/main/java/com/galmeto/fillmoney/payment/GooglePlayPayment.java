/*
 * Runs a Google Play purchase through BillingManager, which reports every outcome back through
 * billingCallback. startPurchase waits until onSetupFinished marks billing ready. It then reads an
 * order number and a coin count from the SkuDetails, shows a loading state and asks BillingManager
 * to create the order. The order callback stores the purchase token. Purchase updates are passed
 * to handlePurchases, loading products first when none are cached. A successful consume credits
 * the account through refreshMoney with the stored token, and a failed verification offers a retry
 * that verifies again. The generic showHint, startOtherPay and four-argument onOrderCreated hooks
 * are empty here.
 */
package com.galmeto.fillmoney.payment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.galmeto.fillmoney.billing.BillingManager;
import com.galmeto.fillmoney.googlepay.PurchaseVerifier;
import com.galmeto.kkcommon.pay.ConfigEntry;
import com.galmeto.kkcommon.sns.httpnew.reqtask.BaseRequest;
import com.galmeto.kkcommon.sns.parser.ParseResultHolder;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.Callback2;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkfillmoney.R;

import java.util.List;

public class GooglePlayPayment extends BasePayController {

    private static final String TAG = "b0";

    /**
     * Set by the callback's onOrderCreated and read by onConsumeResponse when it calls
     * refreshMoney.
     */
    private String purchaseToken;
    /**
     * Cleared in onConsumeResponse and onPurchaseAborted. startGooglePurchase works with its
     * parameter of the same name, not with this field.
     */
    private SkuDetails productDetails;
    private BillingManager billingHelper;
    private Handler mainHandler;
    /**
     * Stays false until onSetupFinished, and until then every purchase request is deferred.
     */
    private boolean billingReady = false;
    /**
     * Holds at most one deferred purchase. A second call before setup overwrites the first.
     */
    private Callback2 pendingAction;

    public GooglePlayPayment(Context context, ConfigEntry configEntry, long toUserId, int money, long rewardId, String enterFrom) {
        super(context, configEntry, toUserId, money, rewardId, enterFrom);

        // Field initializers run before the constructor body, so billingCallback is already
        // assigned when it is handed to BillingManager.
        billingHelper = new BillingManager(billingCallback);
        // Used only in dismissDialogs, where its pending callbacks are cleared.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void showHint(String pay) {

    }

    @Override
    public void startOtherPay() {

    }

    @Override
    public void onOrderCreated(String orderId, int money, String url, int payMode) {
    }

    /**
     * Shows the purchase-failed text with the given code inserted, then finishes. For example,
     * code 3 puts "3" into the message. Passing false means no asset request is sent.
     */
    private void startWebPay(int orderId) {
        showErrorAndFinish(AppUtils.getStringFormatted(R.string.goopay_purchased_failed, new Object[]{String.valueOf(orderId)}), false);
    }

    private BillingManager.BillingListener billingCallback =
            new BillingManager.BillingListener() {

                @Override public void onServiceDisconnected() {}

                @Override
                public void onPurchasesUpdated(List<Purchase> purchases) {
                    // When no products are cached, they are loaded first and the purchases are
                    // handled in the load callback, so handlePurchases always sees a product list.
                    if (billingHelper.getProducts() == null || billingHelper.getProducts().size() == 0) {
                        billingHelper.loadProducts(() -> billingHelper.handlePurchases(purchases));
                    } else {
                        billingHelper.handlePurchases(purchases);
                    }
                }

                @Override
                public void onBillingError(int statusCode) {
                    // Every billing error status goes to the failure message through startWebPay.
                    startWebPay(statusCode);
                }

                @Override public void onPurchaseAcknowledged(BillingResult response) {}

                @Override
                public void onConsumeResponse(String purchaseToken, BillingResult result) {
                    // Only a zero response code provisions. Any other value shows the failure message and
                    // the unknown-error toast. productDetails is cleared either way.
                    if (result.getResponseCode() == 0) {
                        DebugLog.verbose(TAG, "Consumption successful. Provisioning.");
                        AppUtils.showShortToastById(R.string.kk_fill_money_success);
                        // Uses the token stored by onOrderCreated, not this callback's
                        // purchaseToken argument.
                        refreshMoney(0L, GooglePlayPayment.this.purchaseToken);
                    } else {
                        DebugLog.verbose(TAG, "Consumption failed.");

                        // The failure message carries the consume response code, and the
                        // unknown-error toast follows it.
                        startWebPay(result.getResponseCode());

                        hideLoading();
                        AppUtils.showShortToastById(R.string.payment_unknown_error);

                        finishIfCloseOnDone();
                    }

                    productDetails = null;

                    DebugLog.verbose(TAG, "End consumption flow.");

                }

                @Override
                public void onOrderCreated(String purchase) {
                    hideLoading();

                    // The purchase token is kept for onConsumeResponse to pass on to refreshMoney.
                    purchaseToken = purchase;

                    // The loading text switches from getting-order to starting-payment.
                    showLoading(getStringRes(R.string.kk_payment_startpay));
                }

                @Override
                public void onPurchaseVerifyFailed(Purchase purchase) {

                    // 显示重试弹框
                    showRetryDialog(purchase);
                }

                @Override
                public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details) {}

                @Override
                public void onShowFailPage() {
                    openPayFailPage();
                }

                @Override
                public void onPayFailed() {
                    showErrorAndFinish(AppUtils.getStringRes(R.string.goopay_failed_error), false);
                }

                @Override
                public void onPurchaseCanceled() {
                    hideLoading();
                    finishIfCloseOnDone();
                }

                @Override
                public void onError(String msg) {
                    showErrorAndFinish(msg, false);
                }

                @Override
                public void onSetupFinished() {
                    // billingReady is set before the deferred action runs, so the re-entered
                    // startGooglePurchase goes straight to the purchase instead of deferring
                    // again.
                    billingReady = true;
                    if (pendingAction != null) {
                        pendingAction.execute();
                        pendingAction = null;
                    }
                }

                @Override
                public void onPurchaseStopped() {
                    hideLoading();
                    finishIfCloseOnDone();
                }

                @Override
                public void onPurchaseAborted() {
                    hideLoading();

                    productDetails = null;

                    finishIfCloseOnDone();
                }
            };

    /**
     * If billing is not ready, the call is stored and repeated with the same productDetails from
     * onSetupFinished.
     */
    protected void startGooglePurchase(SkuDetails productDetails) {

        // retried once billing is connected
        if (!billingReady) {
            pendingAction = () -> startGooglePurchase(productDetails);
            return;
        }

        // The order number comes from PurchaseVerifier and is passed only to onAmountParsed.
        int viewGoodsOrderId = PurchaseVerifier.parseOrderNumber(productDetails);

        // The coin count is the first space-separated word of the title with commas removed. For
        // example, "1,200 Coins" gives "1,200", which becomes 1200. A first word that is not a
        // number makes parseInt throw NumberFormatException.
        int combinedTopUpCoins =
                Integer.parseInt(productDetails.getTitle().split(" ")[0].replace(",", ""));

        // An empty hook here that subclasses can override to receive the parsed amount and order
        // number.
        onAmountParsed(combinedTopUpCoins, viewGoodsOrderId);

        showLoading(getStringRes(R.string.payment_getting_order));

        // The order is created with rewardId, enterFrom and topupUserId from the base controller,
        // and the result returns through the callback's onOrderCreated.
        ObjectUtils.ifNotEmpty(billingHelper, helper -> {
            helper.createOrder(getActivity(), productDetails, rewardId, enterFrom, topupUserId);
        });
    }

    @Override
    public void dismissDialogs() {
        // Besides the base dialogs, pending handler callbacks are cleared and the billing manager
        // is destroyed.
        super.dismissDialogs();
        if (mainHandler != null)
            mainHandler.removeCallbacksAndMessages(null);
        if (billingHelper != null)
            billingHelper.destroy();
    }

    public void startPurchase(SkuDetails productDetails) {
        startGooglePurchase(productDetails);
    }

    private void verifyPurchase(Purchase purchase) {
        // A verification that fails again comes back through onPurchaseVerifyFailed, which shows
        // the retry dialog once more.
        showLoading(getStringRes(R.string.kk_payment_google_verify_pay));

        ObjectUtils.ifNotEmpty(billingHelper, helper -> helper.verifyPurchase(purchase));
    }

    protected void onAmountParsed(int realAmount, int orderId) {
    }

    /**
     * With deduplicate true, also sends asset request 207 tagged with payRequestCode. Every path ends
     * with finishIfCloseOnDone.
     */
    protected void showErrorAndFinish(String err, boolean deduplicate) {
        hideLoading();

        // An empty or null message skips the toast but still hides loading and finishes.
        if (!TextUtils.isEmpty(err)) {
            AppUtils.showTextToast(err);
        }

        if (deduplicate) {
            BaseRequest getTotalAsset = new BaseRequest() {
                @Override
                public int getRequestId() {
                    return 207;
                }

                @Override
                public ParseResultHolder createResult() {
                    ParseResultHolder mResultHolder = new ParseResultHolder();
                    mResultHolder.setCount(GooglePlayPayment.this.payRequestCode);
                    return mResultHolder;
                }
            };
            CallbackRegistry.getInstance().submitRequest(getTotalAsset);
        }

        finishIfCloseOnDone();
    }

    /**
     * Only the retry button's listener is given, so the only action here is to dismiss and verify
     * again.
     */
    private void showRetryDialog(Purchase purchase) {
        // 使用alert弹框
        AppUtils.showRetryDialog(getActivity(), getStringRes(R.string.kk_retry), null, null,
            new AppUtils.RetryListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // This wait text is replaced almost at once by the verify text that
                    // verifyPurchase shows.
                    showLoading(getStringRes(R.string.kk_paymoney_wait));
                    verifyPurchase(purchase);
                }
            });
    }

    @Override
    public void onPayActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs the result, because the Google Play flow does not depend on activity results.
        DebugLog.verbose(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
    }
}
