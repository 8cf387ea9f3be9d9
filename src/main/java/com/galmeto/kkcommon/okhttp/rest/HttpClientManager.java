/*
 * Owns the shared OkHttpClient that RetrofitManager builds on. Every request passes
 * BaseUrlInterceptor and then SignInterceptor, with a 10 s connect timeout and 20 s read/write
 * timeouts. resetClient cancels everything queued or running on the current dispatcher, then
 * builds a replacement, so callers must fetch getClient again afterwards, as RetrofitManager.init
 * does.
 */
package com.galmeto.kkcommon.okhttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.galmeto.kkcommon.okhttp.BaseUrlInterceptor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

@NBSInstrumented
public class HttpClientManager {

    private static volatile HttpClientManager instance;

    private OkHttpClient client;

    private HttpClientManager() {
        initClient();
    }

    private void initClient() {
        final Handler delivery = new Handler(Looper.getMainLooper());
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new BaseUrlInterceptor())
                .addInterceptor(new SignInterceptor())
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(20000L, TimeUnit.MILLISECONDS)
                .writeTimeout(20000L, TimeUnit.MILLISECONDS);
        // The builder is an OkHttpClient.Builder here, so the client is produced by
        // NBSOkHttp3Instrumentation.builderInit rather than by a plain build.
        client = builder instanceof OkHttpClient.Builder ? NBSOkHttp3Instrumentation.builderInit(builder) : builder.build();
    }

    public static HttpClientManager getInstance() {
        if (instance == null) {
            synchronized (HttpClientManager.class) {
                if (instance == null) {
                    instance = new HttpClientManager();
                }
            }
        }
        return instance;
    }

    /**
     * When domain changed, need to reset the httpclient
     */
    public void resetClient() {
        cancelAll();
        initClient();
    }

    public synchronized void cancelAll() {
        client.dispatcher().cancelAll();
    }

    public OkHttpClient getClient() {
        // A reference obtained before resetClient still points at the old client.
        return client;
    }
}
