/*
 * Sends analytics payloads to AnalyticsConfig.SERVER_URL over one shared OkHttp client, which
 * getInstance creates lazily with 20-second connect and read timeouts. request wraps a string as a
 * multipart form field and queues it asynchronously. compress separately gzips a string into
 * bytes.
 */
package com.galmeto.analytics.http;

import com.galmeto.analytics.AnalyticsConfig;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@NBSInstrumented
public class HttpManager {
    OkHttpClient mOkHttpClient;
    private static final String TAG = "HttpManager";

    /**
     * 请求超时
     */
    public static final long HTTP_CONNECT_TIMEOUT = 20 * 1000;
    public static final long HTTP_READ_TIMEOUT = 20 * 1000;

    /**
     * Both timeouts are given to the builder in milliseconds, and the client is then produced
     * through the instrumentation wrapper's builderInit.
     */
    private HttpManager() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(HTTP_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(HTTP_READ_TIMEOUT, TimeUnit.MILLISECONDS);
        if (builder instanceof OkHttpClient.Builder)
            mOkHttpClient = NBSOkHttp3Instrumentation.builderInit(builder);
        else
            mOkHttpClient = builder.build();
    }

    private static HttpManager s_instance;

    /**
     * The instance is created on the first call and returned on every later call, so all requests
     * share one client and its connection pool.
     */
    public static HttpManager getInstance() {
        if (s_instance == null) {
            s_instance = new HttpManager();
        }
        return s_instance;
    }

    /**
     * Null or empty input returns null rather than an empty gzip stream. getBytes encodes with the
     * platform default charset.
     */
    public byte[] compress(String str) throws IOException {
        if (str == null || str.length() == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(str.getBytes());
        // close must run before toByteArray, because closing writes the last deflate block and the
        // gzip trailer; reading the buffer earlier would give truncated output.
        gzip.close();
        return out.toByteArray();
    }

    /**
     * Posts body as the multipart form field "file" to the configured server. The call is queued
     * and runs asynchronously; the result arrives through callback.
     */
    public void request(String body, Callback callback) {
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", body)
                .build();
        Request request = new Request.Builder()
                .url(AnalyticsConfig.SERVER_URL)
                .post(requestBody)
                .build();
        // enqueue returns at once, and OkHttp reports success or failure only through callback, on
        // its own dispatcher thread.
        Call call = mOkHttpClient.newCall(request);
        if (call != null)
            call.enqueue(callback);
    }

}
