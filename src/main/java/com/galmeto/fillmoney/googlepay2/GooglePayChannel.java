/*
 * Supplies a payment channel backed by Google Play Billing: it fetches the server's payment config
 * list, offers first-charge product details, and launches PayUtilActivity to carry out a purchase.
 * runWhenConnected creates a BillingManager lazily, and the first task waits in pendingTask until
 * the listener's onSetupFinished runs it. Product details arrive asynchronously in
 * onSkuDetailsResponse, which refills skuDetailsList, sorts it by
 * PurchaseVerifier.parseOrderNumber and passes the first entry to the waiting skuDetailsCallback.
 * Later, that cached list is searched by SKU to attach the product JSON to the pay intent, and
 * clear() drops the helper and callbacks but keeps the cache.
 */
package com.galmeto.fillmoney.googlepay2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.pay.request.ChargeConfigRequest;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.common.GoogleApiAvailability;
import com.galmeto.fillmoney.PayUtilActivity;
import com.galmeto.fillmoney.billing.BillingManager;
import com.galmeto.fillmoney.googlepay.PurchaseVerifier;
import com.galmeto.kkcommon.callback.ValueCallback;
import com.galmeto.kkcommon.pay.FirstChargePayChannel;
import com.galmeto.kkcommon.pay.ConfigEntry;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.KeyValueInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkfillmoney.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GooglePayChannel extends FirstChargePayChannel {
    /**
     * Created on the first runWhenConnected call and released by clear(); while it is null, the
     * next loadSkuDetails builds a new one.
     */
    private BillingManager billingHelper;
    /**
     * Holds at most one task and is set only when the helper is created; onSetupFinished runs it
     * and then clears it.
     */
    private Runnable pendingTask;
    /**
     * Cache of the last successful details response, kept sorted ascending by order number; when
     * it is non-empty, loadSkuDetails answers without touching billing.
     */
    private List<SkuDetails> skuDetailsList = new ArrayList<>();
    /**
     * One-shot: set by requestFirstChargeSku and nulled as soon as it is answered, so each request
     * receives at most one value.
     */
    private ValueCallback<KeyValueInfo> skuDetailsCallback;
    private ValueCallback<ArrayList<ConfigEntry>> productListCallback;
    private BillingManager.BillingListener billingListener = new BillingManager.BillingListener() {
        @Override
        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
            // Response code 0 is the billing library's OK; any other code leaves both the cache
            // and the waiting callback untouched.
            if(billingResult.getResponseCode() == 0) {//success
                GooglePayChannel.this.skuDetailsList.clear();
                GooglePayChannel.this.skuDetailsList.addAll(skuDetailsList);
                // Orders entries ascending by PurchaseVerifier.parseOrderNumber: with order
                // numbers 3, 1, 2 the list becomes 1, 2, 3, so get(0) is the smallest.
                Comparator<SkuDetails> cs = new Comparator<SkuDetails>() {
                    @Override
                    public int compare(SkuDetails skuDetails, SkuDetails t1) {
                        if(PurchaseVerifier.parseOrderNumber(skuDetails) > PurchaseVerifier.parseOrderNumber(t1))
                            return 1;
                        else if(PurchaseVerifier.parseOrderNumber(skuDetails) == PurchaseVerifier.parseOrderNumber(t1))
                            return 0;
                        return -1;
                    }
                };

                // An empty successful response still empties the cache but keeps
                // skuDetailsCallback, which then waits for a later non-empty response.
                if(GooglePayChannel.this.skuDetailsList != null && GooglePayChannel.this.skuDetailsList.size() > 0) {
                    Collections.sort(GooglePayChannel.this.skuDetailsList, cs);
                    ObjectUtils.ifNotEmpty(skuDetailsCallback, valueCallback -> valueCallback.accept(toSkuInfo(GooglePayChannel.this.skuDetailsList.get(0))));
                    skuDetailsCallback = null;
                }

            }
        }

        @Override
        public void onShowFailPage() {

        }

        @Override
        public void onSetupFinished() {
            // Runs the task parked by runWhenConnected once; later setup callbacks find null and
            // do nothing.
            if(pendingTask != null) {
                pendingTask.run();
                pendingTask = null;
            }
        }

        @Override
        public void onOrderCreated(String s) {

        }

        @Override
        public void onConsumeResponse(String s, BillingResult billingResult) {

        }

        @Override
        public void onBillingError(int errCode) {

        }

        @Override
        public void onPayFailed() {

        }

        @Override
        public void onServiceDisconnected() {

        }

        @Override
        public void onPurchaseCanceled() {

        }

        @Override
        public void onPurchaseStopped() {

        }

        @Override
        public void onPurchaseAborted() {

        }

        @Override
        public void onPurchaseVerifyFailed(Purchase purchase) {

        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {

        }

        @Override
        public void onPurchaseAcknowledged(BillingResult billingResult) {

        }

        @Override
        public void onError(String err) {

        }
    };

    /**
     * The new instance is not stored by this method.
     */
    public static void create() {
        new GooglePayChannel();
    }

    private void consumeOwnedPurchases() {
        // Queries details of type "inapp" for the ids the helper reports; with no ids no query is
        // sent, so a waiting skuDetailsCallback stays unanswered.
        List<String> ownedSkuList = billingHelper.getSkuIds();
        if(ownedSkuList != null && ownedSkuList.size() > 0)
            billingHelper.querySkuDetails("inapp", ownedSkuList);
    }

    @Override
    public void clear() {
        productListCallback = null;
        skuDetailsCallback = null;
        pendingTask = null;
        // destroy() runs before the field is nulled, so the next runWhenConnected builds a fresh
        // helper; skuDetailsList is not cleared, so after clear() a cached product can still
        // answer requestFirstChargeSku without a new connection.
        if(billingHelper != null) {
            billingHelper.destroy();
            billingHelper = null;
        }
        pendingTask = null;
    }

    /**
     * Answers from the cache when it already holds products. Otherwise it connects, loads the
     * product list if there is none yet, and queries details; the answer then arrives through
     * onSkuDetailsResponse.
     */
    private void loadSkuDetails(){
        if(skuDetailsList != null && skuDetailsList.size() > 0) {
            ObjectUtils.ifNotEmpty(skuDetailsCallback, valueCallback -> valueCallback.accept(toSkuInfo(skuDetailsList.get(0))));
            skuDetailsCallback = null;
            return;
        }
        runWhenConnected(()-> {
            // When the helper has no products yet, they are loaded first and the details query
            // runs in the load callback; otherwise the query runs right away.
            if(billingHelper.getProducts() == null || billingHelper.getProducts().size() == 0)
                billingHelper.loadProducts(()-> consumeOwnedPurchases());
            else
                consumeOwnedPurchases();

        });
    }

    @Override
    public void requestPayList(Context context, int type, ValueCallback<ArrayList<ConfigEntry>> valueCallback) {
        // Kept in a field so clear() can reset it; the response lambda checks this field through
        // ObjectUtils.ifNotEmpty before calling valueCallback.
        productListCallback = valueCallback;
        TaskDispatcher.getInstance().submit(new ChargeConfigRequest(context, response -> {
            if(response.isSuccess()) {
                // The extra coin entry is appended after the server's configs, and only when the
                // Play services check succeeds.
                if(isPlayServicesAvailable(context)) {
                    ConfigEntry ce = new ConfigEntry();
                    ce.iconResId = R.drawable.kk_pay_ic_small_coin;
                    ce.paymentName = AppUtils.getStringRes(R.string.earn_free_coins);
                    ce.id = -1;//特殊处理
                    response.paymentConfigs.add(ce);
                }
                ObjectUtils.ifNotEmpty(productListCallback, (v) -> valueCallback.accept(response.paymentConfigs));

            }
        }, type, 0L));
    }

    @Override
    public void requestFirstChargeSku(ValueCallback<KeyValueInfo> valueCallback) {
        // Overwrites any earlier callback that is still waiting, so only the latest requester is
        // answered.
        skuDetailsCallback = valueCallback;
        loadSkuDetails();//预存首充商品信息
    }

    public void startPayActivity(Context context, int payActionCode, int rewardConfigId, ConfigEntry entry, int chargeTypeId, KeyValueInfo kvInfo, long userId, long targetUserId, String targetNickname) {
        // If context is not an Activity, the cast throws, the exception is printed, and no
        // activity starts.
        try{
            Intent intent = new Intent(context, PayUtilActivity.class);
            intent.putExtra("rewardId", rewardConfigId);
            if(entry != null)
                intent.putExtra("payment", entry);
            // chargeTypeId goes under "sku"; startSkuPay passes 0 here and relies on the
            // "skuDetails" JSON instead.
            intent.putExtra("sku", chargeTypeId);
            if(kvInfo != null) {
                // The JSON is null when the cache holds no entry whose SKU equals kvInfo.key, so
                // in that case the extra is present with a null value.
                intent.putExtra("skuDetails", findMatchingSkuValue(kvInfo));
            }

            intent.putExtra("userId", userId);

            intent.putExtra("fromUserId", targetUserId);
            if(targetNickname != null)
                intent.putExtra("fromUserName", targetNickname);

            // payActionCode is used both as an extra and as the request code, so the caller's
            // onActivityResult sees the same value.
            intent.putExtra("reqCode",payActionCode);
            ((Activity) context).startActivityForResult(intent, payActionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startPay(Context context, int showId, ConfigEntry entry, int chargeTypeId, long userId) {
        // A plain payment: no reward, no SKU details and no target user.
        startPayActivity(context, showId, 0, entry, chargeTypeId, null,userId, 0L, null);
    }

    @Override
    public void startSkuPay(Context context, int showId, ConfigEntry entry, KeyValueInfo kvInfo, long userId) {
        startPayActivity(context, showId, 0, entry, 0, kvInfo, userId, 0L, null);
    }

    /**
     * The first call only creates the BillingManager and parks the task until
     * onSetupFinished. Once the helper exists, every task runs at once.
     */
    private void runWhenConnected(Runnable task) {
        if (billingHelper == null) {
            pendingTask = task;
            billingHelper = new BillingManager(billingListener);
        }else if(task != null){
            task.run();
        }
    }

    /**
     * Returns the JSON of the first cached entry whose SKU equals info.key. Returns null for null info,
     * an empty cache or no match.
     */
    private String findMatchingSkuValue(KeyValueInfo info) {
        if(info != null) {
            if(skuDetailsList != null && skuDetailsList.size() != 0)
                for(SkuDetails ss : skuDetailsList) {
                    // The SKU is compared with equals, so any difference in case or whitespace
                    // means no match.
                    if(ss.getSku() != null && ss.getSku().equals(info.key))
                        return ss.getOriginalJson();
                }
        }

        return null;
    }

    /**
     * 将返回的SkuDetails对象转化为支付面板需要的KeyValueInfo
     * <br>将google play返回的商品排序之后，优先显示的第一项也使用此方法转换
     * @param skuDetails GooglePlay返回的商品信息对象
     */
    private KeyValueInfo toSkuInfo(SkuDetails skuDetails) {
        if(skuDetails == null)
            return null;
        KeyValueInfo kvInfo = new KeyValueInfo();
        // key takes the same SKU that findMatchingSkuValue matches on, so a KeyValueInfo
        // built here can be found again in the cache.
        kvInfo.key = skuDetails.getSku();
        skuDetails.getType();
        // value carries the formatted price string from getPrice, not the micros amount.
        kvInfo.value = skuDetails.getPrice();
        skuDetails.getPriceAmountMicros();
        skuDetails.getPriceCurrencyCode();
        skuDetails.getTitle();
        kvInfo.description = skuDetails.getDescription();
        PurchaseVerifier.parseOrderNumber(skuDetails);
        return kvInfo;
    }

    /**
     * 判断是否支持google play
     */
    public boolean isPlayServicesAvailable(Context context) {
        GoogleApiAvailability gm = GoogleApiAvailability.getInstance();
        // 0 is ConnectionResult.SUCCESS; every other status, such as missing or outdated services,
        // counts as unavailable.
        return gm.isGooglePlayServicesAvailable(context) == 0;
    }


}
