/*
 * Relays UPI payment events to its owning PaytmUpiPayment: onStarted sets the owner's cancelled
 * flag to true, and onError shows the message as a toast and calls the owner's
 * finishIfCloseOnDone.
 */
package com.galmeto.fillmoney.payment;

import app.upi.callback.ErrorCode;
import app.upi.callback.PaymentListener;

import com.galmeto.kkcommon.util.AppUtils;

class PaytmUpiCallback implements PaymentListener {

    PaytmUpiCallback(PaytmUpiPayment payment) {
        mOwner = payment;

    }

    @Override
    public void onStarted() {
        mOwner.cancelled = true;
    }

    @Override
    public void onError(ErrorCode errorType, String errorMessage) {
        AppUtils.showShortToast(errorMessage);
        mOwner.finishIfCloseOnDone();
    }

    final PaytmUpiPayment mOwner;
}
