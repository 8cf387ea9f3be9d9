package com.galmeto.fillmoney;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.rest.HttpClientManager;
import com.galmeto.kkcommon.okhttp.rest.RetrofitManager;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/** The backend replacement for the pay tests, with a signed-in account as the sign-in screens leave it. */
public final class PayBackend {
    public final BackendServer server;
    public final long userId;

    public PayBackend() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("kk.server", server.baseUrl);
        newApiClients();
        CallbackRegistry.init2();
        JSONObject login = call("{\"FuncTag\":40000022,\"up\":\"pay-test\"}");
        userId = login.getLong("userId");
        CommonSetting.getInstance().getUserInfoBean().setUserId(userId);
        CommonSetting.getInstance().setToken(login.getString("token"));
    }

    /** One API request, as the app sends it. */
    public JSONObject call(String params) throws Exception {
        try (InputStream in = new URL(server.baseUrl + "/?parameter=" + URLEncoder.encode(params, "UTF-8")).openStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** Runs the main looper until the condition holds (or five seconds pass). */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }

    public void stop() throws ReflectiveOperationException {
        System.clearProperty("kk.server");
        server.stop();
        newApiClients();
    }

    /**
     * The Retrofit clients take the server address once per process, as the app does, and keep
     * their connections; tests share one process, so each server gets fresh clients.
     */
    private static void newApiClients() throws ReflectiveOperationException {
        HttpClientManager.getInstance().resetClient();
        for (Class<?> c : new Class<?>[]{RetrofitManager.class, ApiManager.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
