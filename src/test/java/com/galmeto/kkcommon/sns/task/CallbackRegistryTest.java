package com.galmeto.kkcommon.sns.task;

import static org.junit.Assert.assertEquals;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.parser.ParseResultHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class CallbackRegistryTest {

    /** A room event sent by tag reaches the callback registered under it, until it unregisters. */
    @Test
    public void requestByTagReachesOnlyTheRegisteredCallback() throws Exception {
        CallbackRegistry.init();
        AtomicReference<JsonParser> got = new AtomicReference<>();
        ResultCallback2<JsonParser> room = got::set;
        String key = CallbackRegistry.getInstance().registerWithTag(room, "BaseKKRoom");

        // Registration is applied on the registry's own thread, so the first sends may find none;
        // delivery is posted to the main thread.
        for (int i = 0; i < 3000 && got.get() == null; i++) {
            CallbackRegistry.getInstance().sendRequest("BaseKKRoom", -65511, "paused");
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        ParseResultHolder holder = (ParseResultHolder) got.get();
        assertEquals(-65511, holder.getType());
        assertEquals("paused", holder.getLabel());

        CallbackRegistry.getInstance().unregister(key);
        Thread.sleep(100);
        got.set(null);
        CallbackRegistry.getInstance().sendRequest("BaseKKRoom", -65511);
        CallbackRegistry.getInstance().sendRequest("OtherRoom", -65511);
        ShadowLooper.idleMainLooper();
        // only a "paused" send queued before the unregister may still arrive late
        assertTrue(got.get() == null || "paused".equals(((ParseResultHolder) got.get()).getLabel()));
    }

    /** Tasks queued from several threads while the registry's thread sleeps all run (no lost wake-up). */
    @Test
    public void everyQueuedTaskRuns() throws Exception {
        CallbackRegistry.TaskThread thread = new CallbackRegistry.TaskThread();
        thread.start();
        CountDownLatch done = new CountDownLatch(4 * 500);
        for (int t = 0; t < 4; t++) {
            new Thread(() -> {
                for (int i = 0; i < 500; i++) {
                    thread.enqueue(done::countDown);
                }
            }).start();
        }
        assertTrue(done.await(30, TimeUnit.SECONDS));
        thread.shutdown();
    }
}
