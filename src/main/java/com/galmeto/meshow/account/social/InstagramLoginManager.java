package com.galmeto.meshow.account.social;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.account.InstagramLogin;
import com.galmeto.meshow.room.struct.TypedMessage50;
import com.galmeto.sktv.R;

/**
 * Instagram login, platform type 50, in the shape of TwitterLoginHelper: init with the screen and
 * an optional button, then startLogin. Instagram's authorisation page cannot be reached from
 * here, so every attempt ends as a failure: a success listener gets null, otherwise a failure
 * toast is shown.
 */
public class InstagramLoginManager {
    public static final String TAG = "InstagramLoginManager";

    private static volatile InstagramLoginManager instance;
    private Context context;
    private View view;
    private InstagramLogin session;
    private ClickListener clickListener;
    private LoginSuccessListener successListener;

    private InstagramLoginManager() {
    }

    public static InstagramLoginManager getInstance() {
        if (instance == null) {
            synchronized (InstagramLoginManager.class) {
                if (instance == null) {
                    instance = new InstagramLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each call starts a fresh session; a given button starts the login, then tells clickListener.
     */
    public void init(Context context, View btn) {
        this.context = context;
        this.view = btn;
        session = new InstagramLogin();
        if (view != null) {
            view.setOnClickListener(v -> {
                startLogin();
                if (clickListener != null) {
                    clickListener.onClick();
                }
            });
        }
    }

    public void setClickListener(ClickListener listener) {
        clickListener = listener;
    }

    public void setSuccessListener(LoginSuccessListener listener) {
        successListener = listener;
    }

    public InstagramLogin getSession() {
        return session;
    }

    public void startLogin() {
        if (context == null) {
            return;
        }
        if (!AppUtils.isConnected()) {
            AppUtils.showShortToast(context.getString(R.string.kk_error_no_network));
            return;
        }
        DebugLog.info(TAG, "instagram authorisation unavailable");
        if (successListener != null) {
            successListener.onLoginSuccess(null);
        } else {
            AppUtils.showShortToast(context.getString(R.string.kk_login_error));
        }
    }

    /**
     * Drops every reference, so the singleton holds no activity.
     */
    public void reset() {
        context = null;
        view = null;
        session = null;
        clickListener = null;
        successListener = null;
    }

    public interface ClickListener {
        void onClick();
    }

    public interface LoginSuccessListener {
        void onLoginSuccess(TypedMessage50 user);
    }
}
