/*
 * Runs Retrofit requests through one path. enqueue drops a call whose full URL is already in
 * flight, records it under a key taken from its callback, and starts it. On completion,
 * handleResult forgets the call, skips canceled ones, and routes the outcome to handleSuccess or
 * handleError on the thread the RequestParam asks for. handleError passes ErrorCodeManager's text
 * to the callback and, when the param allows it, shows a dialog, toast or login screen chosen from
 * the code and errorAction. changeServer rebuilds the client, Retrofit and the tracking state
 * together.
 */
package com.galmeto.kkcommon.okhttp.rest;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ServerDomain;
import com.galmeto.kkcommon.okhttp.bean.BaseResponse;
import com.galmeto.kkcommon.okhttp.error.ErrorCodeManager;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.okhttp.error.ErrorMessageResolver;
import com.galmeto.kkcommon.okhttp.rest.RequestHelper.RequestParam;
import com.galmeto.kkcommon.sns.task.HttpTask.TaskFlags;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {

    private static volatile RetrofitManager instance;

    /**
     * Rebuilt by init on every changeServer, so proxies from create must be recreated afterwards,
     * as ApiRestfulManager.cancelAll does.
     */
    private Retrofit retrofit;

    /**
     * 正在请求中的url，用于判断重复请求
     */
    private List<String> pendingUrls;

    /**
     * 按回调的key保存的请求
     */
    private HashMap<String, List<Call>> callsByKey;

    /**
     * http回调执行在主线程的Handler
     */
    private Handler mainHandler;

    /**
     * 最后一次请求的发出时间
     */
    private long lastRequestTime;

    private RetrofitManager() {
        init();
    }

    private void init() {
        mainHandler = new Handler(Looper.getMainLooper());
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.client(HttpClientManager.getInstance().getClient());
        retrofitBuilder.baseUrl(ServerDomain.DOMAIN_API_OPEN.getUrl());

        //加入自定义的gson解析器
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));

        retrofit = retrofitBuilder.build();

        callsByKey = new HashMap<>();
        pendingUrls = new ArrayList<>();
    }

    public static RetrofitManager getInstance() {
        if (null == instance) {
            synchronized (RetrofitManager.class) {
                if (null == instance) {
                    instance = new RetrofitManager();
                }
            }
        }

        return instance;
    }

    /**
     * A non-null resolver is added to ErrorCodeManager on every call, so passing the same resolver
     * twice registers it twice.
     */
    public <T> T create(Class<T> service, ErrorMessageResolver resolver) {
        if (null != resolver) {
            ErrorCodeManager.getInstance().addResolver(resolver);
        }
        return retrofit.create(service);
    }

    /**
     * 服务器切换时，初始化httpclient和retrofit
     */
    public synchronized void changeServer() {
        DebugLog.error("RetrofitManager", "changeServer reInit");
        // resetClient must run before init, because init reads HttpClientManager.getClient to
        // build the new Retrofit. Clearing the tracking state lets URLs of the just-cancelled
        // calls be requested again at once.
        HttpClientManager.getInstance().resetClient();
        callsByKey.clear();
        pendingUrls.clear();
        init();
    }

    /**
     * 取回调toString()中"$"之前的部分作为key
     *
     * @return 如果参数为null，则返回null
     */
    private String keyOf(ApiCallback callback) {
        // With the default Object.toString, an anonymous callback inside LoginActivity prints as
        // LoginActivity$1@1f2e3d and gives the key LoginActivity, so all anonymous callbacks of
        // one outer class share a list. Without a "$" after position 0, the whole string, hash
        // included, is the key.
        if (null != callback) {
            String key = callback.toString();
            int firstIndex = key.indexOf("$");
            if (firstIndex > 0) {
                key = key.substring(0, firstIndex);
            }

            DebugLog.info("RetrofitManager", "key => " + key);

            return key;
        }

        return null;
    }

    /**
     * 异步执行请求
     */
    public synchronized void enqueue(final Call call,
                                     final RequestParam param,
                                     final ApiCallback callback) {
        if (null == call) {
            return;
        }

        // Recorded even when the request is then dropped. handleSuccess and handleError log
        // against this request's own start time.
        lastRequestTime = System.currentTimeMillis();
        final long requestTime = lastRequestTime;

        final String url = call.request().url().toString();
        if (TextUtils.isEmpty(url)) {
            DebugLog.debug("RetrofitManager", "url is null!!!");
            return;
        }

        // The match is on the full URL including the query, so the same path with different
        // parameters still goes through. A dropped duplicate never reaches its callback.
        if (pendingUrls.contains(url)) {
            DebugLog.error("RetrofitManager", "current url is in request!");
            return;
        }

        // 在请求发送前加入call和url
        pendingUrls.add(url);
        // A null callback gives a null key, so such calls are deduplicated by URL but not grouped.
        final String key = keyOf(callback);
        if (!TextUtils.isEmpty(key)) {
            if (callsByKey.containsKey(key)) {
                callsByKey.get(key).add(call);
            } else {
                List<Call> callList = new ArrayList<>();
                callList.add(call);

                callsByKey.put(key, callList);
            }
        }

        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                handleResult(call, response, null, key, url, param, callback, requestTime);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                handleResult(call, null, t, key, url, param, callback, requestTime);
            }
        });
    }

    /**
     * Synchronized because it runs from Retrofit callbacks while enqueue may run on other threads;
     * an emptied list stays in callsByKey.
     */
    private synchronized void removeCall(Call call, String key, String url) {
        DebugLog.info("RetrofitManager", "removeCall key=" + key + ", url => " + url);

        if (!TextUtils.isEmpty(key)) {
            List<Call> calls = callsByKey.get(key);
            if (null != calls) {
                calls.remove(call);
            }
        }

        if (!TextUtils.isEmpty(url)) {
            pendingUrls.remove(url);
        }
    }

    private void runOnMainThread(boolean mainThread, Runnable run) {
        if (mainThread) {
            // Posted to the main looper, so the work runs after the current message even when
            // already on the main thread; the other branch stays on whatever thread delivered the
            // Retrofit callback.
            mainHandler.post(() -> run.run());
        } else {
            run.run();
        }
    }

    private void handleResult(Call call,
                              Response response,
                              Throwable t,
                              String key,
                              String url,
                              RequestParam param,
                              ApiCallback callback,
                              long requestTime) {
        // 在回调的时候移除call
        removeCall(call, key, url);

        // The URL has already been released, so a canceled request can be sent again, but neither
        // the callback nor the UI hears about it.
        if (call.isCanceled()) {
            return;
        }

        if (null == param && null == callback) {
            DebugLog.info("RetrofitManager", "no need return => " + url);
            return;
        }

        // A null param means the main thread. A network failure has no response and reports -1. A
        // 2xx BaseResponse with code 0 succeeds, while one with code 1001 fails with 1001. A 2xx
        // body of another type succeeds with the HTTP status, such as 200, and a non-2xx status
        // such as 404 fails with 404.
        runOnMainThread(param == null ? true : param.mainThread, () -> {
            if (null == response) {
                handleError(call, -1L, param, callback, requestTime);
            } else if (null != response && response.isSuccessful()) {
                Object object = response.body();

                if (object instanceof BaseResponse) {
                    BaseResponse baseResponse = (BaseResponse) object;

                    long code = baseResponse.code;

                    if (code == 0L) {
                        handleSuccess(call, param, callback, baseResponse, code, requestTime);
                    } else {
                        handleError(call, code, param, callback, requestTime);
                    }
                } else {
                    // A 2xx response with no body arrives here with object null, since null is not
                    // a BaseResponse.
                    handleSuccess(call, param, callback, object, response.code(), requestTime);
                }
            } else {

                DebugLog.error("RetrofitManager", "error => " + response.code());
                handleError(call, response.code(), param, callback, requestTime);
            }
        });
    }

    private void handleSuccess(Call call,
                               RequestParam param,
                               ApiCallback callback,
                               Object object,
                               long code,
                               long requestTime) {

        if (null != param) {
            AppUtils.logReqResult(true, call.request().url().encodedPath(), requestTime);
        }

        if (null != callback) {
            callback.onSuccess(object);
        }

        // With postEvent set, EventBus listeners get the same body as the callback, together with
        // param.errorCode and the success code (0 for a BaseResponse).
        if (param != null && param.postEvent) {
            EventBus.post(new EventMessage(object, param.errorCode, code));
        }
    }

    private void handleError(Call call,
                             long code,
                             RequestParam param,
                             ApiCallback callback,
                             long requestTime) {
        if (null != param) {
            AppUtils.logReqResult(false, call.request().url().encodedPath(), requestTime);
        }

        if (null == param && null == callback) {
            return;
        }

        if (null != callback) {
            // onError gets ErrorCodeManager's text, which is the kk_error_code string when no
            // lookup yields a different one.
            callback.onError(code, ErrorCodeManager.getInstance().getErrorMessage(code));
        }

        if (param != null && param.postEvent) {
            // Error events carry no data, only param.errorCode and the failing code.
            EventBus.post(new EventMessage(null, param.errorCode, code));
        }

        // UI is shown only when a param exists, its errorAction shows errors, and the top
        // activity is still alive.
        if (call != null && param != null && !TaskFlags.hidesErrors(param.errorAction)) {
            Activity activity = KKCommonApplication.getInstance().getTopActivity();
            if (null != activity && !activity.isFinishing()) {
                try {
                    // The first matching branch wins. Code 20001006 shows the update dialog
                    // whatever errorAction says. Codes that ErrorCodes.needsDialog selects then
                    // get the unknown-error dialog, and 30001005 and 30001007 go to login
                    // handling. Only after these does errorAction pick toast, info dialog or retry
                    // dialog, checked in that order.
                    if (code == 20001006) {
                        AppUtils.showUpdateDialog(activity);
                    } else if (ErrorCodes.needsDialog(code, ErrorCodeManager.getInstance().getErrorMessage(code))) {
                        AppUtils.showUnknownErrorDialog(activity, ErrorCodeManager.getInstance().getErrorMessage(code), param.errorCode);
                    } else {
                        if (code == 30001005) {
                            call.request().url();
                            AppUtils.showLoginInvalidDialog(activity, activity.getString(R.string.app_name),
                                    AppUtils.getStringRes(R.string.kk_error_http_invalid_token), false);
                        } else if (code == 30001007) {
                            AppUtils.startLogin();
                        } else if (TaskFlags.showsToast(param.errorAction)) {
                            AppUtils.showShortToast(ErrorCodeManager.getInstance().getErrorMessage(code));
                        } else if (TaskFlags.showsInfoDialog(param.errorAction)) {
                            AppUtils.showInfoDialog(activity, ErrorCodeManager.getInstance().getErrorMessage(code));
                        } else if (TaskFlags.showsRetryDialog(param.errorAction)) {
                            AppUtils.showRetryOnlyDialog(activity, ErrorCodeManager.getInstance().getErrorMessage(code),
                                    (AppUtils.DialogClickListener) (dialog, which) -> {
                                        // A Retrofit Call runs only once, so retry enqueues a
                                        // clone with the same param and callback. The original URL
                                        // was released in handleResult, so the clone passes the
                                        // duplicate check.
                                        enqueue(call.clone(), param, callback);
                                    });
                        }
                    }
                } catch (Exception e) {
                    // An exception while showing UI is printed and goes no further than
                    // handleError.
                    e.printStackTrace();
                }
            }
        }
    }
}
