package com.galmeto.kkcommon.upload2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class UploadManager2Test {
    private BackendServer server;
    private final List<Object> events = new ArrayList<>();
    private final UploadListener listener = new UploadListener() {
        @Override
        public void onProgress(int sent, int total, JSONObject json) {
            events.add(sent + "/" + total);
        }

        @Override
        public void onSuccess(JSONObject json) {
            events.add(json);
        }

        @Override
        public void onFailure(Throwable error, JSONObject json) {
            events.add("failure " + json);
        }
    };

    @Before
    public void signIn() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("kk.server", server.baseUrl);
        CallbackRegistry.init();
        String request = URLEncoder.encode("{\"FuncTag\":40000022,\"up\":\"upload-test\"}", "UTF-8");
        try (InputStream in = new URL(server.baseUrl + "/?parameter=" + request).openStream()) {
            JSONObject login = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            CommonSetting.getInstance().setCurrentUserId(login.getLong("userId"));
            CommonSetting.getInstance().setToken(login.getString("token"));
        }
    }

    @After
    public void stopServer() {
        System.clearProperty("kk.server");
        server.stop();
    }

    /** Uploads a file as the app's screens do and waits for the last callback. */
    private Object upload(int bizType, String content) throws Exception {
        File file = new File(KKCommonApplication.getInstance().getCacheDir(), "up" + bizType + ".jpg");
        Files.write(file.toPath(), content.getBytes("UTF-8"));
        events.clear();
        UploadManager2.getInstance().upload(new UploadTask(KKCommonApplication.getInstance(), bizType, file.getPath(), listener));
        for (int i = 0; i < 3000 && (events.isEmpty() || events.get(events.size() - 1) instanceof String
                && ((String) events.get(events.size() - 1)).contains("/")); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return events.get(events.size() - 1);
    }

    private byte[] stored(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void pictureGoesThroughOssAndIsRecordedAsThePicture() throws Exception {
        // The group flag's picture (bizType 1002): the OSS upload, then the server's picture id.
        JSONObject done = (JSONObject) upload(1002, "flag-bytes");
        assertEquals(1, done.getInt("pictureId"));
        assertTrue(events.contains("10/10"));
        assertArrayEquals("flag-bytes".getBytes("UTF-8"), stored(done.getString("url")));
    }

    @Test
    public void newsMediaGoesThroughS3AndAnswersItsKey() throws Exception {
        server.state.uploadCloud = 4;
        // The news media (bizType 17) ends with the cloud's own answer; progress is in percent.
        JSONObject done = (JSONObject) upload(17, "video-bytes");
        assertTrue(events.contains("100/100"));
        assertArrayEquals("video-bytes".getBytes("UTF-8"), stored(server.baseUrl + done.getString("key")));
    }

    @Test
    public void cloudTheAppDoesNotKnowIsAFailure() throws Exception {
        server.state.uploadCloud = 2;
        assertTrue(String.valueOf(upload(1002, "x")).startsWith("failure"));
    }

    @Test
    public void refusedTokenIsAFailure() throws Exception {
        CommonSetting.getInstance().setToken("expired");
        assertTrue(String.valueOf(upload(1002, "x")).startsWith("failure"));
    }
}
