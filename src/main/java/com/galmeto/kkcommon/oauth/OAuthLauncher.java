/*
 * Drives the OAuth round trip. requestAuthorization fetches a code for an app id, opens
 * OAuthActivity with it on success, and on failure redirects straight back with an error. Every
 * result returns to the caller as a view intent on the scheme sk_ followed by the app id, started
 * from the application context.
 */
package com.galmeto.kkcommon.oauth;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.bean.OauthCodeBean;
import com.galmeto.kkcommon.okhttp.rest.ApiRestfulManager;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.AppUtils;

public class OAuthLauncher {
	public static final String TAG = "c";


	public static void requestAuthorization(Context context, String appId) {
		ApiRestfulManager.getInstance().requestOAuthCode(appId, new ApiCallback<OauthCodeBean>() {
			@Override
			public void onSuccess(OauthCodeBean result) {
				DebugLog.verbose(TAG, "on get oauth code = " + result.data.openplatformCode);
				Intent intent = new Intent(context, OAuthActivity.class);
				intent.putExtra("appId", appId);
				intent.putExtra("OauthCodeBean", result);
				context.startActivity(intent);
			}

			@Override
			public void onError(long errCode, String msg) {
				DebugLog.verbose(TAG, "on get oauth error = " + errCode + "--" + msg);
				// No consent screen is shown on error; the caller gets the error URI directly.
				redirectToAppWithError(appId, null, new OAuthError(errCode, msg));
			}
		});
	}
	public static void redirectToApp(String appId, OauthCodeBean response) {
		redirectToAppWithError(appId, response, null);
	}

	public static void redirectToAppWithError(String appId, OauthCodeBean response, OAuthError error) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String data1 = "";
		// The data part is the code when a bean is given, otherwise an error query, otherwise
		// empty.
		if(response == null) {
			data1 = "";
			if(error != null) {
				data1 = "error?error_code=" + error.code + "&msg=" + Uri.encode(error.message);
			}
		}else {
			data1 = response.data.openplatformCode;
		}
		intent.setData(Uri.parse("sk_" + appId + "://" + data1));
		// NEW_TASK is needed because the start uses the application context rather than an
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			Context context = AppUtils.getAppContext();
			context.startActivity(intent);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
