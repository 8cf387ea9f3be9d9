/*
 * Runs Twitter sign-in without a visible Twitter button. A caller's own view triggers login, which
 * clicks a hidden TwitterLoginButton, and the host activity must forward onActivityResult so that
 * the button's callback runs. On success the session's name, user id and token-secret pair are
 * written into a TwitterLogin's loginInfo, which is then handed to a UserInfoCallback or submitted
 * directly. On failure the helper reports null to that callback or shows a toast. A LoginListener,
 * if set, is told the outcome afterwards.
 */
package com.galmeto.meshow.account.social;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galmeto.bangim.log.ImLogger;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.config.StatisticsSwitch;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.account.TwitterLogin;
import com.galmeto.meshow.room.struct.TypedMessage49;
import com.galmeto.sktv.R;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

/**
 * Process-wide singleton that holds one hidden login button plus its listeners. Call init before
 * login. After release, call init again, because release clears every field.
 */
public class TwitterLoginHelper {
    /**
     * The log tag is taken from TwitterLogin's class name, not from this class.
     */
    public static final String TAG = TwitterLogin.class.getSimpleName();

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile TwitterLoginHelper instance;
    /**
     * Recreated on every init and set to null by release. The sign-in callback writes the user's
     * data into its loginInfo.
     */
    private TwitterLogin user;

    private Context context;
    private TwitterLoginButton loginButton;
    private View view;
    private ClickListener clickListener;
    private UserInfoCallback userInfoCallback;
    private LoginListener loginListener;

    private TwitterLoginHelper() {
    }

    /**
     * Checks once without the lock and again inside it, so concurrent first calls create only one
     * instance.
     */
    public static TwitterLoginHelper getInstance() {
        if (instance == null) {
            synchronized (TwitterLoginHelper.class) {
                if (instance == null) {
                    instance = new TwitterLoginHelper();
                }
            }
        }

        return instance;
    }

    private void initLoginButton() {
        ImLogger.debug(TAG, "initLoginBtn");

        // The button is never added to a layout. login fires it through performClick, and its
        // result comes back only when onActivityResult forwards the activity result to it.
        loginButton = new TwitterLoginButton(context);
        loginButton.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                // Reads the active session from the session manager rather than from result. Token
                // and secret are joined with a comma, so token "a" and secret "b" become "a,b".
                TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
                TwitterAuthToken authToken = session.getAuthToken();

                final String token = authToken.token;
                final String secret = authToken.secret;
                final String uid = String.valueOf(session.getUserId());
                final String tokenStr = token + "," + secret;

                user.loginInfo.name = session.getUserName();
                user.loginInfo.uid = uid;
                user.loginInfo.token = tokenStr;

                ImLogger.debug(TAG, "llll twitter sign in user info = " + user.loginInfo.toString());

                // If an activity passed a UserInfoCallback through onActivityResult, the info goes
                // there. Otherwise TwitterLogin submits it itself.
                if (userInfoCallback != null) {
                    userInfoCallback.onUserInfo(user.loginInfo);
                } else {
                    user.submitLoginInfo();
                }

                if (loginListener != null) {
                    loginListener.onSuccess();
                }
            }

            @Override
            public void failure(TwitterException e) {
                ImLogger.debug(TAG, "e = " + e.toString());
                if (userInfoCallback != null) {
                    userInfoCallback.onUserInfo(null);
                } else {
                    AppUtils.showShortToast(context.getString(R.string.kk_login_error));
                }

                // Without a callback a failure reaches the listener as cancel, and with one as
                // onError.
                if (loginListener != null) {
                    if (userInfoCallback == null) {
                        loginListener.cancel();
                    } else {
                        loginListener.onError();
                    }
                }
            }
        });
    }

    public void setLoginListener(LoginListener listener) {
        loginListener = listener;
    }

    public TwitterLogin getUser() {
        return user;
    }

    /**
     * init twitter kit
     */
    void initTwitterKit() {
        // Builds the kit config on the application instance, with debug mode following
        // StatisticsSwitch.isPreview.
        TwitterConfig.Builder builder = new TwitterConfig.Builder(KKCommonApplication.getInstance());
        builder.logger(new DefaultLogger(3));
        builder.debug(StatisticsSwitch.isPreview);
        Twitter.initialize(builder.build());
    }

    /**
     * Needs a prior init, since both the network toast and the context check use the stored
     * context.
     */
    public void login() {
        ImLogger.debug(TAG, "login()");

        if (!AppUtils.isConnected()) {
            AppUtils.showShortToast(context.getString(R.string.kk_error_no_network));
            return;
        }

        if (context == null) {
            return;
        }

        // Initialises the kit lazily if it is not yet set up. Any exception from that attempt is
        // printed, and login continues.
        try {
            if (Twitter.getInstance() == null)
                initTwitterKit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The button is rebuilt when it is missing, so that a callback is in place before
        // performClick starts the Twitter flow.
        if (loginButton == null) {
            ImLogger.debug(TAG, "login btn == null");
            initLoginButton();
        }

        loginButton.performClick();
    }

    public void setClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Stores the context, creates a new TwitterLogin and a fresh hidden button, and, when btn is
     * given, makes its click run login and then notify clickListener.
     */
    public void init(Context context, View btn) {
        ImLogger.debug(TAG, "init");

        this.context = context;
        this.view = btn;
        user = new TwitterLogin();

        initLoginButton();

        if (null != view) {
            view.setOnClickListener(v -> {
                login();
                if (null != clickListener) {
                    clickListener.onClick();
                }
            });
        }
    }

    /**
     * The listeners are cleared too, so they must be set again after the next init.
     */
    public void release() {
        this.clickListener = null;
        this.userInfoCallback = null;
        this.loginButton = null;
        this.context = null;
        this.user = null;
        this.view = null;
        this.loginListener = null;
    }

    /**
     * should be called at activity onActivityResult method
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, UserInfoCallback callback) {
        // A null callback keeps the one stored earlier, so a callback passed once stays in effect
        // until release.
        if (null != callback) {
            userInfoCallback = callback;
        }
        try {
            if (loginButton != null) {
                loginButton.onActivityResult(requestCode, resultCode, data);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * onSuccess is called after the user info has been handed on. A failure calls cancel or
     * onError, depending on whether a UserInfoCallback is set.
     */
    public interface LoginListener {
        void onSuccess();

        void onError();

        void cancel();
    }

    public interface UserInfoCallback {
        /**
         * Receives the filled loginInfo on success, or null on failure.
         */
        void onUserInfo(TypedMessage49 userInfo);
    }

    public interface ClickListener {
        void onClick();
    }


}
