// Stand-in for Google Play Billing (no Play Store here): by default billing is unavailable, so
// nothing is sold and nothing is paid. Only a test's own call to setTestStore makes a store that
// lists products and answers a purchase flow with the code the test chose; purchases it makes
// carry no Google signature. Listeners are called on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    /** Null: no Play billing in this process. */
    private static List<SkuDetails> storeProducts;
    private static int purchaseAnswer = BillingResponseCode.USER_CANCELED;
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static int orderSeq;

    private final Context context;
    private final PurchasesUpdatedListener purchasesListener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean connected;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.purchasesListener = listener;
    }

    /** For tests only: a store selling these products whose purchase flow answers purchaseResponseCode. */
    public static synchronized void setTestStore(List<SkuDetails> products, int purchaseResponseCode) {
        storeProducts = products != null ? new ArrayList<>(products) : null;
        purchaseAnswer = purchaseResponseCode;
        owned.clear();
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (context == null || listener == null) {
                throw new IllegalArgumentException("Please provide a valid Context and PurchasesUpdatedListener.");
            }
            return new BillingClient(context.getApplicationContext(), listener);
        }
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    private static synchronized boolean storeAvailable() {
        return storeProducts != null;
    }

    public synchronized boolean isReady() {
        return connected && storeAvailable();
    }

    public void startConnection(final BillingClientStateListener listener) {
        final boolean available = storeAvailable();
        synchronized (this) {
            connected = available;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(available ? result(BillingResponseCode.OK, "")
                        : result(BillingResponseCode.BILLING_UNAVAILABLE, "Google Play billing is not available."));
            }
        });
    }

    public synchronized void endConnection() {
        connected = false;
    }

    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> found = new ArrayList<>();
        final boolean ready = isReady();
        if (ready) {
            synchronized (BillingClient.class) {
                for (SkuDetails d : storeProducts) {
                    if (params.skus.contains(d.getSku()) && params.skuType.equals(d.getType())) {
                        found.add(d);
                    }
                }
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(ready ? result(BillingResponseCode.OK, "")
                        : result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected"), ready ? found : null);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        }
        final int answer;
        final List<Purchase> bought = new ArrayList<>();
        synchronized (BillingClient.class) {
            answer = purchaseAnswer;
            if (answer == BillingResponseCode.OK) {
                try {
                    String token = UUID.randomUUID().toString();
                    JSONObject json = new JSONObject()
                            .put("orderId", "GPA.LOCAL-" + (++orderSeq))
                            .put("packageName", context.getPackageName())
                            .put("productId", params.skuDetails.getSku())
                            .put("purchaseTime", System.currentTimeMillis())
                            .put("purchaseState", 0)
                            .put("purchaseToken", token)
                            .put("acknowledged", false);
                    Purchase p = new Purchase(json.toString(), "");
                    owned.put(token, p);
                    bought.add(p);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                purchasesListener.onPurchasesUpdated(result(answer, ""), bought.isEmpty() ? null : bought);
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!isReady()) {
            return new Purchase.PurchasesResult(result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected"), null);
        }
        synchronized (BillingClient.class) {
            return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), new ArrayList<>(owned.values()));
        }
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        final int code;
        synchronized (BillingClient.class) {
            code = !isReady() ? BillingResponseCode.SERVICE_DISCONNECTED
                    : owned.remove(params.purchaseToken) != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(result(code, ""), params.purchaseToken);
            }
        });
    }

    public void acknowledgePurchase(final AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        int code;
        synchronized (BillingClient.class) {
            Purchase p = owned.get(params.purchaseToken);
            if (!isReady()) {
                code = BillingResponseCode.SERVICE_DISCONNECTED;
            } else if (p == null) {
                code = BillingResponseCode.ITEM_NOT_OWNED;
            } else {
                try {
                    JSONObject json = new JSONObject(p.getOriginalJson()).put("acknowledged", true);
                    owned.put(params.purchaseToken, new Purchase(json.toString(), p.getSignature()));
                    code = BillingResponseCode.OK;
                } catch (JSONException e) {
                    code = BillingResponseCode.ERROR;
                }
            }
        }
        final int answer = code;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(result(answer, ""));
            }
        });
    }
}
