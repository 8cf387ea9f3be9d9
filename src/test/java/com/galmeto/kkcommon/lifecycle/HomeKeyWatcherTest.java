package com.galmeto.kkcommon.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.sns.task.ResultCallback2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The system-dialog receiver tells the app's callbacks about the home and recent-apps keys. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class HomeKeyWatcherTest {

    @Test
    public void homeAndRecentAppsKeysReachTheCallbacks() throws Exception {
        KKCommonApplication app = KKCommonApplication.getInstance();
        CallbackRegistry.init2();
        List<Integer> types = new ArrayList<>();
        ResultCallback2<JsonParser> callback = parser -> types.add(parser.getType());
        CallbackRegistry.getInstance().register(callback);
        HomeKeyWatcher watcher = new HomeKeyWatcher();
        watcher.init(app);
        watcher.register();
        Thread.sleep(100);

        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "lock"));
        shadowOf(Looper.getMainLooper()).idle();
        watcher.unregister();
        assertEquals(2, types.size());
        assertEquals(-65536 + 51, (int) types.get(0));
        assertEquals(-65536 + 52, (int) types.get(1));
    }
}
