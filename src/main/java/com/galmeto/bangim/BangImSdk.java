package com.galmeto.bangim;

import android.app.Application;
import android.content.Context;

import com.galmeto.bangim.bootstrap.ImInitializer;
import com.galmeto.bangim.sdk.business.login.LoginInitializer;
import com.galmeto.bangim.sdk.message.MessageObservable;

public class BangImSdk {

    private static Context appContext;

    /**
     * Must run before getAppContext() is used. It keeps the application context, then initialises
     * the message observable, login, and the IM layer in that order.
     */
    public static void init(Application application) {
        appContext = application.getApplicationContext();
        MessageObservable.getInstance();
        LoginInitializer.init(BangImSdk.appContext, BangImConfig.logLevel);
        ImInitializer.init(appContext);
    }

    /**
     * 设置sdk 参数
     *
     * @param appId
     * @param sdkAppId
     */
    public static void setSdkIds(int appId, int sdkAppId) {
        // Overwrites the static defaults of 0 in BangImConfig.
        BangImConfig.appId = appId;
        BangImConfig.sdkAppId = sdkAppId;
    }


    public static Context getAppContext() {
        return appContext;
    }
}
