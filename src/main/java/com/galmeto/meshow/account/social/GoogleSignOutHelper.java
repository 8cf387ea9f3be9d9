package com.galmeto.meshow.account.social;

import com.galmeto.kkcommon.util.DebugLog;

/**
 * Signs the Google account out when the app's session ends (logout, cancelled re-login): the
 * pending Google sign-in session is dropped so the next login starts from the account picker.
 */
public class GoogleSignOutHelper {
    private static final GoogleSignOutHelper INSTANCE = new GoogleSignOutHelper();

    private GoogleSignOutHelper() {
    }

    public static GoogleSignOutHelper getInstance() {
        return INSTANCE;
    }

    public void signOut() {
        DebugLog.info(GoogleSignInManager.TAG, "sign out");
        GoogleSignInManager manager = GoogleSignInManager.getInstance();
        manager.stopClient();
        manager.reset();
    }
}
