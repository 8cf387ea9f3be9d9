/*
 * Declares static functions implemented in native code, which throw UnsatisfiedLinkError if the
 * library providing them is not loaded. signTestSecret passes its input and a fixed key string to
 * the native sign.
 */
package com.galmeto.magic;

import com.galmeto.kkcommon.config.StatisticsSwitch;

public class Magic {

    public static native String em5(String key, String value);

    public static native String em5byte(byte[] buffer, String key);

    public static native String enp(String key);
    public static native String fire(String bid);
    public static native String test();
    public static native String sign(String src, String key);

    public static String signTestSecret(String src) {
        if (StatisticsSwitch.isPreview) {
            return sign(src, "SIGN_SECRET_PLACEHOLDER");
        } else {
            return sign(src, "SIGN_SECRET_PLACEHOLDER");
        }
    }
}
