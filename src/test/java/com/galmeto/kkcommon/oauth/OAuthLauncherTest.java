package com.galmeto.kkcommon.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class OAuthLauncherTest {

    @Test
    public void anErrorIsSentBackWithItsCodeAndMessage() {
        OAuthLauncher.redirectToAppWithError("77", null, new OAuthError(4003, "denied"));
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("sk_77://error?error_code=4003&msg=denied", back.getDataString());
    }

    private static Intent nextStarted() throws InterruptedException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent next = null;
        for (int i = 0; i < 3000 && next == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
            next = app.getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void anOutsideAppGetsItsCodeOnceTheUserConfirms() throws Exception {
        KKCommonApplication.sDebugMode = false;
        BackendServer server = BackendServer.start(0);
        System.setProperty("kk.server", server.baseUrl);
        try {
            Activity main = Robolectric.buildActivity(Activity.class).setup().get();
            // Asked for as the main screen asks when an outside app's link opens it.
            OAuthLauncher.requestAuthorization(main, "77");
            Intent ask = nextStarted();
            OAuthActivity screen = Robolectric.buildActivity(OAuthActivity.class, ask).setup().get();
            assertEquals("Lucky Cards", ((TextView) screen.findViewById(R.id.app_name)).getText().toString());
            screen.findViewById(R.id.oauth_btn).performClick();
            assertEquals("sk_77://" + server.state.oauthCodes.get(0), nextStarted().getDataString());

            // An app the platform does not know is sent back its error.
            OAuthLauncher.requestAuthorization(main, "12");
            assertTrue(nextStarted().getDataString().startsWith("sk_12://error?error_code=1000101&msg="));
        } finally {
            System.clearProperty("kk.server");
            server.stop();
        }
    }
}
