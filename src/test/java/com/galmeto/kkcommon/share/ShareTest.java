package com.galmeto.kkcommon.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.CallbackManager;
import com.galmeto.kkcommon.pop.SharePop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareTest {

    @Test
    public void facebookSignInOnTheStandInEndsAsDismissed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> outcome = new ArrayList<>();
        FacebookLoginManager.getInstance().init(activity, CallbackManager.Factory.create());
        FacebookLoginManager.getInstance().login(new ShareGroupListener() {
            @Override
            public void onLoginSuccess() {
                outcome.add("signed in");
            }

            @Override
            public void onLoginFailed() {
                outcome.add("dismissed");
            }
        });
        ShadowLooper.idleMainLooper();
        assertEquals("[dismissed]", outcome.toString());
    }

    @Test
    public void textGoesOutThroughTheSystemShareSheet() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(ShareIntentUtil.shareText(activity, "come and watch"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("come and watch", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withoutInstagramTheUserIsToldAndNothingStarts() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).checkActivities(true);
        assertFalse(InstagramShareUtil.shareText(app, "come and watch"));
        assertNotNull(ShadowToast.getLatestToast());
        assertFalse(MessengerShareUtil.share(app, "come and watch"));
    }

    @Test
    public void roomShareSheetShowsTheChannelsGivenAndRunsTheirListener() {
        Application app = RuntimeEnvironment.getApplication();
        SharePop pop = ShareManager.getInstance().getShareFactory().createSharePop(app);
        assertSame(ShareProvider.getInstance().getFactory(), ShareManager.getInstance().getShareFactory());
        List<String> taps = new ArrayList<>();
        pop.setWhatsAppListener(v -> taps.add("whatsapp"));
        pop.setOnFacebookClick(v -> taps.add("facebook"));
        pop.setCopyLinkListener(v -> taps.add("link"));
        ViewGroup grid = (ViewGroup) pop.getView();
        assertEquals(3, grid.getChildCount());
        View facebook = grid.findViewWithTag("Facebook");
        facebook.performClick();
        assertEquals("[facebook]", taps.toString());
    }
}
