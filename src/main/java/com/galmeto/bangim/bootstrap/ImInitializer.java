/*
 * Copies BangImConfig's sdkAppId and appId into ImSettings and sets its timeout to 8 * 1000 = 8000
 * when init is called.
 */
package com.galmeto.bangim.bootstrap;

import android.content.Context;

import com.galmeto.bangim.BangImConfig;

public class ImInitializer {
    public static void init(Context context) {
        ImSettings.setSdkAppId(BangImConfig.sdkAppId);
        ImSettings.setEnvironment(BangImConfig.appId);
        ImSettings.setTimeout(8 * 1000);
    }
}
