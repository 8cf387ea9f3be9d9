package com.galmeto.meshow.scheme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.LauncherSource;
import com.galmeto.meshow.main.LoadingNew;
import com.galmeto.meshow.FeatureBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

/**
 * An app link that arrives while the app is not running starts the launch screen (through the
 * app's route table), which takes the link over.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncherTest extends FeatureBackend {
    @Test
    public void anAppLinkStartsTheLaunchScreenWithTheLink() {
        Uri link = Uri.parse("streamapp://m.streamapp.example/KKMeshow/main?tab=1");
        Robolectric.buildActivity(AppLauncher.class, new Intent(Intent.ACTION_VIEW, link)).setup();
        ShadowLooper.idleMainLooper();

        assertEquals(LoadingNew.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        Map<?, ?> kept = (Map<?, ?>) KKCommonApplication.getInstance().getExtra(LauncherSource.launcherFromLink);
        assertEquals(link, kept.get("launcherFromLinkUri"));
    }
}
