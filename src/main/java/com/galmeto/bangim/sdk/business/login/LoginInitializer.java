package com.galmeto.bangim.sdk.business.login;

import android.content.Context;

import com.galmeto.bangim.BangImConfig;
import com.galmeto.bangim.sdk.message.MessageObservable;

/**
 * 初始化: readies the IM layer before a login: the SDK's messages go to MessageObservable, and
 * the IM log prints at log levels above 0 only.
 */
public class LoginInitializer {

    public static void init(Context context, int logLevel) {
        BangImConfig.logEnabled = logLevel > 0;
        MessageObservable.getInstance();
    }
}
