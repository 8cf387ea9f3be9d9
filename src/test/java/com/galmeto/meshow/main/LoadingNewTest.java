package com.galmeto.meshow.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.sktv.R;
import server.BackendServer;

/** The start: the launch screen of a first start leads a visitor on to the sign-in screen. */
@RunWith(RobolectricTestRunner.class)
public class LoadingNewTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RoomEnterTest.server();
    }

    @Test
    public void firstStartLeadsToSignIn() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = launch(app);
        Robolectric.buildActivity(LoadingNew.class, launch).setup();
        Intent next = null;
        for (int i = 0; i < 40 && next == null; i++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("com.galmeto.meshow.account.UserLogin", next.getComponent().getClassName());
    }

    /** A second launch while the first still shows bows out; once it is gone, a third bows out too. */
    @Test
    public void aSecondLaunchLeavesTheFirstTheLiveOne() {
        Intent launch = launch(RuntimeEnvironment.getApplication());
        ActivityController<LoadingNew> first = Robolectric.buildActivity(LoadingNew.class, launch).setup();
        Robolectric.buildActivity(LoadingNew.class, launch).setup().destroy();
        ActivityController<LoadingNew> third = Robolectric.buildActivity(LoadingNew.class, launch).setup();
        // it shows no splash of its own
        assertNull(third.get().findViewById(R.id.loading_bg));
        third.destroy();
        first.destroy();
    }

    /** The launcher's intent, with the permissions the start asks for granted. */
    private static Intent launch(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }
}
