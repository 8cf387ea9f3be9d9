/*
 * Builds the RequestParam options that RetrofitManager reads: error-handling action, callback
 * thread, event posting and, for POST, a JSON body.
 */
package com.galmeto.kkcommon.okhttp.rest;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.GsonUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class RequestHelper {

    public static class RequestParam {
        /**
         * getRequest and postRequest set errorAction to this value; a param made by
         * RequestParam.create alone keeps 0.
         */
        static int DEFAULT_ACTION = 1;
        public String url;
        public RequestBody body;

        /**
         * http回调是否要执行在主线程上
         */
        boolean mainThread = true;

        /**
         * 错误消息处理动作
         * 参考 {@link com.galmeto.kkcommon.sns.task.TaskFlags}
         */
        int errorAction = 0;

        /**
         * post事件用
         */
        boolean postEvent;
        /**
         * Passed unchanged into the EventMessage posted when postEvent is true, and into the
         * unknown-error dialog shown by handleError.
         */
        public int errorCode;

        private RequestParam(String url) {
            this(url, null);
        }

        public static RequestParam create(String url) {
            return new RequestParam(url);
        }

        private RequestParam(String url, RequestBody body) {
            // An empty URL is only logged; the param is still built.
            if (TextUtils.isEmpty(url)) {
                DebugLog.error(TAG, "GET request param is null!!");
            }
            this.url = url;
            this.body = body;
        }
    }

    public final static String TAG = "f";

    private static RequestBody buildJsonBody(Object param) {
        String jsonData = "";
        // org.json and Gson JSON objects already hold JSON, so their toString text is sent as is;
        // any other object goes through GsonUtil.toJson.
        if (param instanceof JSONObject || param instanceof JsonObject) {
            jsonData = param.toString();
        } else {
            jsonData = GsonUtil.toJson(param);
        }

        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonData);
    }

    /**
     * RetrofitManager takes the URL from the Call itself, not from param.url.
     */
    public static RequestParam getRequest(String url) {
        RequestParam p = newParam(url);
        p.errorAction = RequestParam.DEFAULT_ACTION;
        return p;
    }

    private static RequestParam newParam(String url) {
        return RequestParam.create(url);
    }

    public static RequestParam postRequest(String url, Object param) {
        RequestParam p = newParam(url);
        p.body = buildJsonBody(param);
        p.errorAction = RequestParam.DEFAULT_ACTION;
        return p;
    }
}
