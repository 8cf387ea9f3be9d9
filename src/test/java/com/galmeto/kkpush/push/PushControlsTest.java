package com.galmeto.kkpush.push;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galmeto.engine.kklivepush.KKPushConfig;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkpush.PushSettings;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.BackendServer;

/** Controls during a broadcast: mute on the running engine, tap-to-focus on the preview. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class PushControlsTest {
    private final List<String> events = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer server = BackendServer.start(0);
        System.setProperty("kk.server", server.baseUrl);
    }

    @Test
    public void the1080pPresetPushesAt1920By1080() {
        int saved = PushSettings.getInstance().getResolution();
        PushSettings.getInstance().setResolution(VideoResolution.P1080.getCode());
        DefaultPushEngine engine = new DefaultPushEngine(RuntimeEnvironment.getApplication(), PushStartStopTest.recorder(events));
        KKPushConfig config = engine.createPushConfig();
        PushSettings.getInstance().setResolution(saved);
        assertEquals(1920, config.getVideoHeight());
        assertEquals(1080, config.getVideoWidth());
        engine.destroy();
    }

    @Test
    public void muteTogglesOnlyWhilePushing() throws Exception {
        DefaultPushEngine engine = new DefaultPushEngine(RuntimeEnvironment.getApplication(), PushStartStopTest.recorder(events));
        engine.toggleMute();
        assertEquals(0, events.size());

        engine.startPush("rtmp://127.0.0.1/live/u1");
        PushStartStopTest.waitFor(() -> events.contains("connected"));
        events.clear();
        engine.toggleMute();
        engine.toggleMute();

        assertEquals("[muted, unmuted]", events.toString());
        engine.destroy();
    }

    @Test
    public void aTapFocusesAtThePressPointAndADragDoesNot() {
        View preview = new View(RuntimeEnvironment.getApplication());
        new FocusTouchHelper(preview).setFocusListener(new FocusTouchHelper.FocusListener() {
            public void onFocusPoint(float x, float y) { events.add("focus " + (int) x + "," + (int) y); }
            public void onTouchDown(MotionEvent event) { events.add("down"); }
            public void onZoomChanged(float zoom) { events.add("zoom " + zoom); }
        });

        touch(preview, MotionEvent.ACTION_DOWN, 100, 200);
        touch(preview, MotionEvent.ACTION_UP, 110, 210);
        touch(preview, MotionEvent.ACTION_DOWN, 100, 200);
        touch(preview, MotionEvent.ACTION_UP, 300, 200);

        assertEquals("[down, focus 100,200, down]", events.toString());
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
