/*
 * Routes the Facebook SDK login outcome back to the PhoneLoginActivity that created it. Success
 * continues with activity.fetchFacebookInfo(). A cancel also continues that way when a current
 * access token still exists. Otherwise a cancel shows a cancel toast. An error closes the loading
 * dialog and shows a connect-error dialog.
 */
package com.galmeto.meshow.account.phone.login;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.sktv.R;

class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    final PhoneLoginActivity activity;

    FacebookLoginCallback(PhoneLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        activity.fetchFacebookInfo();
    }

    @Override
    public void onCancel() {
        activity.dismissLoadingDialog();
        if (AccessToken.getCurrentAccessToken() == null) {
            AppUtils.showShortToastById(R.string.cancel_login);
        } else {
            activity.fetchFacebookInfo();
        }
    }

    @Override
    public void onError(FacebookException e) {
        activity.dismissLoadingDialog();
        AppUtils.showInfoDialog(activity, activity.getString(R.string.kk_facebook_connect_error));
    }
}
