/*
 * Rewrites an incoming deep link into an in-app route and records attribution from it: inviterId
 * and sharingPlatform query values are saved into CommonSetting for any non-empty URI. Links with
 * the livehub scheme and the m.livehub.example host keep their form. Any other link with roomFrom
 * gets the /KKCommon/room path, one with newsId gets /KKMeshow/Main, and the rest are wrapped as
 * the encoded url parameter of an h5 route.
 */
package com.galmeto.meshow.scheme;

import android.net.Uri;
import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.util.DebugLog;

public class UriConverter {
    private static final String TAG = "h";

    public Uri convert(Uri uri) {
        DebugLog.info(TAG, "forUri uri = " + uri);
        if (uri != null && !TextUtils.isEmpty(uri.toString())) {
            DebugLog.verbose(TAG, "forUri getQueryParameterNames ==> " + uri.getQueryParameterNames().toString());
            DebugLog.verbose(TAG, "forUri getQuery ==> " + uri.getQuery());
            DebugLog.verbose(TAG, "forUri getPath ==> " + uri.getPath());
            String uriString = uri.toString();
            // getBooleanQueryParameter skips "false" and "0", so inviterId=0 is never saved.
            if (uri.getBooleanQueryParameter("inviterId", false)) {
                String inviterId = uri.getQueryParameter("inviterId");
                CommonSetting.getInstance().setInviterId(inviterId);
            }
            if (uri.getBooleanQueryParameter("sharingPlatform", false)) {
                String platform = uri.getQueryParameter("sharingPlatform");
                CommonSetting.getInstance().setSharingPlatform(platform);
            }
            if (!("livehub".equals(uri.getScheme()) && "m.livehub.example".equals(uri.getHost()))) {
                // roomFrom wins over newsId when both are present.
                if (uri.getBooleanQueryParameter("roomFrom", false)) {
                    String path = uri.getPath();
                    if (!TextUtils.isEmpty(path)) {
                        uriString = uri.buildUpon().path("/KKCommon/room").build().toString();
                    }
                    // The rename is a plain text replace over the whole URI string, so every
                    // occurrence of roomFrom changes.
                    uriString = uriString.replace("roomFrom", "roomId");
                    uri = Uri.parse(uriString);
                } else if (uri.getBooleanQueryParameter("newsId", false)) {
                    String path = uri.getPath();
                    if (!TextUtils.isEmpty(path)) {
                        uriString = uri.buildUpon().path("/KKMeshow/Main").build().toString();
                    }
                    uriString = uriString.replace("newsId", "dynamicId");
                    uri = Uri.parse(uriString);
                } else {
                    // Uri.encode escapes the whole original link, so its own query stays inside
                    // the url parameter.
                    uri = Uri.parse("liveapp://m.livehub-tv.example/meshowFragment/h5?url=" + Uri.encode(uri.toString()));
                }
            }
        }
        DebugLog.info(TAG, "forUri after Uri = " + uri);
        return uri;
    }

}
