/*
 * Keeps one shared Facebook login helper that runs the SDK's read-permission login and reports the
 * result to a ShareGroupListener. init must be called before login so the callback manager and
 * context are in place. The context is cast to Activity when login starts, so it must be one.
 * release clears both references. Success, cancel and error each end in one listener call.
 */
package com.galmeto.kkcommon.share;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.Arrays;

public class FacebookLoginManager {

    public static final String TAG = "j";

    private static volatile FacebookLoginManager instance;
    private Context context;
    private CallbackManager callbackManager;

    private FacebookLoginManager() {
    }

    /**
     * Double-checked locking: the volatile field lets callers skip the lock once the instance
     * exists, and the second null test inside the lock stops two threads that both saw null from
     * each creating one.
     */
    public static FacebookLoginManager getInstance() {
        if (instance == null) {
            synchronized (FacebookLoginManager.class) {
                if (instance == null) {
                    instance = new FacebookLoginManager();
                }
            }
        }
        return instance;
    }

    public void init(@NonNull Context context, @NonNull CallbackManager callbackManager) {
        this.context = context;
        this.callbackManager = callbackManager;
    }

    public void release() {
        context = null;
        callbackManager = null;
    }

    public void login(final ShareGroupListener listener) {
        // The callback is registered on the given CallbackManager before the login starts, so a
        // result relayed through that manager reaches this listener.
        LoginManager.getInstance()
                .registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        final String token = loginResult.getAccessToken().getToken();
                        DebugLog.v(TAG, "facebook Login success");
                        DebugLog.v(TAG, "token str = " + token);
                        DebugLog.v(TAG, "token userId = " + loginResult.getAccessToken().getUserId());
                        listener.onLoginSuccess();
                    }

                    @Override
                    public void onCancel() {
                        DebugLog.v(TAG, "Login cancel");
                        listener.onLoginFailed();
                    }

                    // An error is handled like a cancel, so the listener only sees onLoginFailed.
                    @Override
                    public void onError(FacebookException e) {
                        DebugLog.v(TAG, "Login error e = " + e.toString());
                        listener.onLoginFailed();
                    }
                });
        LoginManager.getInstance()
                .logInWithReadPermissions((Activity) context, Arrays.asList("public_profile", "email"));
    }
}
