package com.galmeto.kkpush.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/** Start and stop a broadcast the way PushManager drives its fetcher and engine. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class PushStartStopTest {
    private static BackendServer server;
    private final List<String> events = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startBackend() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("kk.server", server.baseUrl);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    private StatusListener statusListener() {
        return new StatusListener() {
            public void onGetSocketUrlStart() { events.add("close"); }
            public void onGetSocketUrl(String url) { events.add("socket " + url); }
            public void onGetPushUrlSuccess() { events.add("flush"); }
            public void onGetPushUrlFailed(long code) { events.add("failed " + code); }
            public void onGetSocketUrlFailed(long code) { events.add("socketFailed " + code); }
        };
    }

    static PushListener recorder(List<String> events) {
        return new PushListener() {
            public void onStatusChanged() { }
            public void onPrepared() { }
            public void onResumed() { }
            public void onStopped() { events.add("stopped"); }
            public void onCodeRate(int rate) { }
            public void onConnected() { events.add("connected"); }
            public void onConnectFailed() { events.add("connectFailed"); }
            public void onConnectTimeout() { }
            public void onPushFailed() { events.add("pushFailed"); }
            public void onNetworkBlocked() { }
            public void onMuted() { events.add("muted"); }
            public void onUnmuted() { events.add("unmuted"); }
        };
    }

    @Test
    public void fetchesThePushAddressThenPushesAndStops() throws Exception {
        CallbackRegistry.init();
        CommonSetting.getInstance().setCurrentUserId(10002);
        CommonSetting.getInstance().setToken(server.state.signIn(10002));
        PushUrlFetcher fetcher = new PushUrlFetcher(RuntimeEnvironment.getApplication(), 10002, statusListener());
        DefaultPushEngine engine = new DefaultPushEngine(RuntimeEnvironment.getApplication(), recorder(events));

        fetcher.requestPushUrl();
        waitFor(() -> events.contains("flush"));
        assertEquals(server.baseUrl.replaceFirst("^http", "rtmp") + "/live/u10002", fetcher.getPushUrl());

        engine.startPush(fetcher.getPushUrl());
        waitFor(() -> events.contains("connected"));
        assertTrue(engine.isPushing());

        engine.stopPush();
        waitFor(() -> events.contains("stopped"));
        assertFalse(engine.isPushing());
        engine.destroy();
    }

    @Test
    public void anExpiredSessionGetsNoPushAddress() throws Exception {
        CallbackRegistry.init();
        CommonSetting.getInstance().setCurrentUserId(10003);
        CommonSetting.getInstance().setToken("expired");
        PushUrlFetcher fetcher = new PushUrlFetcher(RuntimeEnvironment.getApplication(), 10003, statusListener());

        fetcher.requestPushUrl();
        waitFor(() -> !events.isEmpty());

        assertEquals("failed 30001005", events.get(0));
        assertEquals(null, fetcher.getPushUrl());
    }
}
