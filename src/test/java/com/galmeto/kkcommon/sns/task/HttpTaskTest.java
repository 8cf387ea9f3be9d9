package com.galmeto.kkcommon.sns.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.httpnew.reqtask.MemberStatusTask;
import com.galmeto.kkcommon.sns.parser.RoomPushUrlParser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class HttpTaskTest {
    private BackendServer server;
    private long userId;

    @Before
    public void signIn() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("kk.server", server.baseUrl);
        CallbackRegistry.init();
        // A registered account's session, as the sign-in screens leave it in CommonSetting.
        String request = URLEncoder.encode("{\"FuncTag\":40000022,\"up\":\"net-test\"}", "UTF-8");
        try (InputStream in = new URL(server.baseUrl + "/?parameter=" + request).openStream()) {
            JSONObject login = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            userId = login.getLong("userId");
            CommonSetting.getInstance().setCurrentUserId(userId);
            CommonSetting.getInstance().setToken(login.getString("token"));
        }
    }

    @After
    public void stopServer() {
        System.clearProperty("kk.server");
        server.stop();
    }

    /** Submits the task as the app does and waits for its callback on the main thread. */
    private RoomPushUrlParser fetchPushUrl() throws InterruptedException {
        AtomicReference<RoomPushUrlParser> result = new AtomicReference<>();
        TaskDispatcher.getInstance().submit(new MemberStatusTask(userId, 1, 0, result::set));
        for (int i = 0; i < 3000 && result.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return result.get();
    }

    @Test
    public void pushAddressIsFetchedAndParsed() throws Exception {
        RoomPushUrlParser parser = fetchPushUrl();

        assertTrue(parser.isSuccess());
        assertEquals(60001004, parser.getType());
        assertEquals(server.baseUrl.replaceFirst("^http", "rtmp") + "/live/u" + userId, parser.getPushUrl());
    }

    @Test
    public void invalidSessionAndUnreachableServerReachTheCallback() throws Exception {
        CommonSetting.getInstance().setToken("expired");
        assertEquals(30001005, fetchPushUrl().getResultCode());

        server.stop();
        RoomPushUrlParser parser = fetchPushUrl();
        // A refused connection is an IOException that is no socket timeout: 90 or 92.
        assertTrue(parser.getResultCode() == 90 || parser.getResultCode() == 92);
        assertFalse(parser.isSuccess());
    }
}
