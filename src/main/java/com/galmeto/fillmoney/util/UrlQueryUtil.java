package com.galmeto.fillmoney.util;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the query of a URL that a pay page redirects to.
 */
public class UrlQueryUtil {

    /** Each query parameter's first value, decoded; an empty map for a URL without a query. */
    public static Map<String, String> parseParams(String url) {
        Map<String, String> params = new HashMap<>();
        if (url == null) {
            return params;
        }
        Uri uri = Uri.parse(url);
        if (uri.isOpaque()) {
            return params;
        }
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }
}
