/*
 * Sends a top-up to the web page the server gives for the order. onOrderCreated opens
 * PayWebviewActivity with that URL along with order, reward and recipient details, and then calls
 * finishIfCloseOnDone. The other payment hooks do nothing.
 */
package com.galmeto.fillmoney.payment;

import android.content.Context;
import android.content.Intent;

import com.galmeto.fillmoney.PayWebviewActivity;
import com.galmeto.kkcommon.pay.ConfigEntry;

public class TopUpWebPayment extends BasePayController {

    public TopUpWebPayment(Context context, ConfigEntry configEntry, long toUserId, int money, long rewardId, String enterFrom) {
        super(context, configEntry, toUserId, money, rewardId, enterFrom);
    }

    @Override
    public void showHint(String pay) {

    }

    @Override
    public void startOtherPay() {

    }

    @Override
    public void onOrderCreated(String orderId, int money, String url, int payMode) {

        Intent intent = new Intent(context, PayWebviewActivity.class);
        // The server-given url is used as it is, unlike EasyPaisa and JazzCash, which build their
        // own.
        intent.putExtra("PayWebviewActivity.url", url);
        intent.putExtra("PayWebviewActivity.title", getStringRes(BasePayController
                .getPayMethodName(payItem.paymentMode)));
        intent.putExtra("orderId", orderId);
        intent.putExtra("money", money);
        intent.putExtra("payMode", payMode);

        // rewardId, topUpUserName and coinAmount come from the base controller's state.
        intent.putExtra("rewardId", rewardId);

        intent.putExtra("TopUpUserName", topUpUserName);
        intent.putExtra("TopUpUserCoins", coinAmount);
        intent.putExtra("enterFrom", enterFrom);

        // Request code 18 is fixed here rather than taken from payRequestCode. The host may finish
        // right after launch.
        getActivity().startActivityForResult(intent, 18);

        finishIfCloseOnDone();
    }

}
