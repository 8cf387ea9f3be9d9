package com.galmeto.meshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.galmeto.kkcommon.KKAppInitializer;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.main.LoadingNew;
import com.galmeto.meshow.pushserver.JobSchedulerService;
import com.galmeto.meshow.room.RoomEnterTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * App start: MeshowApp (the manifest's application) is created, the launch screen asks for its
 * permissions, and once they are allowed initApp sets the app up and a first-time visitor is sent
 * to sign in; going to the background is heard by the app's status receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class MeshowAppTest extends FeatureBackend {
    @Test
    public void theLaunchScreenInitialisesTheAppAndSendsAVisitorToSignIn() throws Exception {
        MeshowApp app = (MeshowApp) RuntimeEnvironment.getApplication();
        assertFalse(app.isInitialized());

        LoadingNew loading = Robolectric.buildActivity(LoadingNew.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(loading).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        loading.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        assertTrue(app.isInitialized());
        JobInfo keepAlive = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().get(0);
        assertEquals(JobSchedulerService.class.getName(), keepAlive.getService().getClassName());

        Intent next = null;
        for (int i = 0; i < 20 && next == null; i++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(UserLogin.class.getName(), next.getComponent().getClassName());

        // the app's status receiver, registered in code, hears the app go to the background; the
        // manifest declares only receivers the system can create (a public no-argument constructor)
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 0, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
        RoomEnterTest.await(() -> KKAppInitializer.getStartTime() > 0);
        for (ActivityInfo receiver : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS).receivers) {
            Class.forName(receiver.name).getConstructor();
        }
    }
}
