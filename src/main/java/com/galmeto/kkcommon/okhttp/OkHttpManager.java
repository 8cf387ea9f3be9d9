/*
 * Owns the single OkHttpClient that RetrofitManager also uses, built with BaseUrlInterceptor, a 10
 * s connect timeout and 20 s read and write timeouts. sendRequest runs an HttpTask asynchronously
 * and stores a result code on the task, and on a 200 also passes the body to the task. Unless the
 * task retries, it then hands the task to CallbackRegistry. downloadStream passes a successful
 * body stream to a StreamCallback and reports failures as MessageEvents on EventBus2, keyed by the
 * tag id. reset cancels everything and builds a fresh client, so any holder of the old client from
 * getClient must fetch it again.
 */
package com.galmeto.kkcommon.okhttp;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.sns.task.HttpTask;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp 请求的单例管理
 */
@NBSInstrumented
public class OkHttpManager {

    private OkHttpClient client;
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built manager.
     */
    private static volatile OkHttpManager instance;
    /**
     * Shared by both request paths. Each call copies it into a final local, so its callbacks log
     * the start time of their own request even if another request starts meanwhile.
     */
    private long lastRequestTime;

    private OkHttpManager() {
        setupClient();
    }

    private void setupClient() {
        Handler mainHandler = new Handler(Looper.getMainLooper());

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new BaseUrlInterceptor())
                .connectTimeout(10L * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(20L * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(20L * 1000, TimeUnit.MILLISECONDS);
        
        client = builder instanceof OkHttpClient.Builder ? NBSOkHttp3Instrumentation.builderInit(builder) : builder.build();
    }

    public static OkHttpManager getInstance() {
        if (instance == null) {
            synchronized (OkHttpManager.class) {
                if (instance == null) {
                    instance = new OkHttpManager();
                }
            }
        }
        return instance;
    }

	public synchronized void cancelAll() {
		// Cancels both queued and running calls of this client; their enqueued callbacks then
		// report failure.
		client.dispatcher().cancelAll();
	}

	public OkHttpClient getClient() {
		return client;
	}

	public void reset() {
		// Cancelling runs first so calls on the old client do not outlive it.
		// RetrofitManager.changeServer relies on this before rebuilding Retrofit.
		cancelAll();
		setupClient();
	}

	public synchronized void sendRequest(final HttpTask task, Object tag) {
		if (task == null) {
			// A null task or an empty URL returns silently, so no result ever reaches
			// CallbackRegistry for it.
			return;
		}
		String url = task.buildUrl();
		if(TextUtils.isEmpty(url)) {
			DebugLog.debug("OkHttpManager", "url is null");
			return;
		}

		// URLs containing this marker also write a statistics remark with the URL and a timestamp.
		if (url.contains("10004022")) {
			StatisticsReporter.insertRemark("debug_page", "action_debug", new String[]{"param", url + " ts: " + System.currentTimeMillis()});
		}

		lastRequestTime = System.currentTimeMillis();
		final long requestTime = lastRequestTime;
		// A retrying task is never submitted to CallbackRegistry from here, on success or on
		// failure.
		boolean retry = task.needsRetry();
		Request.Builder builder = new Request.Builder()
				.url(url);
		if(tag != null)
			builder.tag(tag);

		Request request = builder.build();
		client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AppUtils.logApiResult(false, task.getRequestId(), requestTime);
                long requestResult = parseErrorCode(e);

                task.setResultCode(requestResult);

                // The retry dialog call runs before submission for retrying and non-retrying tasks
                // alike.
                task.showRetryDialog();
                if (!retry)
                    CallbackRegistry.getInstance().submitTask(task);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                AppUtils.logApiResult(true, task.getRequestId(), requestTime);

                // Only exactly 200 counts as success, so a 201 or 204 ends up as code 103.
                if (response.code() == 200) {
                    task.setResultCode(0);
                    String json = response.body().string();
                    DebugLog.infoIfNotEmpty("OkHttpManager", json);
                    // The body is read fully and handed to the task before submission, so registry
                    // callbacks see the handled result.
                    task.handleResponse(json);
                    if (!retry)
                        CallbackRegistry.getInstance().submitTask(task);
                    response.close();
                } else {
                    task.setResultCode(103);
                    if (!retry) {
                        CallbackRegistry.getInstance().submitTask(task);
                    }
                    response.close();
                }
            }
        });
	}
	public synchronized void downloadStream(String url, final int tagId, String originKey, final StreamCallback callback) {
		// Needs a non-empty URL and a positive tag id. The tag is stored as an Integer, so
		// cancelByTag needs an Integer of the same value; a Long 5 would not equal Integer 5.
		if(!TextUtils.isEmpty(url) && tagId > 0)
			lastRequestTime = System.currentTimeMillis();
		else {
			DebugLog.debug("OkHttpManager", "url is null");
			return;
		}
		final long requestTime = lastRequestTime;

		final String key = originKey;
		Request.Builder builder = new Request.Builder()
				.url(url)
				.tag(tagId);

		Request request = builder.build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// A failure posts a MessageEvent carrying the mapped error code, status -1 and the
				// caller's key.
				AppUtils.logApiResult(false, tagId, requestTime);
				long requestResult = parseErrorCode(e);

				if(requestResult != 0 && tagId > 0)
					EventBus2.getInstance().post(new MessageEvent(tagId, requestResult, -1, key, null,
							null));
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				AppUtils.logApiResult(true, tagId, requestTime);
				int statusCode = response.code();
				if (statusCode == 200) {
					InputStream inputStream = response.body().byteStream();
					if(inputStream != null) {
						try {
							// The finally block closes the stream and response even if onStream
							// throws, so the callback must consume the stream before it returns.
							if (callback != null) {
								callback.onStream(inputStream);
							}
						} finally {
							inputStream.close();
							response.close();
						}
					}else {
						EventBus2.getInstance().post(new MessageEvent(tagId, 103, statusCode, key, null, null));
					}
				} else {
					// A non-200 status posts code 103 with the real HTTP status as the third
					// value.
					EventBus2.getInstance().post(new MessageEvent(tagId, 103, statusCode, key, null, null));
					response.close();
				}
			}
		});
	}

	private long parseErrorCode(Exception error) {
		// The default 92 covers null and any other exception. A SocketException, including a
		// refused connection, gives 90, and a SocketTimeoutException gives 91.
		long requestResult = 92;
		if (error != null) {
			if (error instanceof SocketException) {
				requestResult = 90;
			} else if (error instanceof SocketTimeoutException) {
				requestResult = 91;
			} else if (error instanceof IOException) {
			}
		}
		return requestResult;
	}

	public void cancelByTag(Object clientTag) {
		// Compares with equals against each call's request tag, over both queued and running
		// calls. A null tag cancels nothing.
		if(clientTag == null)
			return;

		for (Call call : client.dispatcher().queuedCalls()) {
			if(clientTag.equals(call.request().tag())){
				call.cancel();
			}
		}
		for (Call call : client.dispatcher().runningCalls()) {
			if(clientTag.equals(call.request().tag())){
				call.cancel();
			}
		}
	}
}
