package com.galmeto.kkcommon.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galmeto.kkcommon.KKCommonApplication;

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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class QiniuUploaderTest {
    private BackendServer server;
    private final List<Object> events = new ArrayList<>();

    private final QiniuUploader.UploadListener listener = new QiniuUploader.UploadListener() {
        @Override
        public void onSuccess(JSONObject json) {
            events.add(json);
        }

        @Override
        public void onFailure(JSONObject json) {
            events.add("failure");
        }

        @Override
        public void onProgress(int position, int length) {
            events.add(position);
        }
    };

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("kk.server", server.baseUrl);
    }

    @After
    public void stopServer() {
        System.clearProperty("kk.server");
        server.stop();
    }

    private Object last() throws InterruptedException {
        for (int i = 0; i < 3000 && (events.isEmpty() || events.get(events.size() - 1) instanceof Integer); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return events.get(events.size() - 1);
    }

    @Test
    public void fileReachesTheServerWithProgress() throws Exception {
        File file = new File(KKCommonApplication.getInstance().getCacheDir(), "photo.jpg");
        Files.write(file.toPath(), "jpeg-bytes".getBytes("UTF-8"));

        new QiniuUploader().upload(file.getPath(), "token", "files/photo.jpg", listener);

        assertEquals("files/photo.jpg", ((JSONObject) last()).getString("key"));
        assertTrue(events.contains(100));
        try (InputStream in = new URL(server.baseUrl + "/files/photo.jpg").openStream()) {
            assertArrayEquals("jpeg-bytes".getBytes("UTF-8"), in.readAllBytes());
        }
    }

    @Test
    public void missingFileIsReportedAsFailure() throws Exception {
        new QiniuUploader().upload("/no/such/file.jpg", "token", "files/x.jpg", listener);

        assertEquals("failure", last());
    }
}
