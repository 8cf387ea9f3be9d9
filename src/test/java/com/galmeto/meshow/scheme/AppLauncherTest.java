package com.galmeto.meshow.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.kkcommon.oauth.OAuthActivity;
import com.galmeto.kkcommon.struct.NotifyInfo;
import com.galmeto.meshow.account.ScreenFlow;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.account.phone.login.PhoneLoginActivity;
import com.galmeto.meshow.fromh5.RoomLauncher;
import com.galmeto.meshow.main.LoadingNew;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.FeatureBackend;
import com.galmeto.meshow.main.MainBackend;
import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.meshow.ActionWebview;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import server.Backend;

/**
 * Links: an app link that arrives while the app is not running starts the launch screen (through
 * the app's route table), which takes the link over and hands it to the main screen, which opens
 * what it names; the app's own links (RoomLauncher) ask for an outside app's authorization or open
 * a room, from a fresh start and from a running app, or show a dynamic or a page from a fresh start.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncherTest extends FeatureBackend {
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /**
     * ARouter keeps the context of the first test's application (its init runs once a JVM); each
     * test has its own application, where the screens it starts are recorded.
     */
    @Before
    public void routerOnThisApplication() throws Exception {
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
    }

    /** The app closed between tests: no launch or main screen left running. */
    @After
    public void closeScreens() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            try {
                screens.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen's own teardown fault (MainActivity ends Glide's manager twice) is not this test's
                e.printStackTrace();
            }
        }
        assertFalse(MainActivity.isActive);
    }

    /** A room's route link (AppLauncher) from a fresh start: the launch screen keeps it, sign-in, main screen, the room. */
    @Test
    public void aRoomLinkOpensTheRoomFromAFreshStart() {
        Robolectric.buildActivity(AppLauncher.class, view("streamapp://m.streamapp.example/KKCommon/room?roomId=10002")).setup();
        Intent room = throughTheLaunchScreen(next(LoadingNew.class), KKRoomActivity.class);
        assertEquals("10002", String.valueOf(room.getExtras().get("roomId")));
    }

    /** A room's route link hands the link on and closes the blank launcher. */
    @Test
    public void aRoomLinkClosesTheLauncher() {
        AppLauncher launcher = Robolectric.buildActivity(AppLauncher.class,
                view("streamapp://m.streamapp.example/KKCommon/room?roomId=10002")).setup().get();
        assertTrue(launcher.isFinishing());
    }

    /** A tapped message notification sends the user on and closes the blank launcher. */
    @Test
    public void aTappedNotificationClosesTheLauncher() {
        NotifyInfo info = new NotifyInfo();
        info.processLogicType = NotifyInfo.ProcessLogicType.imMsg.ordinal();
        info.from = 10002;
        AppLauncher launcher = Robolectric.buildActivity(AppLauncher.class, new Intent().putExtra("notify_info", info)).setup().get();
        assertTrue(launcher.isFinishing());
    }

    /** The app's own room link (RoomLauncher) from a fresh start reaches the room too. */
    @Test
    public void theAppsOwnRoomLinkOpensTheRoomFromAFreshStart() {
        Intent loading = startFrom(view("livehub://m.livehub.example/?roomId=10003"));
        Intent room = throughTheLaunchScreen(loading, KKRoomActivity.class);
        assertEquals("10003", String.valueOf(room.getExtras().get("roomId")));
    }

    /** An outside app's authorization link: from a fresh start through the launch and main screens, and in a running app. */
    @Test
    public void anAuthorizationLinkOpensTheAuthorizationScreen() {
        Intent ask = throughTheLaunchScreen(startFrom(view("livehub://m.livehub.example/oauth?oAuthAppId=77")), OAuthActivity.class);
        assertEquals("77", ask.getStringExtra("appId"));

        // the main screen is still running: the link asks at once
        Robolectric.buildActivity(RoomLauncher.class, view("livehub://m.livehub.example/oauth?oAuthAppId=77")).setup();
        ask = next(OAuthActivity.class);
        assertEquals("77", ask.getStringExtra("appId"));
    }

    /** A dynamic's link and a page's link (RoomLauncher) from a fresh start: the main screen shows the dynamic, or the page in the app. */
    @Test
    public void aDynamicLinkShowsTheDynamic() throws Exception {
        Backend.News pier = server.state.publish(10003, 0, "sunset at the pier");
        pier.picture = "pier.jpg";
        throughTheLaunchScreen(startFrom(view("livehub://m.livehub.example/?dynamicId=" + pier.id)));
        MainBackend.await(() -> ShadowDialog.getLatestDialog() != null
                && RoomEnterTest.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "sunset at the pier"));
        assertTrue(RoomEnterTest.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "sunset at the pier"));
    }

    @Test
    public void aPageLinkOpensThePage() {
        throughTheLaunchScreen(startFrom(view("livehub://m.livehub.example/?ur=https%3A%2F%2Fh5.stream.example%2Fevent")));
        assertEquals("https://h5.stream.example/event", next(ActionWebview.class).getStringExtra(ActionWebview.WEB_URL));
    }

    private static Intent view(String link) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
    }

    /** The link as the system hands it on: to the activity the manifest declares for it; the screen that one starts. */
    private static Intent startFrom(Intent link) {
        Application app = RuntimeEnvironment.getApplication();
        android.content.pm.ResolveInfo target = app.getPackageManager().resolveActivity(link, 0);
        assertNotNull("an activity of the app takes " + link, target);
        assertEquals(RoomLauncher.class.getName(), target.activityInfo.name);
        Robolectric.buildActivity(RoomLauncher.class, link).setup();
        return next(LoadingNew.class);
    }

    /**
     * Runs the launch screen (its permissions allowed), which sends the user to sign in; he signs
     * in by phone and the main screen opens; the screen of that class the link opens next.
     */
    private Intent throughTheLaunchScreen(Intent loading, Class<?> opened) {
        throughTheLaunchScreen(loading);
        return next(opened);
    }

    /** The launch screen, the phone sign-in and the main screen, as above. */
    private void throughTheLaunchScreen(Intent loading) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<LoadingNew> launch = Robolectric.buildActivity(LoadingNew.class, loading).setup();
        Intent signIn = next(UserLogin.class);
        // it finished itself, and goes as the system ends it
        launch.pause().stop().destroy();
        ActivityController<UserLogin> login = Robolectric.buildActivity(UserLogin.class, signIn).setup();
        screens.add(login);
        login.get().startPhoneLogin();
        ActivityController<PhoneLoginActivity> phone = Robolectric.buildActivity(PhoneLoginActivity.class,
                next(PhoneLoginActivity.class)).setup();
        screens.add(phone);
        server.state.user(10001).phone = "917000555666";
        shadowOf(app).clearNextStartedActivities();
        Intent main = ScreenFlow.phoneSignIn(server, phone.get(), "91", "7000555666");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        screens.add(Robolectric.buildActivity(MainActivity.class, main).setup());
    }

    /** The next screen of that class the app starts (others it starts meanwhile passed over), waited for up to 30 s. */
    private static Intent next(Class<?> screen) {
        Intent[] next = new Intent[1];
        try {
            MainBackend.await(() -> {
                for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); i != null;
                        i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
                    if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                        next[0] = i;
                        return true;
                    }
                }
                return false;
            });
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertNotNull("started " + screen.getSimpleName(), next[0]);
        return next[0];
    }
}
