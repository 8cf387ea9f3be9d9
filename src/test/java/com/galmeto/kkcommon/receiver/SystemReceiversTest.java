package com.galmeto.kkcommon.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.lifecycle.HomeKeyWatcher;
import com.galmeto.kkcommon.sns.parser.ParseResultHolder;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.sns.task.ResultCallback2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class SystemReceiversTest {
    private final List<ParseResultHolder> got = new CopyOnWriteArrayList<>();
    /** The registry keeps callbacks weakly: the test holds its own. */
    private final ResultCallback2<JsonParser> listener = this::collect;

    /** Registration is applied on the registry's own thread. */
    private static void settle() throws InterruptedException {
        Thread.sleep(500);
    }

    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 3000 && got.size() < count; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    private void collect(JsonParser p) {
        if (p instanceof ParseResultHolder) {
            got.add((ParseResultHolder) p);
        }
    }

    @Test
    public void incomingCallReachesTheLiveVideo() throws Exception {
        CallbackRegistry.init();
        CallbackRegistry.getInstance().registerWithTag(listener, "VideoLive");
        settle();
        Context app = KKCommonApplication.getInstance();
        // The phone-state broadcast reaches the manifest's PhoneReceiver, which then follows the call state.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        ShadowLooper.idleMainLooper();
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "123");
        // Listening first reports the idle state, then the ringing.
        await(2);
        assertEquals(TelephonyManager.CALL_STATE_IDLE, got.get(0).getCount());
        ParseResultHolder last = got.get(got.size() - 1);
        assertEquals(-65514, last.getType());
        assertEquals(TelephonyManager.CALL_STATE_RINGING, last.getCount());
    }

    @Test
    public void homeKeyIsToldToTheRegistry() throws Exception {
        CallbackRegistry.init();
        CallbackRegistry.getInstance().register(listener);
        settle();
        // Registered as the app registers it at start.
        HomeKeyWatcher watcher = HomeKeyWatcher.getInstance();
        watcher.init(KKCommonApplication.getInstance());
        watcher.register();
        Intent close = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        KKCommonApplication.getInstance().sendBroadcast(close.putExtra("reason", "homekey"));
        KKCommonApplication.getInstance().sendBroadcast(new Intent(close).putExtra("reason", "recentapps"));
        await(2);
        assertEquals(-65485, got.get(0).getType());
        assertEquals(-65484, got.get(1).getType());
    }
}
