/*
 * Adds nothing to WebPayment: the constructor passes straight through, so it behaves exactly like
 * WebPayment.
 */
package com.galmeto.fillmoney.payment;

import android.content.Context;

import com.galmeto.kkcommon.pay.ConfigEntry;

public class SimpleWebPayment extends WebPayment {

    public SimpleWebPayment(Context context, ConfigEntry payInfo, long userId, int money, long itemId, String from) {
        super(context, payInfo, userId, money, itemId, from);
    }
}
