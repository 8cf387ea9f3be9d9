package com.galmeto.kkcommon.pay;

import android.content.Context;

import com.galmeto.kkcommon.callback.ValueCallback;
import com.galmeto.kkcommon.struct.KeyValueInfo;

import java.util.ArrayList;

/** The default channel: lists payment methods, prices the first-charge product and pays. */
public abstract class FirstChargePayChannel extends PayChannel {
    protected FirstChargePayChannel() {
        super(Type.DEFAULT);
    }

    public abstract void requestPayList(Context context, int type, ValueCallback<ArrayList<ConfigEntry>> callback);

    public abstract void requestFirstChargeSku(ValueCallback<KeyValueInfo> callback);

    public abstract void startPay(Context context, int showId, ConfigEntry entry, int chargeTypeId, long userId);

    public abstract void startSkuPay(Context context, int showId, ConfigEntry entry, KeyValueInfo kvInfo, long userId);

    /** Pays multiplier units of the method. */
    public void startPayment(Context context, int showId, ConfigEntry entry, int multiplier, long userId) {
        startPay(context, showId, entry, multiplier, userId);
    }

    /** Pays one unit of the priced first-charge product. */
    public void startPayment(Context context, int showId, ConfigEntry entry, KeyValueInfo price, long userId) {
        startSkuPay(context, showId, entry, price, userId);
    }

    /** Prices the first-charge product. */
    public void requestPrice(ValueCallback<KeyValueInfo> callback) {
        requestFirstChargeSku(callback);
    }
}
