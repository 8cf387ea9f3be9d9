/*
 * Resolves a Firebase Dynamic Link carried by an incoming intent into an in-app ARouter
 * destination. Callers get an instance from create, supply the intent and an optional completion
 * callback through the chained setters, then call navigate. navigate asks FirebaseDynamicLinks for
 * the pending link data. On success it either routes straight to the converted link or stores that
 * link as launch extras and opens the loading screen. On failure it opens the loading screen, and
 * every path ends by running the callback and clearing it.
 */
package com.galmeto.meshow.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.LauncherSource;
import com.galmeto.kkcommon.callback.VoidCallback;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.meshow.main.MainActivity;

import java.util.HashMap;

public class AppLinkRouter {
    private static final String TAG = "f";

    /**
     * Completion hook: invokeCallback runs it at most once and then drops it, so a second navigate
     * without a new setCallback reports nothing.
     */
    private VoidCallback callback;
    private Intent appLinkIntent;

    private AppLinkRouter() {}

    private void invokeCallback() {
        ObjectUtils.ifNotEmpty(callback, VoidCallback::run);
        callback = null;
    }

    /**
     * Failure fallback: open the loading screen by its route path, then release the caller.
     */
    private void openLoading() {
        ARouter.getInstance()
                .build("/KKMeshow/LoadingNew")
                .navigation();
        invokeCallback();
    }

    /**
     * The context argument is not stored; the router keeps no reference to it.
     */
    public static AppLinkRouter create(Context context) {
        return new AppLinkRouter();
    }

    public AppLinkRouter setAppLinkIntent(Intent appLinkIntent) {
        this.appLinkIntent = appLinkIntent;
        return this;
    }

    public AppLinkRouter setCallback(VoidCallback callback) {
        this.callback = callback;
        return this;
    }

    public void navigate() {
        DebugLog.info(TAG, "navigation appLinkIntent = " + appLinkIntent);
        // With no intent there is nothing to resolve, so the caller is released at once and no
        // navigation happens.
        if (appLinkIntent == null) {
            invokeCallback();
            return;
        }
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(appLinkIntent)
                .addOnSuccessListener(new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        Uri deepLink = null;
                        // The link data can be null when the intent carries no dynamic link;
                        // deepLink then stays null, and UriConverter.convert hands null back
                        // unchanged.
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                        }
                        // Direct navigation only when the main activity is already up and no login
                        // prompt is needed; otherwise the link has to outlive the loading screen's
                        // start-up.
                        if (MainActivity.isActive && !CommonSetting.getInstance().needsLoginPrompt()) {
                            ARouter.getInstance()
                                    .build(new UriConverter().convert(deepLink))
                                    .navigation();
                            invokeCallback();
                        } else {
                            HashMap<String, Object> keyValues = new HashMap<>();
                            keyValues.put("launcherFromLinkUri", new UriConverter().convert(deepLink));
                            // The converted link is parked in application extras under
                            // launcherFromLink with type 2, where NotificationRouter stores 1.
                            keyValues.put("launcherFromLinkType", 2);
                            KKCommonApplication.getInstance().putExtra(LauncherSource.launcherFromLink, keyValues);

                            ARouter.getInstance()
                                    .build("/KKMeshow/LoadingNew")
                                    .navigation();
                            invokeCallback();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // A lookup error still ends on the loading screen, so the app opens even when the
                // link cannot be read.
                openLoading();
                DebugLog.verbose(TAG, "getDynamicLink:onFailure");
            }
        });
    }
}
