/*
 * Sends a completed purchase to the confirm-order endpoint for checking on the server, and reports
 * a tag code back through VerifyCallback. The request posts the purchase's original JSON and
 * signature as form fields on a new OkHttp client and runs asynchronously, so the callback arrives
 * on an OkHttp background thread, not the caller's thread. parseOrderNumber separately reads a
 * number from the end of a product id.
 */
package com.galmeto.fillmoney.googlepay;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.galmeto.kkcommon.sns.task.UrlBuilder;
import com.galmeto.kkcommon.util.DebugLog;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseVerifier {

    public interface VerifyCallback {
        void onVerifyResult(long tagCode, Purchase purchase);
    }


    public static void verifyPurchase(final Purchase purchase, final VerifyCallback callback) {

        String url = UrlBuilder.getConfirmOrderUrl();
        DebugLog.verbose("GooPayUtil", "post http verify url = " + url);
        OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS).build();

        FormBody formBody = new FormBody.Builder()
            .add("INAPP_PURCHASE_DATA", purchase.getOriginalJson())
            .add("INAPP_DATA_SIGNATURE", purchase.getSignature()).build();

        Request request = new Request.Builder().url(url).post(formBody).build();
        try {
            // A network failure reports 91. Unparseable JSON, a body without TagCode, or an
            // exception thrown while enqueueing reports -1. Otherwise the integer value of TagCode
            // is reported. Only a successful HTTP status reaches the parsing; other statuses
            // return without calling the callback.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.onVerifyResult(91, purchase);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String result = response.body().string();

                        DebugLog.verbose("GooPayUtil", "[godeye] postHttp result " + " " + result);

                        try {
                            JSONObject jobj = new JSONObject(result);
                            long tagCode = -1;
                            if (jobj.has("TagCode")) {
                                String tagCodeStr = jobj.getString("TagCode");
                                if (tagCodeStr != null) {
                                    // getString also accepts a numeric TagCode by turning it into
                                    // text first, and the parsed int is then widened to long.
                                    tagCode = Integer.parseInt(tagCodeStr);
                                }
                            }
                            callback.onVerifyResult(tagCode, purchase);
                        } catch (JSONException e) {
                            callback.onVerifyResult(-1, purchase);
                        }
                    }
                }
            });

        } catch (Exception e) {
            callback.onVerifyResult(-1, purchase);
            e.printStackTrace();
        }
    }

    /**
     * 解析订单号
     */
    public static int parseOrderNumber(SkuDetails info) {
        // A null info, an empty id or an id of 16 characters or fewer gives 0. Longer ids are read
        // from index 16 onward, so an id whose characters after the sixteenth are "12" gives 12.
        int orderNum = 0;
        if (info != null && !TextUtils.isEmpty(info.getSku())) {
            String orderId = info.getSku();
            if (orderId.length() > 16) {

                orderNum = Integer.parseInt(orderId.substring(16));

            }
        }
        return orderNum;
    }

}
