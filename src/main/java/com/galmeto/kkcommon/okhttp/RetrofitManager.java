/*
 * Builds one Retrofit instance on the shared OkHttp client, with lenient Gson and the DOMAIN_API
 * base URL, and runs calls through enqueueCallWithOptions. That method drops a call whose exact
 * URL is already in flight and files the call under a key taken from the callback's class so
 * cancelAll can reach it. It also records a start time. Both outcomes meet in handleResponse,
 * which untracks the call, ignores cancelled ones and chooses success or failure, on the main
 * thread when asked. onFailure reports to the callback and EventBus and, by request type flags,
 * may show a toast, a dialog or the login flow.
 */
package com.galmeto.kkcommon.okhttp;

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
import com.galmeto.kkcommon.okhttp.bean.BaseResponse;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.sns.task.HttpTask;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {
	protected Retrofit retrofit;
	private static volatile RetrofitManager instance;
	/**
	 * Maps a callback key to the calls still running for it; read and written under this object's
	 * lock.
	 */
	private HashMap<String, List<Call>> callsByKey;
	/**
	 * Full URLs of in-flight calls. A URL leaves only when its call ends, or when cancelAll or
	 * changeServer clears the list.
	 */
	private List<String> pendingUrls;
	private Handler mainHandler;
	private long lastRequestTime;
	/**
	 * Keyed by identity, so two equal requests keep separate start times. Synchronized because
	 * callbacks touch it outside this object's lock.
	 */
	private final Map<ApiRequestBuilder.ApiRequest, Long> requestStartTimes =
			Collections.synchronizedMap(new IdentityHashMap<>());

	private RetrofitManager() {
		init();
	}

	private void init(){
		mainHandler = new Handler(Looper.getMainLooper());
		Gson gson = new GsonBuilder().setLenient()
				.create();

		Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
		// Reuses OkHttpManager's client, so BaseUrlInterceptor and its timeouts apply to Retrofit
		// calls too.
		retrofitBuilder.client(OkHttpManager.getInstance().getClient());
		// The base URL is read once here, so a later environment switch needs changeServer to take
		// effect.
		String url = ServerDomain.DOMAIN_API.getUrl();
		retrofitBuilder.baseUrl(url);
		retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));

		retrofit = retrofitBuilder.build();
		callsByKey = new HashMap<>();
		pendingUrls = new ArrayList<>();
	}

	public static RetrofitManager getInstance() {
		if (instance == null) {
			synchronized (RetrofitManager.class) {
				if (instance == null) {
					instance = new RetrofitManager();
				}
			}
		}
		return instance;
	}

	public synchronized void changeServer() {
		DebugLog.error("RetrofitManager", "changeServer reInit");
		// OkHttpManager must be reset first, so that init picks up the new client and re-reads the
		// base URL.
		OkHttpManager.getInstance().reset();
		callsByKey.clear();
		pendingUrls.clear();
		init();
	}

	/**
	 * Cancels every call still tracked under a callback key. Their responses are then dropped by
	 * handleResponse, which skips cancelled calls.
	 */
	public synchronized void cancelAll() {
		for (List<Call> calls : callsByKey.values()) {
			for (Call call : calls) {
				call.cancel();
			}
		}
		callsByKey.clear();
		pendingUrls.clear();
	}

	private String buildKey(ApiCallback callback) {
		if (callback != null) {
			// Example: an anonymous callback printing as com.example.Foo$1@5e2 gives the key
			// com.example.Foo, so all anonymous callbacks declared in Foo share one key. A string
			// with no '$' after the first character keeps its hash, which gives each instance its
			// own key.
			String origin = callback.toString();
			int index = origin.indexOf("$");
			if (index > 0) {
				origin = origin.substring(0, index);
			}
			DebugLog.info("RetrofitManager", "key => " + origin);
			return origin;
		}
		return null;
	}

	protected void enqueueCall(Call call, ApiCallback callback) {
		enqueueCallWithOptions(call, null, callback);
	}

	protected synchronized void enqueueCallWithOptions(Call call, final ApiRequestBuilder.ApiRequest request, final ApiCallback callback) {
		if(call == null)
			return;

		// Set before the checks below, so even dropped calls move the fallback start time used by
		// takeStartTime.
		lastRequestTime = System.currentTimeMillis();
		final String url = call.request().url().toString();
		if(TextUtils.isEmpty(url)) {
			DebugLog.debug("RetrofitManager", "url is null!!!");
			return;
		}
		//防止重复请求
		if(pendingUrls.contains(url)) {
			DebugLog.error("RetrofitManager", "current url is in request!");
			return;
		}
		pendingUrls.add(url);
		if (request != null) {
			requestStartTimes.put(request, lastRequestTime);
		}

		// A null callback gives a null key, so such calls are absent from callsByKey and cancelAll
		// cannot cancel them.
		final String key = buildKey(callback);
		if (!TextUtils.isEmpty(key)) {
			if (callsByKey.containsKey(key)) {
				List<Call> calls = callsByKey.get(key);
				calls.add(call);
			} else {
				ArrayList<Call> calls = new ArrayList<>();
				calls.add(call);
				callsByKey.put(key, calls);
			}
		}

		call.enqueue(new Callback() {
			@Override
			public void onResponse(Call call, Response response) {
				handleResponse(call, response, null, key, url, request, callback);
			}

			@Override
			public void onFailure(Call call, Throwable t) {
				handleResponse(call, null, t, key, url, request, callback);
			}
		});
	}

	private void handleResponse(Call call, Response response, Throwable t,
	                            String key, final String url, final ApiRequestBuilder.ApiRequest request, final ApiCallback callback){
		// Untracking comes first, so even a cancelled call frees its URL for the next request.
		removeCall(call, key, url);
		if(call.isCanceled()) {
			if (request != null)
				requestStartTimes.remove(request);
			return;
		}
		// With neither a request nor a callback there is nobody to notify.
		if(request == null && callback == null) {
			DebugLog.info("RetrofitManager", "no need return => " + url);
			return;
		}

		// Calls with no request options, or with isJsonBody set, deliver on the main thread;
		// others run on the thread this callback arrived on.
		runOnMain(request == null || request.isJsonBody, () -> {
			if (response == null) {
				// A transport failure arrives with no response and is reported as code -1.
				onFailure(call, -1, request, callback);
			} else if (response != null && response.isSuccessful()) {
				Object body = response.body();
				if (body instanceof BaseResponse) {
					BaseResponse baseResponse = (BaseResponse) body;
					long code = baseResponse.code;

					// A BaseResponse counts as success only with code 0; any other code goes to
					// onFailure as that server code.
					if (code == 0) {
						onSuccess(request, callback, baseResponse, code);
					} else {
						onFailure(call, code, request, callback);
					}
				} else {
					// Bodies of other types succeed with the HTTP status as the code, for example
					// 200.
					onSuccess(request, callback, body, response.code());
				}
			} else {
				DebugLog.error("RetrofitManager", "error => " + response.code());

				// A non-2xx status such as 500 becomes the error code itself.
				onFailure(call, response.code(), request, callback);
			}
		});
	}

	private synchronized void removeCall(Call call, String key, String url) {
		DebugLog.info("RetrofitManager", "removeCall key=" + key + ", url => " + url);
		if (!TextUtils.isEmpty(key)) {
			List<Call> calls = callsByKey.get(key);
			if (calls != null)
				calls.remove(call);
		}

		if(!TextUtils.isEmpty(url))
			pendingUrls.remove(url);
	}

	private long takeStartTime(ApiRequestBuilder.ApiRequest request) {
		Long start = requestStartTimes.remove(request);
		// Removing the entry makes each start time single-use. Without a stored time it falls back
		// to lastRequestTime, which may belong to a later request.
		return start != null ? start : lastRequestTime;
	}

	private void runOnMain(boolean needMain, Runnable runnable) {
		if(needMain) {
			mainHandler.post(()->{
				runnable.run();
			});
		} else {
			runnable.run();
		}
	}

	private void onSuccess(ApiRequestBuilder.ApiRequest request, final ApiCallback callback, Object body, long code) {
		if(request != null)
			AppUtils.logApiResult(true, request.funcTag, takeStartTime(request));
		if(callback != null) {
			callback.onSuccess(body);
		}

		//使用EventBus发布消息
		if(request != null && request.isFormEncoded) {
			EventBus.post(new EventMessage(body, request.funcTag, code));
		}
	}

	private void onFailure(Call call, long code, ApiRequestBuilder.ApiRequest request, final ApiCallback callback) {
        if (request != null) {
            AppUtils.logApiResult(false, request.funcTag, takeStartTime(request));
        }
        if (request == null && callback == null) return;
		if(callback != null) {
			callback.onError(code, ErrorCodes.getErrorMessage(code));
		}

		if(request != null && request.isFormEncoded) {
			EventBus.post(new EventMessage(null, request.funcTag, code));
		}

		// UI feedback needs a call, a request whose type does not hide errors, and a top activity
		// that is not finishing.
		if(call != null &&
				request != null && !HttpTask.TaskFlags.hidesErrors(request.requestType)) {
			KKCommonApplication app = KKCommonApplication.getInstance();
			Activity activity = app.getTopActivity();

			if(activity == null || activity.isFinishing())
				return;

			try {
				// Code 20001006 always gets the update dialog, ahead of the known-error check.
				if (code == 20001006L) {
                    AppUtils.showUpdateDialog(activity);
                } else if (!ErrorCodes.isUnknownError(code, ErrorCodes.getErrorMessage(code))) {
                    // Among known errors, 30001005 shows the invalid-login dialog and 30001007
                    // starts login. Otherwise the first matching type flag wins, checked in order:
                    // toast, then info dialog, then retry dialog.
                    if (code == 30001005L) {
                        call.request().url();
                        String msg = AppUtils.getStringRes(R.string.kk_error_http_invalid_token);
                        AppUtils.showLoginInvalidDialog(activity, activity.getString(R.string.app_name), msg, false);
                    } else if (code == 30001007L) {
                        AppUtils.startLogin();
                    } else if (HttpTask.TaskFlags.showsToast(request.requestType)) {
                        AppUtils.showShortToast(ErrorCodes.getErrorMessage(code));
                    } else if (HttpTask.TaskFlags.showsInfoDialog(request.requestType)) {
                        AppUtils.showInfoDialog(activity, ErrorCodes.getErrorMessage(code));
                    } else if (HttpTask.TaskFlags.showsRetryDialog(request.requestType)) {
                        // A Retrofit call runs only once, so the retry enqueues a clone. It passes
                        // the duplicate check because removeCall already freed this URL.
                        AppUtils.showRetryOnlyDialog(activity, ErrorCodes.getErrorMessage(code), (dialog, which) -> {
                            //clone进行新的请求即可
                            enqueueCallWithOptions(call.clone(), request, callback);
                        });
                    }
				} else {
					// Unknown errors show a generic dialog with the request's funcTag.
					AppUtils.showUnknownErrorDialog(activity, ErrorCodes.getErrorMessage(code), request.funcTag);
				}

			} catch (Exception e) {
				// Exceptions from showing dialogs are only printed.
				e.printStackTrace();
			}
		}
	}

}
