package com.galmeto.meshow.main.userprofile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.sktv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.galmeto.meshow.room.RoomEnterTest;
import server.BackendServer;

/** Profiles: another user's profile, opened the way search results and lists open it, shows the user. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RoomEnterTest.server();
    }

    @Test
    public void showsTheUsersProfile() throws Exception {
        KKCommonApplication.sDebugMode = false;
        CommonSetting.getInstance().setCurrentUserId(10001);
        CommonSetting.getInstance().setToken(server.state.signIn(10001));
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.openUserProfile(app, 10003, "45");
        Intent intent = shadowOf(app).getNextStartedActivity();
        UserProfileActivity screen = Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();

        TextView name = screen.findViewById(R.id.kk_user_profile_name);
        await(() -> name.getText().length() > 0);
        assertEquals(server.state.user(10003).nickname, name.getText().toString());
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // The screen loads after a short delay, so the clock moves on with the wait.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }
}
