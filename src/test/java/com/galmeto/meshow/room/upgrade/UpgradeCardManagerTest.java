package com.galmeto.meshow.room.upgrade;

import static org.junit.Assert.fail;

import android.app.Dialog;
import android.content.Intent;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.meshow.main.LoadingNew;
import com.galmeto.meshow.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import server.BackendServer;

/** Level upgrade cards: a user who levelled up by sending gifts is shown one card per new level, in turn. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeCardManagerTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = com.galmeto.meshow.room.RoomEnterTest.server();
    }

    @Test
    public void theMainScreenShowsACardPerNewLevel() throws Exception {
        server.state.user(10002).money = 2000;
        server.state.giveGift(10002, 10001, 4, 1); // a Rocket: 2000 coins spent, rich level 3
        KKCommonApplication.sDebugMode = false;
        CommonSetting.getInstance().setCurrentUserId(10002);
        CommonSetting.getInstance().setToken(server.state.signIn(10002));
        Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("from", LoadingNew.class.getSimpleName())).setup();

        // the main screen's card check (a second after its start) shows level 2, then level 3
        Dialog level2 = await(null);
        level2.dismiss();
        await(level2);
    }

    /** Waits for a shown level card other than the given one. */
    private static Dialog await(Dialog other) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d instanceof UpgradeLevelDialog && d != other && d.isShowing()) {
                return d;
            }
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
        fail("no level card shown");
        return null;
    }
}
