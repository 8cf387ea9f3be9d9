/*
 * Beauty-filter limits and defaults, plus the media SDK version string, which is read once when
 * the class loads.
 */
package com.galmeto.engine.agroa;

import io.agora.rtc.RtcEngine;

public class Constant {
    public static final float PRP_MAX_LIGHTNESS = 1.0f;
    public static final float PRP_MAX_SMOOTHNESS = 1.0f;

    public static final String MEDIA_SDK_VERSION;

    static {

        String mediaSdkVersion;
        // Catching Throwable covers Errors as well as exceptions, so a failing SDK call leaves the
        // version as "undefined" instead of breaking class initialization.
        try {
            mediaSdkVersion = RtcEngine.getSdkVersion();
        } catch (Throwable e) {
            mediaSdkVersion = "undefined";
        }

        MEDIA_SDK_VERSION = mediaSdkVersion;
    }
    public static boolean PRP_ENABLED = true;
    public static float PRP_DEFAULT_LIGHTNESS = 0.65f;
    public static float PRP_DEFAULT_SMOOTHNESS = 1.0f;

}
