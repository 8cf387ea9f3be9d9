/*
 * Runs a UPI-based wallet payment for an order. onOrderCreated clears cancelled, keeps the order
 * id and asks the server for payee details. On success it builds a UpiPayment with a
 * PaytmWalletCallback, which sets cancelled to true when the payment starts. refreshMoneyInfo
 * returns that flag. initDeviceInfo needs the stored order id: it asks the server for the order's
 * status, then credits the order, reports it pending or shows an error.
 */
package com.galmeto.fillmoney.payment;

import android.content.Context;

import app.pay.request.UpiOrderStatusRequest;
import app.pay.request.UpiVerifyRequest;
import app.upi.UpiPayment;

import com.galmeto.kkcommon.pay.ConfigEntry;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkfillmoney.R;

public class PaytmWalletPayment extends BasePayController {
    private String orderId;
    /**
     * Package-visible so PaytmWalletCallback can set it. It is false after onOrderCreated or
     * initDeviceInfo, and true after the callback's onStarted.
     */
    boolean cancelled;

    public PaytmWalletPayment(Context context, ConfigEntry configEntry, long topupUserId, int totalPayMoney, long extraBuyItemId, String enterFrom) {
        super(context, configEntry, topupUserId, totalPayMoney, extraBuyItemId, enterFrom);

    }


    public boolean refreshMoneyInfo() {
        return cancelled;
    }

    public void initDeviceInfo() {
        // Cleared before the status query, so refreshMoneyInfo returns false until another payment
        // starts.
        cancelled = false;
        showLoading(getStringRes(R.string.payment_getting_order));
        TaskDispatcher.getInstance().submit(new UpiOrderStatusRequest(context, (obj) -> {
                    hideLoading();
                    if (obj.isSuccess() && null != obj.getValue() && null != obj.getValue().data) {
                        // A result of 0 credits the order, 1 shows the pending message and 2 shows
                        // an error; any other value only hides the loading indicator and does
                        // nothing more.
                        switch (obj.getValue().data.result) {
                            case 0:
                                refreshMoney(0, orderId);
                                break;
                            case 1:
                                AppUtils.showInfoDialog(context, context.getString(R.string.kk_pay_order_pending_msg));
                                finishIfCloseOnDone();
                                break;
                            case 2:
                                AppUtils.showShortToast(context.getString(R.string.payment_unknown_error));
                                finishIfCloseOnDone();
                                break;
                        }
                    } else {
                        AppUtils.showShortToast(context.getString(R.string.payment_unknown_error));
                        finishIfCloseOnDone();
                    }
                }, orderId)
        );
    }

    @Override
    public void showHint(String hint) {

    }

    @Override
    public void onOrderCreated(String orderId, int amountTotal, String productdesc, int payMode) {
        cancelled = false;
        this.orderId = orderId;
        showLoading(getStringRes(R.string.payment_getting_order));
        // This request differs from PaytmUpiPayment's in two places: the final argument is false
        // here, and the payment starts with plain startPayment(context) instead of
        // startPaymentWithType.
        TaskDispatcher.getInstance().submit(new UpiVerifyRequest(context, (obj) -> {
                    hideLoading();
                    if (obj.isSuccess() && null != obj.getValue() && null != obj.getValue().data) {
                        new UpiPayment
                                .PaymentBuilder(obj.getValue().data.vpa,
                                obj.getValue().data.vpaName,
                                obj.getValue().data.merchantCode,
                                obj.getValue().data.transactionRefId,
                                obj.getValue().data.amount,
                                new PaytmWalletCallback(this))
                                .build()
                                .startPayment(context);
                    } else {
                        AppUtils.showShortToast(context.getString(R.string.payment_unknown_error));
                        finishIfCloseOnDone();
                    }
                }
                , amountTotal, topupUserId, orderId, false));

    }

    @Override
    public void startOtherPay() {

    }
}
