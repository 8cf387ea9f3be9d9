package com.galmeto.kkcommon.share;

/**
 * Outcome of the Facebook or Twitter sign-in that a share waits for: success, or cancel/failure.
 */
public interface ShareGroupListener {

    void onLoginSuccess();

    void onLoginFailed();
}
