/*
 * Completes a top-up through a web page. Once the order exists, onOrderCreated opens
 * PayWebviewActivity on the returned pay URL with the order details, or, when there is no URL,
 * goes straight to refreshing the balance. Its hint and other-pay steps are empty, so the modes
 * that startPay routes to them do nothing beyond the statistics record.
 */
package com.galmeto.fillmoney.payment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galmeto.fillmoney.PayWebviewActivity;
import com.galmeto.kkcommon.pay.ConfigEntry;

public class WebPayController extends BasePayController {
    public WebPayController(Context context, ConfigEntry payItem, long enterFrom, int rewardId, long topupUserId, String topUpUserName) {
        super(context, payItem, enterFrom, rewardId, topupUserId, topUpUserName);
    }

    @Override
    public void showHint(String hint) {

    }

    @Override
    public void startOtherPay() {

    }

    @Override
    public void onOrderCreated(String orderId, int money, String payUrl, int payMode) {
        // The title uses payItem.paymentMode while "payMode" carries the parameter; createOrder
        // passes the same value for both.
        if (!TextUtils.isEmpty(payUrl)) {
            Intent intent = new Intent(context, PayWebviewActivity.class);
            intent.putExtra("PayWebviewActivity.url", payUrl);
            intent.putExtra("PayWebviewActivity.title", getStringRes(BasePayController.getPayMethodName(payItem.paymentMode)));
            intent.putExtra("orderId", orderId);
            intent.putExtra("money", money);
            intent.putExtra("payMode", payMode);
            intent.putExtra("rewardId", rewardId);
            intent.putExtra("TopUpUserName", topUpUserName);
            intent.putExtra("TopUpUserCoins", coinAmount);
            intent.putExtra("enterFrom", enterFrom);
            getActivity().startActivityForResult(intent, 18);
        } else {
            // Without a URL no page opens; the balance check starts at once, with enterFrom as the
            // id and orderId as adminOrderNo.
            refreshMoney(enterFrom, orderId);
        }
    }
}
