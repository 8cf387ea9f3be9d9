package com.galmeto.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.meshow.FeatureBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class SplashManagerTest extends FeatureBackend {
    @Test
    public void theLoadingScreenShowsTheFirstCachedSplash() {
        CommonSetting.getInstance().setSplashJson("{\"advertisementList\":[{\"androidPath\":\"a.jpg\",\"type\":1,"
                + "\"linkPath\":\"https://example.invalid/x\",\"linkOpenManner\":2},{\"androidPath\":\"b.mp4\",\"type\":2}]}");
        // as LoadingNew.showSplash does
        SplashManager splash = SplashManager.getInstance();
        splash.requestSplash();
        SplashManager.SplashNode node = splash.getCurrentSplash();
        assertEquals("a.jpg", node.androidPath);
        assertEquals(1, node.type);
        assertEquals(2, node.linkOpenManner);

        // an empty string keeps it; an empty list or broken JSON drops it
        splash.parseSplash("");
        assertEquals("a.jpg", splash.getCurrentSplash().androidPath);
        splash.parseSplash("{\"advertisementList\":[]}");
        assertNull(splash.getCurrentSplash());
        splash.parseSplash("{\"advertisementList\":[{\"androidPath\":\"a.jpg\"}]}");
        splash.parseSplash("{\"advertisementList\":");
        assertNull(splash.getCurrentSplash());
    }
}
