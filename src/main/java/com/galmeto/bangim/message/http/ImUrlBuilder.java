/*
 * Builds request URLs for the IM HTTP calls. Each builder starts from the shared base parameters
 * and adds a FuncTag and call-specific keys. It then appends the whole JSON object, URL-encoded,
 * to the HTTP server address. The FuncTag values match the request ids returned by the task
 * classes that call these builders.
 */
package com.galmeto.bangim.message.http;

import android.text.TextUtils;

import com.galmeto.bangim.cache.ServerEndpoint;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.config.StatisticsSwitch;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.SignUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ImUrlBuilder {

    /**
     * 对URL参数部分进行编码
     */
    private static String encodeParam(String param) {
        // Returns null for empty input. The callers pass JSONObject text, which is at least "{}",
        // so they never reach this branch.
        if (TextUtils.isEmpty(param)) {
            return null;
        }

        try {
            // Example: {"a":1} becomes %7B%22a%22%3A1%7D, so the JSON can follow the server
            // address as one component.
            return URLEncoder.encode(param, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 构建用户关注接口
     */
    public static String buildFollowUrl(long userId) {
        JSONObject url = createBaseParams();
        try {
            url.put("FuncTag", 55010006);
            // The follow call sends the current user, the target and the session token from
            // CommonSetting. platform is put again with the same value 2 that the base parameters
            // already hold.
            url.put("userId", CommonSetting.getInstance().getCurrentUserId());
            url.put("toUserId", userId);
            url.put("platform", 2);
            url.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ServerEndpoint.HTTP_SERVER.getAddress() + encodeParam(url.toString());
    }

    /**
     * 构建用户取消关注接口
     */
    public static String buildUnfollowUrl(long userId) {
        JSONObject url = createBaseParams();
        try {
            url.put("FuncTag", 55010007);
            url.put("userId", CommonSetting.getInstance().getCurrentUserId());
            url.put("toUserId", userId);
            url.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ServerEndpoint.HTTP_SERVER.getAddress() + encodeParam(url.toString());
    }

    /**
     * 构建置顶用户接口
     *
     * @param topUserId 对方的UserId
     */
    public static String buildTopUserUrl(long topUserId) {
        JSONObject url = createBaseParams();
        try {
            url.put("FuncTag", 55010005);
            url.put("userId", CommonSetting.getInstance().getCurrentUserId());
            url.put("topUserId", topUserId);
            url.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ServerEndpoint.HTTP_SERVER.getAddress() + encodeParam(url.toString());
    }

    /**
     * 构建取消置顶用户接口
     *
     * @param topUserId 对方的userId
     */
    public static String buildUntopUserUrl(long topUserId) {
        JSONObject url = createBaseParams();
        try {
            url.put("FuncTag", 55010004);
            url.put("userId", CommonSetting.getInstance().getCurrentUserId());
            url.put("topUserId", topUserId);
            url.put("token", CommonSetting.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ServerEndpoint.HTTP_SERVER.getAddress() + encodeParam(url.toString());
    }

    /**
     * 构建获取用户sig接口
     */
    public static String buildUserTokenUrl(long userId, String token) {
        JSONObject paramUrl = createBaseParams();
        try {
            paramUrl.put("FuncTag", 50001009);
            paramUrl.put("userId", userId);
            paramUrl.put("token", token);
            // sv is computed from paramUrl after the other keys are in place, so it must stay the
            // last put; a key added after it would not be present when signing.
            paramUrl.put("sv", SignUtil.signJsonObject(paramUrl));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ServerEndpoint.HTTP_SERVER.getAddress() + encodeParam(paramUrl.toString());
    }

    /**
     * 构建获取用户信息接口
     */
    public static String buildUserInfoUrl(long userId) {
        JSONObject url = createBaseParams();
        try {
            url.put("FuncTag", 50001010);
            // Unlike the other builders, this one sends no token and no current user id; userId is
            // the user whose info is requested.
            url.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ServerEndpoint.HTTP_SERVER.getAddress() + encodeParam(url.toString());
    }

    /**
     * Shared keys for every request: platform, environment, an optional numeric id under c,
     * version code and locale. A JSONException stops filling and returns the object with the keys
     * put so far.
     */
    private static JSONObject createBaseParams() {
        JSONObject bodyObj = new JSONObject();
        try {
            bodyObj.put("platform", 2);
            bodyObj.put("a", StatisticsSwitch.environment);
            if (!TextUtils.isEmpty(CommonSetting.getInstance().getAppsFlyerUid())) {
                // Integer.valueOf requires the stored id to be decimal int text. The key is
                // skipped when the string is empty or null.
                bodyObj.put("c", Integer.valueOf(CommonSetting.getInstance().getAppsFlyerUid()));
            }
            bodyObj.put("v", AppUtils.getVersionCode());
            bodyObj.put("l", CommonSetting.getInstance().getLocaleString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bodyObj;
    }

}
