package com.galmeto.analytics.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * SIM facts that the analytics records carry.
 */
public class PhoneInfoUtils {

    /**
     * The SIM operator (MCC+MNC), or "" when there is none.
     */
    public static String getSimOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        return operator == null ? "" : operator;
    }
}
