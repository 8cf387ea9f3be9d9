package com.galmeto.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import server.BackendServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatisticsManagerTest {
    private BackendServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void trackedEventIsStoredThenUploadedAndDeleted() throws Exception {
        server = BackendServer.start(0);
        String base = server.baseUrl;

        Context context = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putBoolean("Statistics_LOG", true);
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = meta;

        StatisticsManager manager = StatisticsManager.getInstance();
        manager.setUrls(base + "/md/LS", base + "/md/ANDROID/");
        manager.setPendingLimit(30);
        manager.init(() -> true, 42, context, "key", 2, "device-1", "home", 7, 3);
        // The status request answers 200, which allows uploads.
        await(() -> StatConfig.getInstance().getRequestResult() == 1);
        assertEquals(1, StatConfig.getInstance().getRequestResult());

        // The debug menu's realtime upload shows each tracked event in the floating log window.
        manager.setRealtimeUpload(true);
        manager.trackEvent("page_9", "act_5", "remark-x");
        shadowOf(Looper.getMainLooper()).idle();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        View window = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().get(0);
        ListView list = window.findViewById(R.id.list);
        TextView line = list.getAdapter().getView(0, null, list).findViewById(R.id.textview);
        assertTrue(line.getText().toString(), line.getText().toString().contains("|page_9|act_5|remark-x|"));
        await(() -> server.state.stats().stream().anyMatch(s -> s.contains("postTimerData")));
        String data = server.state.stats().stream().filter(s -> s.contains("postTimerData")).findFirst().orElse("");
        assertTrue(data, data.contains("postTimerData=42|key|device-1|2|page_9||act_5|remark-x|"));
        // The reply 200 ("1") deletes the uploaded rows.
        await(() -> StatisticsDbHelper.getInstance(context).countRecords(100) == 0);
        assertEquals(0, StatisticsDbHelper.getInstance(context).countRecords(100));
    }

    @Test
    public void queryReturnsOldestRowsAndDeleteRangeRemovesThem() {
        StatConfig.init(RuntimeEnvironment.getApplication());
        StatisticsDbHelper db = new StatisticsDbHelper(RuntimeEnvironment.getApplication());
        db.setDeviceInfo("dev", 5, 9);
        for (int i = 1; i <= 3; i++) {
            assertTrue(db.insertStatistics("p" + i, "", "s", 1, 7, "t" + i, null, null, null, i));
        }
        List<Integer> range = new ArrayList<>();
        String data = db.queryStatistics(range, 2);
        // Empty action and remark are stored as "0" and "".
        assertEquals("7|dev|s|1|p1||0||t1|5|||9|1;7|dev|s|1|p2||0||t2|5|||9|2;", data);
        assertEquals(List.of(1, 2), range);
        db.deleteRange(range.get(0), range.get(1));
        assertEquals(1, db.countRecords(100));
    }
}
