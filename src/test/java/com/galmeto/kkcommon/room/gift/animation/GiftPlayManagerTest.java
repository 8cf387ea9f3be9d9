package com.galmeto.kkcommon.room.gift.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class GiftPlayManagerTest {

    public static class Events {
        public final List<String> seen = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onEvent(EventMessage message) {
            seen.add(message.data + ":" + message.type);
        }
    }

    /** A two-frame SVGA 1 movie. */
    public static byte[] movie() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("movie.spec"));
            zip.write("{\"movie\":{\"viewBox\":{\"width\":10,\"height\":10},\"fps\":20,\"frames\":2},\"images\":{},\"sprites\":[]}".getBytes("UTF-8"));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    @Test
    public void aSentGiftsAnimationIsDownloadedThenPlayedOnTheLayer() throws Exception {
        BackendServer server = BackendServer.start(0);
        Events events = new Events();
        try {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The cache folders, as the app's start sets them once storage may be used.
        com.galmeto.kkcommon.CommonConfig.initStorageDirs(android.os.Build.VERSION.SDK_INT);
            HttpURLConnection put = (HttpURLConnection) new URL(server.baseUrl + "/files/crown.svga").openConnection();
            put.setDoOutput(true);
            put.setRequestProperty("Content-Type", "application/octet-stream");
            try (OutputStream out = put.getOutputStream()) {
                out.write(movie());
            }
            assertEquals(200, put.getResponseCode());
            EventBus.register(events);

            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            RelativeLayout layer = new RelativeLayout(activity);
            activity.setContentView(layer);
            // As the room's gift layer plays a sent gift with an animation.
            GiftPlayManager player = new GiftPlayManager(activity, layer);
            player.playSvgaGift(3, 1, 1, server.baseUrl + "/files/crown.svga", null);
            for (int i = 0; i < 3000 && events.seen.size() < 2; i++) {
                ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(10);
            }
            // The start (-65417) and the end (-65416) of gift 3's animation are told on the bus.
            assertEquals(List.of("3:-65417", "3:-65416"), events.seen);
            assertTrue(new java.io.File(new SvgaPlayHolder(3, 1, 1, "x", null).getFileName()).exists());
            player.release();
        } finally {
            EventBus.unregister(events);
            server.stop();
        }
    }

    @Test
    public void aVideoGiftWhoseFileIsGoneLetsTheNextGiftPlay() throws Exception {
        giftAfterAMissingFilePlays(true);
    }

    @Test
    public void anSvgaGiftWhoseFileIsGoneLetsTheNextGiftPlay() throws Exception {
        giftAfterAMissingFilePlays(false);
    }

    private static java.io.File cached(BaseGiftAnimation gift, byte[] body) throws Exception {
        java.io.File file = new java.io.File(gift.getFileName());
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), body);
        return file;
    }

    /**
     * Gift 4 plays; gift 5 and gift 6, their animations in the cache from earlier, are sent
     * meanwhile and wait. Gift 5's file is gone from the cache by its turn: gift 6 still plays
     * after gift 4.
     */
    private void giftAfterAMissingFilePlays(boolean video) throws Exception {
        Events events = new Events();
        try {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            com.galmeto.kkcommon.CommonConfig.initStorageDirs(android.os.Build.VERSION.SDK_INT);
            String url = "http://127.0.0.1:9/files/";
            cached(new SvgaPlayHolder(4, 1, 1, url + "a.svga", null), movie());
            BaseGiftAnimation gone = video ? new VideoPlayHolder(5, 1, 1, url + "b.mp4", null)
                    : new SvgaPlayHolder(5, 1, 1, url + "b.svga", null);
            java.io.File goneFile = cached(gone, video ? new byte[]{0, 0, 0, 24} : movie());
            cached(new SvgaPlayHolder(6, 1, 1, url + "c.svga", null), movie());
            EventBus.register(events);

            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            RelativeLayout layer = new RelativeLayout(activity);
            activity.setContentView(layer);
            GiftPlayManager player = new GiftPlayManager(activity, layer);
            // gift 4 starts; its animation shows once the main thread runs again
            player.playSvgaGift(4, 1, 1, url + "a.svga", null);
            Thread.sleep(500);
            if (video) {
                player.playVideoGift(5, 1, 1, url + "b.mp4");
            } else {
                player.playSvgaGift(5, 1, 1, url + "b.svga", null);
            }
            Thread.sleep(300);
            player.playSvgaGift(6, 1, 1, url + "c.svga", null);
            Thread.sleep(300);
            assertTrue(goneFile.delete());

            for (int i = 0; i < 300 && !events.seen.contains("6:-65416"); i++) {
                ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(10);
            }
            assertEquals(List.of("4:-65417", "4:-65416", "6:-65417", "6:-65416"), events.seen);
            player.release();
        } finally {
            EventBus.unregister(events);
        }
    }
}
