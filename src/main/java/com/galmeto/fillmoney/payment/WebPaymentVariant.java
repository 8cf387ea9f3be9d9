/*
 * Uses the same input dialog and result handling as WebPayment, but opens the web page on the URL
 * from getAamarpayUrl instead of getBkashPayUrl, built from the same phone, email, amount and
 * payMode inputs.
 */
package com.galmeto.fillmoney.payment;

import android.content.Context;
import android.content.Intent;

import com.galmeto.fillmoney.PayWebviewActivity;
import com.galmeto.kkcommon.pay.ConfigEntry;
import com.galmeto.kkcommon.sns.task.UrlBuilder;

public class WebPaymentVariant extends WebPayment {

    public WebPaymentVariant(Context context, ConfigEntry payInfo, long userId, int money, long itemId, String from) {
        super(context, payInfo, userId, money, itemId, from);
    }

    @Override
    public void onOrderCreated(String orderId, int amountTotal, String productdesc, int payMode) {
        // Extras and request code match WebPayment, so the inherited onPayActivityResult handles the
        // result.
        Intent intent = new Intent(context, PayWebviewActivity.class);
        // Only this URL line differs from WebPayment.onOrderCreated; the title still follows
        // payItem.paymentMode.
        intent.putExtra("PayWebviewActivity.url", UrlBuilder.getAamarpayUrl(topupUserId, orderId, phoneNumber, emailAddress, amountTotal, payMode));
        intent.putExtra("PayWebviewActivity.title", getStringRes(BasePayController.getPayMethodName(payItem.paymentMode)));
        intent.putExtra("orderId", orderId);
        intent.putExtra("money", amountTotal);
        intent.putExtra("enterFrom", enterFrom);
        intent.putExtra("payMode", payMode);
        getActivity().startActivityForResult(intent, payRequestCode);
    }
}
