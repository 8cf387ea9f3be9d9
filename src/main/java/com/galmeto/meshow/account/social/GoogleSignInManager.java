package com.galmeto.meshow.account.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.account.GoogleLogin;
import com.galmeto.meshow.room.struct.TypedMessage48;
import com.galmeto.sktv.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Google sign-in, platform type 48, in the shape of TwitterLoginHelper: init with the screen, then
 * signIn; the result comes back through onActivityResult with request code 9001. No Google
 * sign-in library is here to read an account from the result, so every attempt ends as a
 * failure: at once when Play services or their sign-in screen are missing.
 */
public class GoogleSignInManager {
    public static final String TAG = "GoogleSignInManager";
    public static final int REQUEST_SIGN_IN = 9001;
    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private static volatile GoogleSignInManager instance;
    private Context context;
    private GoogleLogin session;
    private StartListener startListener;
    private boolean connected;

    private GoogleSignInManager() {
    }

    public static GoogleSignInManager getInstance() {
        if (instance == null) {
            synchronized (GoogleSignInManager.class) {
                if (instance == null) {
                    instance = new GoogleSignInManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each call starts a fresh session for the given screen.
     */
    public void init(Context context) {
        this.context = context;
        session = new GoogleLogin();
        connected = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    public void setStartListener(StartListener listener) {
        startListener = listener;
    }

    public GoogleLogin getSession() {
        return session;
    }

    public void startSignInIntent() {
        signIn();
    }

    public void signIn() {
        if (context == null) {
            return;
        }
        if (!AppUtils.isConnected()) {
            AppUtils.showShortToast(context.getString(R.string.kk_error_no_network));
            return;
        }
        if (startListener != null) {
            startListener.onStart();
        }
        Intent intent = new Intent(ACTION_SIGN_IN).setPackage(GoogleApiAvailability.GOOGLE_PLAY_SERVICES_PACKAGE);
        if (connected && context instanceof Activity
                && intent.resolveActivity(context.getPackageManager()) != null) {
            ((Activity) context).startActivityForResult(intent, REQUEST_SIGN_IN);
        } else {
            DebugLog.info(TAG, "google sign-in unavailable");
            onActivityResult(REQUEST_SIGN_IN, Activity.RESULT_CANCELED, null, null);
        }
    }

    /**
     * A callback gets null for the failed sign-in; without one a failure toast is shown.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, SignInCallback callback) {
        if (requestCode != REQUEST_SIGN_IN) {
            return;
        }
        DebugLog.info(TAG, "google sign-in result " + resultCode);
        if (callback != null) {
            callback.onSignInSuccess(null);
        } else if (context != null) {
            AppUtils.showShortToast(context.getString(R.string.kk_login_error));
        }
    }

    public void disconnect() {
        connected = false;
    }

    public void stopClient() {
        connected = false;
    }

    /**
     * Drops the screen and the session, so the singleton holds no activity.
     */
    public void reset() {
        context = null;
        session = null;
        startListener = null;
        connected = false;
    }

    public interface StartListener {
        void onStart();
    }

    public interface SignInCallback {
        void onSignInSuccess(TypedMessage48 user);
    }
}
