package com.galmeto.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.meshow.AppLaunch;
import com.galmeto.meshow.FeatureBackend;
import com.galmeto.meshow.main.MainBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start's splash, as LoadingNew.showSplash asks SplashManager for it: the backend's splash is
 * asked for and kept at one start and shown at the next.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashManagerTest extends FeatureBackend {
    @Test
    public void aStartKeepsTheBackendsSplashAndTheNextStartShowsIt() throws Exception {
        AppLaunch.done();
        // a start, as LoadingNew.showSplash does: nothing kept yet, so no splash; the backend's is asked for and kept
        SplashManager splash = SplashManager.getInstance();
        splash.requestSplash();
        assertNull(splash.getCurrentSplash());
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
}
