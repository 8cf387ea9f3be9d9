package com.galmeto.meshow.main.more;

import static com.galmeto.meshow.main.MeTab.await;
import static com.galmeto.meshow.main.MeTab.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.main.MeTab;
import com.galmeto.sktv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Settings: the screens the settings page opens, each saving where the app reads it back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class SettingActivityTest {
    @BeforeClass
    public static void startServer() throws Exception {
        MeTab.start();
    }

    /** The private-message limit chosen on the IM page is saved on the server and kept for the app. */
    @Test
    public void imLimitIsSaved() {
        MeTab.signIn(10001);
        SettingActivity settings = MeTab.open(SettingActivity.class, MeTab.intent(SettingActivity.class));
        settings.findViewById(R.id.im_setting).performClick();
        Intent open = shadowOf(settings).getNextStartedActivityForResult().intent;
        ImSettingActivity im = MeTab.open(ImSettingActivity.class, open);
        await(() -> im.findViewById(R.id.loading_progress).getVisibility() != android.view.View.VISIBLE);
        im.findViewById(R.id.attention_layout).performClick();
        im.onBackPressed();
        shadowOf(settings).receiveResult(open, Activity.RESULT_OK, shadowOf(im).getResultIntent());
        await(() -> server.state.imSettings.containsKey(10001L));
        assertEquals(2, server.state.imSettings.get(10001L).get("receiveType").getAsInt());
        await(() -> AppSettings.getInstance().getImSettingType() == 2);
        assertEquals(settings.getString(R.string.more_setting_im_attention),
                ((TextView) settings.findViewById(R.id.im_limit_text)).getText().toString());
    }

    /** Gift effects switched off on the room animation page are what the room's gift layer reads. */
    @Test
    public void roomAnimationSwitch() {
        MeTab.signIn(10001);
        RoomAnimationSet screen = MeTab.open(RoomAnimationSet.class, MeTab.intent(RoomAnimationSet.class));
        assertTrue(CommonSetting.getInstance().isGiftAnimationEnabled());
        screen.findViewById(R.id.gift_effects_set).performClick();
        assertFalse(CommonSetting.getInstance().isGiftAnimationEnabled());
    }

    /** Logging out ends the session and leads to the login screen. */
    @Test
    public void logout() {
        MeTab.signIn(10002);
        SettingActivity settings = MeTab.open(SettingActivity.class, MeTab.intent(SettingActivity.class));
        settings.findViewById(R.id.login_view).performClick();
        await(() -> shadowOf(settings).peekNextStartedActivity() != null);
        assertTrue(shadowOf(settings).getNextStartedActivity().getComponent().getClassName().contains("Login"));
        assertFalse(CommonSetting.getInstance().isLogin());
    }
}
