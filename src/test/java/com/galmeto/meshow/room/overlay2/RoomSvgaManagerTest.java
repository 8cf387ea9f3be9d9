package com.galmeto.meshow.room.overlay2;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.meshow.room.date.DateRoomTest;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.BackendServer;

/** The room's SVGA player plays its queued movies one at a time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class RoomSvgaManagerTest {

    /** A movie that cannot be downloaded ends its turn: its caller hears the end, and the next movie plays. */
    @Test
    public void aMovieThatFailsToDownloadLetsTheNextOnePlay() throws Exception {
        BackendServer server = BackendServer.start(0);
        try {
            server.state.putFile("/files/next.svga", movie());
            SVGAImageView view = new SVGAImageView(RuntimeEnvironment.getApplication());
            new RelativeLayout(RuntimeEnvironment.getApplication()).addView(view, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)); // as in the room's layout
            RoomSvgaManager player = new RoomSvgaManager(null).setSvgaView(view);
            player.setActive(true);
            List<String> finished = new CopyOnWriteArrayList<>();
            SVGACallback missing = ending(finished, "missing"), next = ending(finished, "next"); // held here, the player holds them weakly
            player.playUrl(server.baseUrl + "/files/missing.svga", missing); // not on the server
            player.playUrl(server.baseUrl + "/files/next.svga", next);
            DateRoomTest.await(() -> finished.size() == 2);
            assertEquals(Arrays.asList("missing", "next"), finished);
        } finally {
            server.stop();
        }
    }

    private static SVGACallback ending(List<String> finished, String name) {
        return new SVGACallback() {
            @Override
            public void onFinished() {
                finished.add(name);
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int frame, double progress) {
            }
        };
    }

    /** A movie of two empty frames. */
    private static byte[] movie() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("movie.spec"));
            zip.write("{\"movie\":{\"viewBox\":{\"width\":10,\"height\":10},\"fps\":20,\"frames\":2},\"images\":{},\"sprites\":[]}"
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
