/*
 * Runs a JazzCash top-up. startOtherPay shows a chooser that maps each of three options to
 * MWALLET, MIGS or OTC in pendingText and then creates an order. onOrderCreated opens
 * PayWebviewActivity with a JazzCash URL built from pendingText and calls finishIfCloseOnDone
 * without waiting for a result.
 */
package com.galmeto.fillmoney.payment;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galmeto.fillmoney.PayWebviewActivity;
import com.galmeto.fillmoney.PaymentDialog;
import com.galmeto.kkcommon.pay.ConfigEntry;
import com.galmeto.kkcommon.sns.task.UrlBuilder;
import com.galmeto.kkfillmoney.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class JazzCashPayment extends BasePayController {

    public JazzCashPayment(Context context, ConfigEntry configEntry, long toUserId, int money, long rewardId, String enterFrom) {
        super(context, configEntry, toUserId, money, rewardId, enterFrom);
    }

    @Override
    public void showHint(String pay) {

    }

    @Override
    public void startOtherPay() {

        // An earlier chooser is dismissed and dropped before a new one replaces it.
        if (payHelper != null) {
            if (payHelper.isShowing()) {
                payHelper.dismiss();
            }
            payHelper = null;
        }

        // The third PaymentDialog argument is fixed at true here, while EasyPaisa derives it from
        // closeOnDone.
        payHelper = new PaymentDialog(context, R.layout.kk_pop_jazz_cash_chooser, true,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        if (view.getId() == R.id.tvPayment1) {
                            pendingText = "MWALLET";
                        } else if (view.getId() == R.id.tvPayment2) {
                            pendingText = "MIGS";
                        } else if (view.getId() == R.id.tvPayment3) {
                            pendingText = "OTC";
                        }

                        // createOrder runs for any click the listener receives, including views
                        // that are not one of the three options, with pendingText left at its
                        // previous value.
                        createOrder(payAmount);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
    }

    @Override
    public void onOrderCreated(String orderId, int money, String url, int payMode) {
        Intent intent = new Intent(context, PayWebviewActivity.class);
        // The url argument is not used, and the method type chosen in the chooser goes into the
        // JazzCash URL.
        intent.putExtra("PayWebviewActivity.url", UrlBuilder.getJazzcashUrl(topupUserId, orderId, money, pendingText));
        intent.putExtra("PayWebviewActivity.title", getStringRes(BasePayController
                .getPayMethodName(payItem.paymentMode)));
        intent.putExtra("orderId", orderId);
        intent.putExtra("money", money);
        intent.putExtra("enterFrom", enterFrom);
        intent.putExtra("payMode", payMode);

        // Started without a request code, so onPayActivityResult is never reached for this launch.
        getActivity().startActivity(intent);

        finishIfCloseOnDone();

    }

}
