package com.galmeto.engine.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A push through PushEngine: create, start, frames, mute, stop, destroy. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushEngineTest {

    @Test
    public void pushesFramesBetweenStartAndStop() {
        PushEngine engine = new PushEngine();
        PushParam param = new PushParam();
        assertEquals(0, engine.createEngine(param));
        // Without a device AVC encoder the engine falls back to soft encoding, and the hardware
        // size is aligned (width to 32, height to 16).
        assertEquals(1, param.getEncodeType());
        assertEquals(384, param.getVideoWidth());

        byte[] pcm = new byte[64];
        assertEquals(-3, engine.pushAudioData(pcm, pcm.length, 10));
        assertEquals(-1, engine.startPush(""));
        assertEquals(0, engine.startPush("rtmp://127.0.0.1/live/7"));
        assertEquals("127.0.0.1", engine.getPushIp());
        assertEquals(0, engine.pushAudioData(pcm, pcm.length, 10));
        assertEquals(0, engine.pushVideoData(new byte[100], 20));
        assertEquals(164, engine.getSentBytes());

        engine.setPushMuted(true);
        assertTrue(engine.isPushMuted());
        assertEquals(0, engine.stopPush());
        assertEquals(-3, engine.pushVideoData(new byte[100], 30));
        assertEquals(0, engine.destoryEngine());
        assertEquals(-1, engine.startPush("rtmp://127.0.0.1/live/7"));
    }

    @Test
    public void rejectsUnsupportedParams() {
        PushParam param = new PushParam();
        param.setAudioSampleRate(12345);
        assertEquals(-1, new PushEngine().createEngine(param));
        assertEquals(-1, new PushEngine().createEngine(null));
    }
}
