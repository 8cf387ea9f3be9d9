package com.galmeto.kkcommon.oauth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galmeto.kkcommon.KKCommonApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class OAuthLauncherTest {

    @Test
    public void anErrorIsSentBackWithItsCodeAndMessage() {
        OAuthLauncher.redirectToAppWithError("77", null, new OAuthError(4003, "denied"));
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("sk_77://error?error_code=4003&msg=denied", back.getDataString());
    }
}
