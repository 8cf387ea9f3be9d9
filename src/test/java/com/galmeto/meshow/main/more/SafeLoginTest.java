package com.galmeto.meshow.main.more;

import static com.galmeto.meshow.account.ScreenFlow.await;
import static com.galmeto.meshow.account.ScreenFlow.next;
import static com.galmeto.meshow.account.ScreenFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.AppLaunch;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.FeatureBackend;
import com.galmeto.meshow.account.AccountLoginActivity;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.main.LoadingNew;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.sktv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Backend;

/** Abnormal login: a password sign-in from a new device opens the safe-login screen, whose SMS code trusts the device and goes on to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SafeLoginTest extends FeatureBackend {
    @Test
    public void aNewDeviceSignInIsVerifiedBySms() {
        Backend.User u = server.state.user(10002);
        u.credential = AppUtils.buildMagicParams("10002", "123456");
        u.phone = "13800000002";
        u.newDevice = true;
        AppLaunch.done();
        Intent fromLaunch = new Intent(RuntimeEnvironment.getApplication(), UserLogin.class)
                .putExtra(UserLogin.LOGIN_FROM, LoadingNew.class.getSimpleName());
        UserLogin signIn = Robolectric.buildActivity(UserLogin.class, fromLaunch).setup().get();
        signIn.startAccountLogin();
        AccountLoginActivity account = Robolectric.buildActivity(AccountLoginActivity.class, next(signIn)).setup().get();
        ((EditText) account.findViewById(R.id.kk_account_login_info_edit)).setText("10002");
        ((EditText) account.findViewById(R.id.kk_account_login_pwd_edit)).setText("123456");
        tap(account.findViewById(R.id.kk_account_login_btn));

        Intent open = next(account);
        assertEquals(SafeLoginActivity.class.getName(), open.getComponent().getClassName());
        SafeLoginActivity safe = Robolectric.buildActivity(SafeLoginActivity.class, open).setup().get();
        ((EditText) safe.findViewById(R.id.edt_input)).setText(await(() -> server.state.smsCode(u.phone)));
        tap(safe.findViewById(R.id.nextButton));

        assertEquals(MainActivity.class.getName(), next(signIn).getComponent().getClassName());
        assertFalse(u.newDevice);
        assertEquals(10002, AppSettings.getInstance().getUserId());
    }
}
