package com.galmeto.kkcommon.sns.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Environment;

import com.galmeto.kkcommon.KKCommonApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class DownloadManager2Test {
    private BackendServer server;
    private File target;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(0);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        target = new File(KKCommonApplication.getInstance().getCacheDir(), "gift/rose.svga");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Downloads as the gift player does and waits for the listener on the main thread. */
    private String download(String url) throws InterruptedException {
        AtomicReference<String> result = new AtomicReference<>();
        DownloadManager2.getInstance().download(url, target.getPath(), new DownloadManager2.DownloadListener() {
            @Override
            public void onDownloadSuccess(String downloadUrl, String savePath) {
                result.set("ok " + savePath);
            }

            @Override
            public void onDownloading(String downloadUrl, int percent) {
            }

            @Override
            public void onDownloadFailed(String downloadUrl) {
                result.set("failed " + downloadUrl);
            }
        });
        for (int i = 0; i < 3000 && result.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return result.get();
    }

    private void store(String name, byte[] body) throws Exception {
        HttpURLConnection upload = (HttpURLConnection) new URL(server.baseUrl + name).openConnection();
        upload.setDoOutput(true);
        upload.setRequestProperty("Content-Type", "application/octet-stream");
        try (OutputStream out = upload.getOutputStream()) {
            out.write(body);
        }
        assertEquals(200, upload.getResponseCode());
    }

    @Test
    public void storedFileIsDownloadedToThePath() throws Exception {
        byte[] body = "svga-bytes".getBytes("UTF-8");
        store("/files/rose.svga", body);

        assertEquals("ok " + target.getPath(), download(server.baseUrl + "/files/rose.svga"));
        assertArrayEquals(body, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void missingFileFailsAndLeavesNothing() throws Exception {
        String url = server.baseUrl + "/files/none.svga";

        assertEquals("failed " + url, download(url));
        assertFalse(target.exists());
    }

    @Test
    public void splashVideoIsCachedOnceThenServedFromTheCache() throws Exception {
        store("/files/splash.mp4", "mp4-bytes".getBytes("UTF-8"));
        // The cache folders, as the app's start sets them once storage may be used.
        com.galmeto.kkcommon.CommonConfig.initStorageDirs(android.os.Build.VERSION.SDK_INT);
        String url = server.baseUrl + "/files/splash.mp4";
        MediaFileCache cache = new MediaFileCache();
        AtomicReference<String> done = new AtomicReference<>();
        // The first ask starts the download and has no file yet.
        assertNull(cache.downloadWithCallback(url, 2, new MediaFileCache.Callback2() {
            @Override
            public void onSuccess(String path) {
                done.set(path);
            }

            @Override
            public void onFailure() {
                done.set("failed");
            }
        }));
        for (int i = 0; i < 3000 && done.get() == null; i++) {
            Thread.sleep(10);
        }
        assertEquals(cache.getCachePath(url, 2), done.get());
        // The splash screen's next ask gets the cached file at once.
        assertEquals(done.get(), new MediaFileCache().downloadVideo(url));
        assertArrayEquals("mp4-bytes".getBytes("UTF-8"), Files.readAllBytes(new File(done.get()).toPath()));
    }
}
