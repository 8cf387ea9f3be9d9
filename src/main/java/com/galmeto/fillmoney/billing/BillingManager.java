package com.galmeto.fillmoney.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.pay.request.ChargeOrderRequest;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.galmeto.fillmoney.googlepay.PurchaseVerifier;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.okhttp.bean.SkuInfo;
import com.galmeto.kkcommon.okhttp.bean.SkuListInfo;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetSkuListReq;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Google Play billing for one screen: connects the BillingClient, loads the app's products
 * (FuncTag 10005034, payment mode 18), queries their store details, creates the order on the
 * backend before the purchase flow, has the server confirm each purchase, then consumes it (or
 * acknowledges a subscription). Every outcome goes to the BillingListener on the main thread.
 */
public class BillingManager {

    private static final String TAG = "BillingManager";
    /** Payment mode of Google Play in the pay configuration. */
    private static final int PAY_MODE = 18;
    /** PurchaseVerifier's code for a confirmation that never reached the server. */
    private static final long VERIFY_NETWORK_ERROR = 91;

    public interface BillingListener {
        void onSetupFinished();

        /** Billing is unavailable on this device. */
        void onPayFailed();

        void onBillingError(int responseCode);

        void onServiceDisconnected();

        void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);

        /** The backend created the order; the purchase flow starts now. */
        void onOrderCreated(String orderNo);

        /** The order could not be created, so no purchase started. */
        void onPurchaseAborted();

        void onPurchasesUpdated(List<Purchase> purchases);

        void onPurchaseCanceled();

        /** The purchase flow ended with an error other than a cancel. */
        void onPurchaseStopped();

        /** The server could not be asked to confirm this purchase; it may be retried. */
        void onPurchaseVerifyFailed(Purchase purchase);

        /** The server refused the purchase. */
        void onShowFailPage();

        void onConsumeResponse(String purchaseToken, BillingResult result);

        void onPurchaseAcknowledged(BillingResult result);

