package com.galmeto.meshow.main.more;

import static com.galmeto.meshow.main.MeTab.await;
import static com.galmeto.meshow.main.MeTab.server;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.main.MeTab;
import com.galmeto.meshow.main.accountbind.AccountBindActivity;
import com.galmeto.sktv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Settings: a phone-signed-in user with a password changes it from the account page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class ResetPasswordTest {
    @BeforeClass
    public static void startServer() throws Exception {
        MeTab.start();
    }

    @Test
    public void phoneUserChangesPassword() {
        MeTab.signIn(10003);
        // As the phone sign-in of a user with a password leaves the settings.
        AppSettings.getInstance().setLoginType(-4);
        AppSettings.getInstance().setHasPassword(true);
        AccountBindActivity account = MeTab.open(AccountBindActivity.class, MeTab.intent(AccountBindActivity.class));
        account.findViewById(R.id.kk_account_bind_change_pwd_layout).performClick();
        Intent open = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals(ResetPassword.class.getName(), open.getComponent().getClassName());

        ResetPassword screen = MeTab.open(ResetPassword.class, open);
        ((EditText) screen.findViewById(R.id.kk_reset_pwd_old_et)).setText("sunset42");
        ((EditText) screen.findViewById(R.id.kk_reset_pwd_new_et)).setText("harbor77");
        ((EditText) screen.findViewById(R.id.kk_reset_pwd_again_et)).setText("harbor77");
        screen.findViewById(R.id.right_bt_text).performClick();
        await(screen::isFinishing);
        assertEquals(AppUtils.buildMagicParams("10003", "harbor77"), server.state.user(10003).credential);
    }
}
