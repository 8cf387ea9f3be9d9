/*
 * Singleton holding an IApiRestful proxy built by RetrofitManager with no extra error resolver.
 * Each request method builds a RequestParam, creates the Retrofit call and hands both to
 * RetrofitManager.enqueue, which tracks the call and dispatches its result.
 */
package com.galmeto.kkcommon.okhttp.rest;

import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.bean.OauthCodeBean;
import com.galmeto.kkcommon.okhttp.rest.RequestHelper.RequestParam;

import retrofit2.Call;

public class ApiRestfulManager {

    private static volatile ApiRestfulManager instance;

    private IApiRestful api;

    private ApiRestfulManager() {
        api = RetrofitManager.getInstance().create(IApiRestful.class, null);
    }

    public static ApiRestfulManager getInstance() {
        if (instance == null) {
            synchronized (ApiRestfulManager.class) {
                if (instance == null) {
                    instance = new ApiRestfulManager();
                }
            }
        }
        return instance;
    }

    public void cancelAll() {
        RetrofitManager.getInstance().changeServer();
        // changeServer builds a new Retrofit instance, so the proxy is recreated to use it instead
        // of the old one.
        api = RetrofitManager.getInstance().create(IApiRestful.class, null);
    }

    public void enqueue(Call call, RequestParam param,
                        ApiCallback callback) {
        RetrofitManager.getInstance().enqueue(call, param,
                callback);
    }

    public Call requestOAuthCode(String appId, ApiCallback<OauthCodeBean> apiCallback) {

        RequestParam param = RequestHelper.getRequest(appId);

        Call<OauthCodeBean> call = api.goOAuth(appId);
        enqueue(call, param, apiCallback);
        // The call is returned so the caller can cancel it; results arrive only through
        // apiCallback.
        return call;
    }
}
