package com.galmeto.meshow.main.more;

import static com.galmeto.meshow.main.MeTab.await;
import static com.galmeto.meshow.main.MeTab.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.account.ScreenFlow;
import com.galmeto.meshow.main.MeTab;
import com.galmeto.meshow.main.accountbind.AccountBindActivity;
import com.galmeto.sktv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Settings: a user signed in with his id and password changes it from the account page; the old one must match. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class ResetPasswordTest {
    @BeforeClass
    public static void startServer() throws Exception {
        MeTab.start();
    }

    /** Opens the password change from the account page as the user does and submits it. */
    private static ResetPassword change(String oldPassword, String newPassword) {
        AccountBindActivity account = MeTab.open(AccountBindActivity.class, MeTab.intent(AccountBindActivity.class));
        ScreenFlow.tap(account.findViewById(R.id.kk_account_bind_change_pwd_layout));
        Intent open = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals(ResetPassword.class.getName(), open.getComponent().getClassName());

        ResetPassword screen = MeTab.open(ResetPassword.class, open);
        ((EditText) screen.findViewById(R.id.kk_reset_pwd_old_et)).setText(oldPassword);
        ((EditText) screen.findViewById(R.id.kk_reset_pwd_new_et)).setText(newPassword);
        ((EditText) screen.findViewById(R.id.kk_reset_pwd_again_et)).setText(newPassword);
        ScreenFlow.tap(screen.findViewById(R.id.right_bt_text));
        await(screen::isFinishing);
        return screen;
    }

    @Test
    public void accountUserNeedsTheOldPassword() {
        MeTab.signIn(10004);
        server.state.user(10004).credential = AppUtils.buildMagicParams("10004", "sunset42");
        // As the sign-in with user id and password leaves the settings.
        AppSettings.getInstance().setLoginType(-3);
        AppSettings.getInstance().setHasPassword(true);

        assertFalse(change("sunrise1", "harbor77").isFinishing());
        assertEquals(AppUtils.buildMagicParams("10004", "sunset42"), server.state.user(10004).credential);
        assertTrue(change("sunset42", "harbor77").isFinishing());
        assertEquals(AppUtils.buildMagicParams("10004", "harbor77"), server.state.user(10004).credential);
    }
}
