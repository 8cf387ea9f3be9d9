package com.galmeto.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galmeto.analytics.db.DBAccessor;
import com.galmeto.analytics.inject.ApmWebSocketInterceptor;
import com.galmeto.analytics.inject.PullEngineInterceptor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.BackendServer;
import tv.danmaku.kkijk.media.player.KkIjkMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KKAgentTest {

    private static void awaitCount(DBAccessor db, int count) throws InterruptedException {
        for (int i = 0; i < 1500 && db.getSqlCount() != count; i++) Thread.sleep(20);
    }

    /** The n-th upload that the backend stored, or "" while there is none. */
    private static String upload(BackendServer server, int n) throws Exception {
        for (int i = 0; i < 1500; i++) {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl + "/files/" + n).openConnection();
            if (c.getResponseCode() == 200) {
                try (InputStream in = c.getInputStream()) {
                    return new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
            Thread.sleep(20);
        }
        return "";
    }

    /** Starts the agent uploading at once to the backend's APM address; its event store. */
    private static DBAccessor uploadingTo(BackendServer server) {
        Application app = RuntimeEnvironment.getApplication();
        KKAgent.setServerUrl(server.baseUrl + "/apm-store-web/messagePosted");
        KKAgent.init(app, UploadMode.immediately);
        KKAgent.setAnalyticOn(true);
        return DBAccessor.getInstance(app);
    }

    @Test
    public void roomErrorIsUploadedAtOnceAndStoredEventsGoInABatch() throws Exception {
        BackendServer server = BackendServer.start(0);
        try {
            DBAccessor db = uploadingTo(server);

            // An abnormal close of the room socket reports a roomError right away.
            ApmWebSocketInterceptor.getInstance().onWebsocketClose(null, 1006, "lost", true);
            String first = upload(server, 1);
            assertTrue(first, first.contains("roomError") && first.contains("1006  lost"));
            awaitCount(db, 0);
            assertEquals(0, db.getSqlCount());

            // Ordinary events wait in the store until a batch goes out.
            KKAgent.onEvent("roomInfo", new JSONObject().put("seq", "s-5"));
            KKAgent.onEvent("roomInfo", new JSONObject().put("seq", "s-6"));
            awaitCount(db, 2);
            assertEquals(2, db.getSqlCount());
            KKAgent.sendAllData();
            String batch = upload(server, 2);
            assertTrue(batch, batch.contains("s-5") && batch.contains("s-6"));
            awaitCount(db, 0);
            assertEquals(0, db.getSqlCount());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aNullEventBodyIsDroppedNotThrown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KKAgent.init(app, UploadMode.immediately);
        DBAccessor db = DBAccessor.getInstance(app);
        int stored = db.getSqlCount();

        KKAgent.onEvent("roomInfo", (JSONObject) null);

        Thread.sleep(200);
        assertEquals(stored, db.getSqlCount());
    }

    @Test
    public void aPullStreamReportsThePullEnginesDnsTime() throws Exception {
        BackendServer server = BackendServer.start(0);
        try {
            DBAccessor db = uploadingTo(server);
            awaitCount(db, 0);

            // A room's pull stream renders, and its player reports the CDN name's DNS time.
            KkIjkMediaPlayer player = new KkIjkMediaPlayer();
            player.setDataSource("rtmp://127.0.0.1/live/10001");
            PullEngineInterceptor.getInstance().onIjkInfo(player, 3, 0);
            PullEngineInterceptor.getInstance().onIjkInfo(player, 706, 42);
            ApmWebSocketInterceptor.getInstance().onWebsocketClose(null, 1000, "", true);
            awaitCount(db, 2);
            KKAgent.sendAllData();
            String batch = upload(server, 1);
            assertTrue(batch, batch.contains("videoPullInfo") && batch.matches("(?s).*dns\\W+42\\b.*"));
        } finally {
            PullEngineInterceptor.getInstance().clear();
            server.stop();
        }
    }
}