        void onError(String msg);
    }

    private BillingListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private BillingClient client;

    public BillingManager(BillingListener listener) {
        this.listener = listener;
        client = BillingClient.newBuilder(AppUtils.getAppContext())
                .setListener(purchasesListener)
                .enablePendingPurchases()
                .build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (BillingManager.this.listener == null) {
                    return;
                }
                int code = result.getResponseCode();
                if (code == BillingClient.BillingResponseCode.OK) {
                    BillingManager.this.listener.onSetupFinished();
                    queryOwnedPurchases();
                } else if (code == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                    BillingManager.this.listener.onPayFailed();
                } else {
                    BillingManager.this.listener.onBillingError(code);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                if (BillingManager.this.listener != null) {
                    BillingManager.this.listener.onServiceDisconnected();
                }
            }
        });
    }

    private final PurchasesUpdatedListener purchasesListener = (result, purchases) -> {
        if (listener == null) {
            return;
        }
        int code = result.getResponseCode();
        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            listener.onPurchasesUpdated(purchases);
        } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            listener.onPurchaseCanceled();
        } else {
            listener.onPurchaseStopped();
        }
    };

    /** Purchases bought earlier but not consumed yet are handled like new ones. */
    private void queryOwnedPurchases() {
        if (listener == null) {
            return;
        }
        Purchase.PurchasesResult owned = client.queryPurchases(BillingClient.SkuType.INAPP);
        if (owned.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            listener.onBillingError(owned.getResponseCode());
        } else if (owned.getPurchasesList() != null && !owned.getPurchasesList().isEmpty()) {
            listener.onPurchasesUpdated(owned.getPurchasesList());
        }
    }

    /** The app's Google Play products, as loaded by loadProducts. */
    public List<SkuInfo> getProducts() {
        return CommonSetting.getInstance().getSkuList();
    }

    /** Loads the product list from the backend, then runs done. */
    public void loadProducts(Runnable done) {
        TaskDispatcher.getInstance().submit(new GetSkuListReq(PAY_MODE, parser -> {
            SkuListInfo info = parser.getValue();
            if (parser.isSuccess() && info != null && info.productList != null) {
                CommonSetting.getInstance().setSkuList(info.productList);
                if (done != null) {
                    done.run();
                }
            } else if (listener != null) {
                listener.onError(AppUtils.getStringRes(com.galmeto.kkfillmoney.R.string.goopay_failed_error));
            }
        }));
    }

    /** Ids of the consumable products. */
    public List<String> getSkuIds() {
        List<String> ids = new ArrayList<>();
        for (SkuInfo info : getProducts()) {
            if (!TextUtils.isEmpty(info.productId) && !"subs".equals(info.productType)) {
                ids.add(info.productId);
            }
        }
        return ids;
    }

    public void querySkuDetails(String skuType, List<String> skuIds) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setType(skuType).setSkusList(skuIds).build();
        client.querySkuDetailsAsync(params, (result, list) -> {
            if (listener != null) {
                listener.onSkuDetailsResponse(result, list != null ? list : new ArrayList<>());
            }
        });
    }

    /**
     * Creates the order for this product on the backend (paid by the current user for
     * topUpUserId), then starts the purchase flow.
     */
    public void createOrder(Activity activity, SkuDetails sku, int rewardId, long from, long topUpUserId) {
        long me = CommonSetting.getInstance().getCurrentUserId();
        int payMoney = (int) (sku.getPriceAmountMicros() / 10000);
        JSONObject extra = new JSONObject();
        try {
            extra.put("rewardId", rewardId).put("from", from);
        } catch (JSONException e) {
            DebugLog.debug(TAG, e.getMessage());
        }
        String mac = AppUtils.getWifiMacAddress();
        TaskDispatcher.getInstance().submit(new ChargeOrderRequest(null, sku.getSku(), extra.toString(), payMoney, 0,
                AppUtils.getLocalIpv4(), AppUtils.getDeviceId(), mac != null ? mac.replace(":", "") : null,
                topUpUserId, topUpUserId != me ? me : 0, parser -> {
            if (listener == null) {
                return;
            }
            if (!parser.isSuccess() || TextUtils.isEmpty(parser.orderId)) {
                listener.onPurchaseAborted();
                return;
            }
            listener.onOrderCreated(parser.orderId);
            BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(sku)
                    .setObfuscatedAccountId(parser.orderId).build();
            BillingResult started = client.launchBillingFlow(activity, params);
            if (started.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                listener.onBillingError(started.getResponseCode());
            }
        }));
    }

    /** Has the server confirm every completed purchase; pending ones wait for a later update. */
    public void handlePurchases(List<Purchase> purchases) {
        if (purchases == null) {
            return;
        }
        for (Purchase p : purchases) {
            if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                verifyPurchase(p);
            }
        }
    }

    public void verifyPurchase(Purchase purchase) {
        PurchaseVerifier.verifyPurchase(purchase, (tagCode, p) -> main.post(() -> {
            if (listener == null) {
                return;
            }
            if (tagCode == 0) {
                deliver(p);
            } else if (tagCode == VERIFY_NETWORK_ERROR) {
                listener.onPurchaseVerifyFailed(p);
            } else {
                listener.onShowFailPage();
            }
        }));
    }

    /** A confirmed coin pack is consumed so it can be bought again; a subscription is acknowledged. */
    private void deliver(Purchase p) {
        if (isSubscription(p.getSku())) {
            if (!p.isAcknowledged()) {
                client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(p.getPurchaseToken()).build(),
                        result -> {
                            if (listener != null) {
                                listener.onPurchaseAcknowledged(result);
                            }
                        });
            }
        } else {
            client.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(p.getPurchaseToken()).build(),
                    (result, token) -> {
                        if (listener != null) {
                            listener.onConsumeResponse(token, result);
                        }
                    });
        }
    }

    private boolean isSubscription(String sku) {
        for (SkuInfo info : getProducts()) {
            if (TextUtils.equals(info.productId, sku)) {
                return "subs".equals(info.productType);
            }
        }
        return false;
    }

    public void destroy() {
        listener = null;
        main.removeCallbacksAndMessages(null);
        client.endConnection();
    }
}
