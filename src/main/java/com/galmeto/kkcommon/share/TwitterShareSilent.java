/*
 * Holds one shared helper that listens for Twitter tweet-composer broadcasts and shows a toast for
 * upload success, upload failure or cancel. It also builds a Twitter login button whose result
 * goes to the listener held in callback. register must run first: it stores the context, registers
 * the receiver for the three actions and then creates the login button from that context.
 * unregister undoes the registration and drops every held reference, so register has to be called
 * again before reuse.
 */
package com.galmeto.kkcommon.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import java.util.Locale;

public class TwitterShareSilent {

    public static final String TAG = "TwitterShareSilent";
    private static volatile TwitterShareSilent instance;
    private Context context;
    private MyResultReceiver receiver;
    private TwitterLoginButton loginButton;
    private ShareGroupListener callback;

    private TwitterShareSilent() {
    }

    /**
     * Double-checked locking on the class; the volatile field makes a fully built instance visible
     * to threads that skip the synchronized block.
     */
    public static TwitterShareSilent getInstance() {
        if (instance == null) {
            synchronized (TwitterShareSilent.class) {
                if (instance == null) {
                    instance = new TwitterShareSilent();
                }
            }
        }
        return instance;
    }

    /**
     * Needs context set first, and register assigns it before calling this. Login success maps to
     * onLoginSuccess and failure to onLoginFailed. With no listener set, both are only logged.
     */
    private void initLoginButton() {
        loginButton = new TwitterLoginButton(context);
        loginButton.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                DebugLog.v(TAG, "oauth twitter success");
                if (callback != null) {
                    callback.onLoginSuccess();
                }
            }

            @Override
            public void failure(TwitterException exception) {
                DebugLog.v(TAG, "oauth twitter failed");
                if (callback != null) {
                    callback.onLoginFailed();
                }
            }
        });
    }

    /**
     * Each call registers a fresh receiver and overwrites the stored one, so unregister removes
     * only the latest.
     */
    public void register(@NonNull Context context) {
        this.context = context;
        receiver = new MyResultReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS");
        filter.addAction("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE");
        filter.addAction("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL");
        this.context.registerReceiver(receiver, filter);

        initLoginButton();
    }

    public void unregister() {
        // Unregistering only when both are set keeps a call made before register, or a repeated
        // call, from reaching unregisterReceiver with nothing stored.
        if (context != null && receiver != null) {
            context.unregisterReceiver(receiver);
        }
        receiver = null;
        context = null;
        callback = null;
        loginButton = null;
    }

    /**
     * Inner, non-static class, so each instance belongs to the helper that created it; onReceive
     * reads strings through the application instance, not the stored context.
     */
    public class MyResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Actions are compared with the constant first, so an intent without an action matches
            // no branch and is ignored.
            if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction())) {
                // success
                DebugLog.v(TAG, "share success");
                Bundle bundle = intent.getExtras();
                Long tweetId = bundle.getLong("EXTRA_TWEET_ID");
                // The success and failure strings take the platform name as their format argument,
                // with Locale.US fixing how the format is applied.
                AppUtils.showShortToast(String.format(Locale.US, KKCommonApplication.getInstance().getString(R.string.kk_room_share_success), KKCommonApplication.getInstance().getString(R.string.kk_room_share_twitter)));
                StatisticsReporter.insertLoginPhoneRemark("400", "2174", AppUtils.buildUserIdParams());
            } else if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE".equals(intent.getAction())) {
                // failure
                DebugLog.v(TAG, "share failure");
                Bundle bundle = intent.getExtras();
                Intent retryIntent = bundle.getParcelable("EXTRA_RETRY_INTENT");
                AppUtils.showShortToast(String.format(Locale.US, KKCommonApplication.getInstance().getString(R.string.kk_room_share_failed), KKCommonApplication.getInstance().getString(R.string.kk_room_share_twitter)));
            } else if ("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL".equals(intent.getAction())) {
                // cancel
                DebugLog.v(TAG, "share cancel");
                // A cancel shows the same failure toast as an upload failure.
                AppUtils.showShortToast(String.format(Locale.US, KKCommonApplication.getInstance().getString(R.string.kk_room_share_failed), KKCommonApplication.getInstance().getString(R.string.kk_room_share_twitter)));
            }
        }
    }
}
