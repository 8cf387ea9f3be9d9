package com.galmeto.audioengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PcmPlayerTest {

    @Test
    public void playsTheCapturedPcmFileThroughAnAudioTrack() throws Exception {
        File pcm = new File(Environment.getExternalStorageDirectory(), "pushData.pcm");
        pcm.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(pcm)) {
            out.write(new byte[64 * 1024]);
        }
        AtomicInteger written = new AtomicInteger();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> written.addAndGet(data.length));
        AtomicBoolean finished = new AtomicBoolean();
        PcmPlayer player = new PcmPlayer();
        player.setOnFinishListener(() -> finished.set(true));
        player.run();
        assertTrue(finished.get());
        // Everything is played, the last chunk too.
        assertEquals(64 * 1024, written.get());
    }
}
