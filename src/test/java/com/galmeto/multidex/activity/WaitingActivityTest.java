package com.galmeto.multidex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.meshow.FeatureBackend;
import com.galmeto.meshow.MeshowApp;
import com.galmeto.meshow.main.LoadingNew;
import com.galmeto.meshow.room.RoomEnterTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The wait screen holds its target until the app is set up (initApp, as the launch screen starts it), then opens it. */
@RunWith(RobolectricTestRunner.class)
public class WaitingActivityTest extends FeatureBackend {

    @Test
    public void opensTheTargetWithItsExtrasOnceTheAppIsSetUp() throws Exception {
        MeshowApp app = (MeshowApp) RuntimeEnvironment.getApplication();
        // As after LoadingNew: otherwise BaseActivity's restore guard sends every resume to MainActivity.
        KKCommonApplication.sDebugMode = false;
        Intent intent = new Intent(app, WaitingActivity.class)
                .putExtra("target", "com.galmeto.meshow.main.MainActivity").putExtra("roomId", 7L);
        WaitingActivity screen = Robolectric.buildActivity(WaitingActivity.class, intent).setup().get();
        assertNull(shadowOf(screen).getNextStartedActivity());

        // the launch screen's permissions allowed: initApp sets the app up
        LoadingNew loading = Robolectric.buildActivity(LoadingNew.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(loading).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        loading.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);

        Intent[] next = new Intent[1];
        RoomEnterTest.await(() -> {
            for (Intent i = shadowOf(app).getNextStartedActivity(); i != null && next[0] == null; i = shadowOf(app).getNextStartedActivity()) {
                // LoadingNew opens its own next screen too (BaseActivity puts "target" on every start)
                if (i.getLongExtra("roomId", 0) == 7L) {
                    next[0] = i;
                }
            }
            return next[0] != null;
        });
        assertEquals("com.galmeto.meshow.main.MainActivity", next[0].getComponent().getClassName());
        // finish() follows startActivity on the timer's thread.
        RoomEnterTest.await(screen::isFinishing);
    }
}
