/*
 * Lazily created singleton that fronts the test endpoints. Each public method builds its request
 * parameters through RequestHelper, creates the matching Retrofit call, and hands both to
 * RetrofitManager to enqueue with the caller's callback. It then returns the same call object. The
 * API proxy is created once, in the private constructor, with an error resolver that yields null
 * for every status.
 */
package com.galmeto.meshow.http;

import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.bean.PlaceholderBean;
import com.galmeto.kkcommon.okhttp.bean.PraiseInfo;
import com.galmeto.kkcommon.okhttp.rest.RequestHelper;
import com.galmeto.kkcommon.okhttp.rest.RetrofitManager;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class MeshowApiClient {

    /**
     * Marked volatile so that the double-checked lock in getInstance publishes a fully built
     * client to other threads.
     */
    private static volatile MeshowApiClient instance;
    private IApiMeshow api;


    private MeshowApiClient() {
        api = RetrofitManager.getInstance().create(IApiMeshow.class, new NullStringProvider());
    }

    public static MeshowApiClient getInstance() {
        // The outer check avoids locking once the client exists. The inner check stops two threads
        // that both saw null from each building a client.
        if (instance == null) {
            synchronized (MeshowApiClient.class) {
                if (instance == null) {
                    instance = new MeshowApiClient();
                }
            }
        }
        return instance;
    }


    public Call getTest(ApiCallback<PlaceholderBean> callback) {
        RequestHelper.RequestParam param = RequestHelper.getRequest("");

        Call<PlaceholderBean> call = api.getRestTest();
        executeRequest(call, param, callback);
        return call;
    }

    public Call getTestWithSign(ApiCallback<PlaceholderBean> callback) {
        RequestHelper.RequestParam param = RequestHelper.getRequest("paramValue");

        // Each signed variant passes the url field that RequestHelper derived from its argument as
        // the query value.
        Call<PlaceholderBean> call = api.getRestTestWithSign(param.url);
        executeRequest(call, param, callback);
        return call;
    }

    public Call postTest(ApiCallback<PlaceholderBean> callback) {

        PraiseInfo info = new PraiseInfo();
        // The POST body is a fixed praise count plus the current epoch milliseconds as the start
        // time.
        info.praiseCount = 100L;
        info.startTime = System.currentTimeMillis();
        RequestHelper.RequestParam param = RequestHelper.postRequest("", info);

        Call<PlaceholderBean> call = api.postTest(param.body);
        executeRequest(call, param, callback);
        return call;
    }

    public Call postTestWithSign(ApiCallback<PlaceholderBean> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A failed put is only logged, and the request is still sent with whatever the object
            // holds.
            jsonObject.put("testKey", "restValue");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestHelper.RequestParam param = RequestHelper.postRequest("paramValue", jsonObject);

        Call<PlaceholderBean> call = api.postTestWithSign(param.url, param.body);
        executeRequest(call, param, callback);
        return call;
    }


    private void executeRequest(Call request, RequestHelper.RequestParam param, ApiCallback callback) {
        RetrofitManager.getInstance().enqueue(request, param, callback);
    }

}
