package com.galmeto.meshow.main.more;

import static com.galmeto.meshow.main.MeTab.await;
import static com.galmeto.meshow.main.MeTab.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.LocaleUtils;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.main.MeTab;
import com.galmeto.sktv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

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

    /** The cache size row clears the app's cache once confirmed, and then shows its new size. */
    @Test
    public void cacheIsCleared() throws Exception {
        MeTab.signIn(10001);
        SettingActivity settings = MeTab.open(SettingActivity.class, MeTab.intent(SettingActivity.class));
        java.io.File cached = new java.io.File(settings.getCacheDir(), "cover.png");
        java.nio.file.Files.write(cached.toPath(), new byte[20000]);
        TextView size = settings.findViewById(R.id.clear_cache_size);
        size.performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.galmeto.kkcommon.R.id.positive_button).performClick();
        await(() -> AppUtils.formatFileSize(0).contentEquals(size.getText()));
        assertFalse(cached.exists());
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

    /** Hindi chosen on the language page becomes the app's language (the app then restarts). */
    @Test
    public void languageSwitch() {
        MeTab.signIn(10001);
        SetLanguageActivity screen = MeTab.open(SetLanguageActivity.class, MeTab.intent(SetLanguageActivity.class));
        BaseQuickAdapter<?, ?> languages = (BaseQuickAdapter<?, ?>) ((RecyclerView) screen.findViewById(R.id.languages_rcv)).getAdapter();
        // The restart comes 500 ms later and is not run here.
        languages.getOnItemClickListener().onItemClick(languages, null, 1);
        assertEquals("hi", LocaleUtils.getAppLocale(screen).getLanguage());
    }

    /** The about page shows the version; five quick taps on it reveal the channel. */
    @Test
    public void aboutShowsVersionAndChannel() {
        AboutActivity about = MeTab.open(AboutActivity.class, MeTab.intent(AboutActivity.class));
        TextView version = about.findViewById(R.id.kk_about_v_text);
        assertTrue(version.getText().toString(), version.getText().length() > 0);
        for (int i = 0; i < 5; i++) {
            version.performClick();
        }
        assertEquals(android.view.View.VISIBLE, about.findViewById(R.id.kk_about_c_text).getVisibility());
    }

    /** A password set on the set-password page is the one the server signs the user in with; a mistyped repeat is refused. */
    @Test
    public void passwordIsSet() {
        MeTab.signIn(10004);
        SetPassword screen = MeTab.open(SetPassword.class, MeTab.intent(SetPassword.class));
        ((EditText) screen.findViewById(R.id.kk_set_pwd_new_et)).setText("sunset42");
        ((EditText) screen.findViewById(R.id.kk_set_pwd_again_et)).setText("sunset24");
        screen.findViewById(R.id.right_bt_text).performClick();
        assertEquals(screen.getString(R.string.input_set_pwd_check), ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.state.user(10004).credential);
        ((EditText) screen.findViewById(R.id.kk_set_pwd_new_et)).setText("sunset42");
        ((EditText) screen.findViewById(R.id.kk_set_pwd_again_et)).setText("sunset42");
        screen.findViewById(R.id.right_bt_text).performClick();
        await(screen::isFinishing);
        assertEquals(AppUtils.buildMagicParams("10004", "sunset42"), server.state.user(10004).credential);
        assertTrue(AppSettings.getInstance().isPasswordSet());
    }
}
