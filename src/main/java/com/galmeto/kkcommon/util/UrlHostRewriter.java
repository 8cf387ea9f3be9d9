/*
 * Inserts IP-scheduling query parameters into a URL and swaps its host for newHost. With a level
 * parameter, which is read only when addTag is true, the other query parameters are kept.
 * Otherwise the query string is dropped and the parameters are placed right after the path.
 */
package com.galmeto.kkcommon.util;

import android.net.Uri;
import android.text.TextUtils;

public class UrlHostRewriter {
    /**
     * Adds the IP scheduling query parameters to the url and replaces its host with newHost.
     */
    public static String rewriteUrlHost(String newHost, String url, boolean addTag) {
        StringBuilder sb = new StringBuilder(url);
        Uri uri = Uri.parse(url);
        String currentHost = uri.getHost();
        String levelStr = "";
        if(addTag) {
            levelStr = uri.getQueryParameter("level");
            DebugLog.info("Util", "levelStr = " + levelStr);
        }
        int idx = 0;
        if(!TextUtils.isEmpty(levelStr)) {
            idx = sb.indexOf("level=", sb.indexOf("?")) + "level=".length() + levelStr.length();
            DebugLog.warn("Util", "has levelStr , idx = " + idx);

            sb.insert(idx, "&wsHost=" + currentHost);
            sb.insert(idx, "&callback=IPScheduling.callback&wsiphost=ipdbm");
        } else {
            String prefixUrl = url.split("\\?")[0] + "?";
            sb = new StringBuilder(prefixUrl);
            uri = Uri.parse(prefixUrl);
            currentHost = uri.getHost();
            String path = uri.getPath();
            DebugLog.info("Util", "path = " + path);
            if (path != null) {
                idx = sb.indexOf(path, sb.indexOf("//") + 2) + path.length();
            }
            DebugLog.warn("Util", "no levelStr , idx = " + idx);
            if(idx < sb.length()) {
                sb.insert(idx + 1, "&wsHost=" + currentHost);
                sb.insert(idx + 1, "&callback=IPScheduling.callback&wsiphost=ipdbm");

            } else {
                idx = -1;
            }
        }
        if(currentHost != null && idx > 0) {
            // Replaces the first occurrence of the old host, which in these examples is the
            // authority, with newHost.
            idx = sb.indexOf(currentHost);
            sb.replace(idx, idx + currentHost.length(), newHost);
        }
        return sb.toString();
    }

}
