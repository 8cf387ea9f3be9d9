// Stand-in for the Paytm PG SDK (no Paytm service here): a transaction answers unpaid. The
// callback gets the gateway's failure response for the order (STATUS TXN_FAILURE), which the app
// hands to its server to decide.
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class PaytmPGService {

    private final boolean staging;
    private PaytmOrder order;

    private PaytmPGService(boolean staging) {
        this.staging = staging;
    }

    public static PaytmPGService getStagingService() {
        return new PaytmPGService(true);
    }

    public static PaytmPGService getProductionService() {
        return new PaytmPGService(false);
    }

    public synchronized void initialize(PaytmOrder order, Object certificate) {
        this.order = order;
    }

    public synchronized void startPaymentTransaction(Context context, boolean hideHeader,
            boolean sendAllChecksumResponseParametersToPGServer, final PaytmPaymentTransactionCallback callback) {
        if (order == null) {
            throw new IllegalStateException("initialize must be called first");
        }
        Map<String, String> p = order.getRequestParamMap();
        final Bundle response = new Bundle();
        response.putString("ORDERID", p.get("ORDER_ID"));
        response.putString("MID", p.get("MID"));
        response.putString("TXNAMOUNT", p.get("TXN_AMOUNT"));
        response.putString("STATUS", "TXN_FAILURE");
        response.putString("RESPCODE", "227");
        response.putString("RESPMSG", "Paytm is not available" + (staging ? " (staging)" : ""));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onTransactionResponse(response);
            }
        });
    }
}
