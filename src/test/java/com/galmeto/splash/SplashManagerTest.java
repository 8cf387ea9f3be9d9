package com.galmeto.splash;

import static com.galmeto.meshow.account.ImSignInTest.signInByPassword;
import static com.galmeto.meshow.account.ImSignInTest.nextStarted;
import static com.galmeto.meshow.account.ImSignInTest.startAgain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.meshow.ActionWebview;
import com.galmeto.meshow.AppLaunch;
import com.galmeto.meshow.FeatureBackend;
import com.galmeto.meshow.main.LoadingNew;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.MainBackend;
import com.galmeto.sktv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The start's splash, as LoadingNew.showSplash asks SplashManager for it: the backend's splash is
 * asked for and kept at one start and shown at the next, from a signed-in user's start.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashManagerTest extends FeatureBackend {
    @Test
    public void aStartKeepsTheBackendsSplashAndTheNextStartShowsIt() throws Exception {
        AppLaunch.done();
        // a start, as LoadingNew.showSplash does: the backend's splash is asked for and kept
        SplashManager splash = SplashManager.getInstance();
        splash.requestSplash();
        MainBackend.await(() -> CommonSetting.getInstance().getSplashJson().contains(server.state.splashPicture));

        // the next start shows the backend's picture, and a tap opens its page (linkOpenManner 2)
        splash.requestSplash();
        SplashManager.SplashNode node = splash.getCurrentSplash();
        assertEquals(server.baseUrl + server.state.splashPicture, node.androidPath);
        assertEquals(1, node.type);
        assertEquals(server.baseUrl + server.state.splashPage, node.linkPath);
        assertEquals(2, node.linkOpenManner);

        // an empty string keeps it; an empty list or broken JSON drops it
        splash.parseSplash("");
        assertEquals(server.baseUrl + server.state.splashPicture, splash.getCurrentSplash().androidPath);
        splash.parseSplash("{\"advertisementList\":[]}");
        assertNull(splash.getCurrentSplash());
        splash.parseSplash("{\"advertisementList\":[{\"androidPath\":\"a.jpg\"}]}");
        splash.parseSplash("{\"advertisementList\":");
        assertNull(splash.getCurrentSplash());
    }

    @Test
    public void aSignedInStartShowsTheBackendsSplashAndItsTapOpensThePage() throws Exception {
        signInByPassword();
        // the first start after the sign-in asks the backend for its splash and keeps it, and goes on to the main screen
        ActivityController<LoadingNew> first = startAgain();
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainBackend.await(() -> CommonSetting.getInstance().getSplashJson().contains(server.state.splashPicture));
        first.pause().stop().destroy();

        // the next start signs him in and shows the backend's picture (blue) in place of the logo, with the skip count-down
        LoadingNew start = startAgain().get();
        View logo = start.findViewById(R.id.logo);
        for (int i = 0; i < 600 && logo.isShown(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertFalse(logo.isShown());
        ImageView picture = start.findViewById(R.id.backimagesplash);
        // the picture loads while the splash stays (no time passes, so the splash does not move on)
        for (int i = 0; i < 600 && !isPicture(picture, 0xFF3366CC); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(picture.isShown() && isPicture(picture, 0xFF3366CC));
        assertTrue(start.findViewById(R.id.skip).isShown());

        // a tap on it opens the main screen, which opens the backend's page in the app's web screen (linkOpenManner 2)
        View tapped = start.findViewById(R.id.loading_bg);
        assertTrue(tapped.isShown() && tapped.isEnabled());
        MainBackend.awaitTapThrottle();
        tapped.performClick();
        ShadowLooper.idleMainLooper();
        main = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Intent page = null;
        for (int i = 0; i < 600 && page == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            for (Intent next = shadowOf(home).getNextStartedActivity(); next != null; next = shadowOf(home).getNextStartedActivity()) {
                if (next.getComponent() != null && ActionWebview.class.getName().equals(next.getComponent().getClassName())) {
                    page = next;
                }
            }
        }
        assertEquals(server.baseUrl + server.state.splashPage, page.getStringExtra("url"));
    }

    /** Whether the view shows a picture of this colour (not the placeholder). */
    private static boolean isPicture(ImageView view, int argb) {
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1) == argb;
    }
}
