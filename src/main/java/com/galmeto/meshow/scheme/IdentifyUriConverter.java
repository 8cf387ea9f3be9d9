/*
 * Appends an identify query parameter to a route that carries a from parameter, with its value
 * computed by ImUtils.bangId from from read as a long; any other URI passes through unchanged.
 */
package com.galmeto.meshow.scheme;

import android.net.Uri;
import android.text.TextUtils;

import com.galmeto.bangim.cache.ImUtils;
import android.util.Log;

public class IdentifyUriConverter {
    private static final String TAG = "i";

    public Uri convert(Uri uri) {
        Log.d(TAG, "forUri uri = " + uri);
        if (uri != null && !TextUtils.isEmpty(uri.toString())) {
            StringBuilder sb = new StringBuilder();
            sb.append(uri.toString());
            // getBooleanQueryParameter is false for a missing from or one equal to "false" or "0",
            // so ?from=0 is skipped, while ?from=123 gains &identify= followed by bangId(123); a
            // non-numeric from makes Long.valueOf throw NumberFormatException.
            if (uri.getBooleanQueryParameter("from", false)) {
                String from = uri.getQueryParameter("from");
                if (!TextUtils.isEmpty(from)) {
                    uri = Uri.parse(sb.append("&").append("identify=").append(ImUtils.bangId(Long.valueOf(from).longValue())).toString());
                }
            }
        }
        Log.d(TAG, "forUri uri = " + uri);
        return uri;
    }
}
