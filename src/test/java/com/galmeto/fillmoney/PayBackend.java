package com.galmeto.fillmoney;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/**
 * The backend replacement for the pay tests, started once per test class (the app takes its address
 * once), and per test a signed-in account as the sign-in screens leave it.
 */
public final class PayBackend {
    private static BackendServer running;
    private static int accounts;
    public final BackendServer server = running;
    public final long userId;

    public static void start() throws Exception {
        running = BackendServer.start(0);
        System.setProperty("kk.server", running.baseUrl);
        // as the app's start (LoadingNew) leaves it: a resumed screen stays open
        KKCommonApplication.sDebugMode = false;
    }

    public static void stop() {
        running.stop();
    }

    public PayBackend() throws Exception {
        CallbackRegistry.init();
        JSONObject login = call("{\"FuncTag\":40000022,\"up\":\"pay-test-" + ++accounts + "\"}");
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

    /** Runs the main looper until the condition holds (or 30 seconds pass, as the other tests' waits). */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }

}
