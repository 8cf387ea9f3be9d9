package com.galmeto.bangim.sdk.business.login;

import android.content.Context;

import com.galmeto.bangim.BangImConfig;
import com.galmeto.bangim.sdk.message.MessageObservable;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;

/**
 * 初始化: initialises the IM SDK with the app id and log level (0 turns its log off) and has its
 * messages go to MessageObservable.
 */
public class LoginInitializer {

    public static void init(Context context, int logLevel) {
        TIMLogLevel[] levels = TIMLogLevel.values();
        TIMSdkConfig config = new TIMSdkConfig(BangImConfig.sdkAppId)
                .enableLogPrint(logLevel > 0)
                .setLogLevel(levels[Math.max(0, Math.min(logLevel, levels.length - 1))]);
        TIMManager.getInstance().init(context, config);
        MessageObservable.getInstance();
    }
}
