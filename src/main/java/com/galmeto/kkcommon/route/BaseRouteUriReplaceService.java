/*
 * Serves the router as both path-replace and degrade service. forUri rewrites incoming route URIs:
 * the store path becomes the H5 route with the shop URL and title added, and other paths are
 * swapped through RoutePathMap.routeMap. onLost handles routes the router cannot find; for the
 * custom-class path it starts the activity named by aCls and passes the query parameters as
 * extras. Path strings and init are left as they are.
 */
package com.galmeto.kkcommon.route;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.DegradeService;
import com.alibaba.android.arouter.facade.service.PathReplaceService;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.sns.ServerUrl;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 路由的普通节点跳转
 */
@Route(path = "/KKCommon/BaseRouteUriReplaceService")
public class BaseRouteUriReplaceService implements PathReplaceService, DegradeService {

    private static final String TAG = "a";

    /**
     * 获取路径替换信息
     *
     * @param path origin path
     * @return origin path
     */
    @Override
    public String forString(String path) {
        // Path strings pass through unchanged; only URIs are rewritten.
        return path;
    }

    /**
     * 获取路径替换信息
     *
     * @param uri origin uri
     * @return replacement origin uri
     */
    @Override
    public Uri forUri(Uri uri) {
        DebugLog.info(TAG, "forUri uri = " + uri);
        // Only non-empty URIs with a non-empty path are rewritten; anything else, null included,
        // is returned as given.
        if (uri != null && !TextUtils.isEmpty(uri.toString())) {
            String strUri = uri.toString();
            String path = uri.getPath();

            if (!TextUtils.isEmpty(path)) {
                // Store paths take this branch before the map lookup, so they go to the H5 route
                // with the shop URL and the localized title added as url and title query
                // parameters.
                if (path.equals("/route/store")) {
                    //商店
                    strUri = strUri.replace("/route/store", "/meshowFragment/h5");
                    uri = Uri.parse(strUri).buildUpon()
                            .appendQueryParameter("url", ServerUrl.KK_SHOP_VIP_URL.getUrl())
                            .appendQueryParameter("title", AppUtils.getStringRes(R.string.kk_Store))
                            .build();
                } else {
                    // The lookup is by exact path, and unmatched paths leave the URI unchanged;
                    // String.replace swaps every occurrence of the path text in the whole URI
                    // string, keeping the query and fragment.
                    String newRouteUri = RoutePathMap.routeMap.get(path);

                    if (!TextUtils.isEmpty(newRouteUri)) {
                        strUri = strUri.replace(path, newRouteUri);
                        uri = Uri.parse(strUri);
                    }
                }
            }
        }

        DebugLog.info(TAG, "forUri after uri = " + uri);
        return uri;
    }

    /**
     * 路由跳转
     *
     * @param className className
     */
    private void jumpToCustomClass(String className, Map<String, String> paramsMap) {
        DebugLog.info(TAG, "jumpToCustomClass  className = " + className + " paramsMap = " + paramsMap);

        try {
            Intent intent = new Intent(AppUtils.getAppContext(), Class.forName(className));
            // Needed because the activity is started from the application context rather than from
            // an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (paramsMap != null && paramsMap.size() > 0) {
                for (String key : paramsMap.keySet()) {
                    if (!TextUtils.isEmpty(paramsMap.get(key))) {
                        // Each non-empty value is tried as a long and kept as a string when
                        // parsing fails, e.g. uid=123 becomes a long extra and name=abc a string
                        // extra; empty values are skipped.
                        try {
                            intent.putExtra(key, Long.valueOf(paramsMap.get(key)));
                        } catch (Exception err) {
                            intent.putExtra(key, paramsMap.get(key));
                        }
                    }
                }
            }
            // Any failure, such as an unknown class name or an activity that cannot start, is
            // caught and only printed.
            AppUtils.getAppContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method will be called when router lost.
     *
     * @param context context
     * @param postcard origin postcard
     */
    @Override
    public void onLost(Context context, Postcard postcard) {

        Uri uri = postcard.getUri();
        DebugLog.info(TAG, "onLost uri = " + uri + " getOptionsBundle = " + postcard.getOptionsBundle());
        if (uri != null && !TextUtils.isEmpty(uri.toString())
                && !TextUtils.isEmpty(uri.getPath())) {

            // 跳转自定义类
            if ("/route/cls".equals(uri.getPath().toLowerCase())) {
                // getBooleanQueryParameter is false when aCls is missing or equals false or 0, so
                // such values never reach the class lookup.
                if (uri.getBooleanQueryParameter("aCls", false)) {
                    String className = uri.getQueryParameter("aCls");
                    if (!TextUtils.isEmpty(className)) {
                        Map<String, String> paramsMap = null;
                        // Every query parameter, aCls included, is copied into the extras map.
                        Set<String> paramKeys = uri.getQueryParameterNames();
                        if (paramKeys != null && paramKeys.size() > 0) {
                            paramsMap = new HashMap<>();
                            for (String key : paramKeys) {
                                paramsMap.put(key, uri.getQueryParameter(key));
                            }
                        }
                        jumpToCustomClass(className, paramsMap);
                    }
                }
            }
        }
    }

    /**
     * Init your service in this method. It will be called when
     * the SDK completes initialization
     *
     * @param context ctx
     */
    @Override
    public void init(Context context) {

    }
}
