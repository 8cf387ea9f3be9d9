package com.galmeto.meshow.retrievepw;

import static com.galmeto.meshow.account.ScreenFlow.await;
import static com.galmeto.meshow.account.ScreenFlow.next;
import static com.galmeto.meshow.account.ScreenFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.galmeto.meshow.AppLaunch;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.account.AccountLoginActivity;
import com.galmeto.meshow.main.accountbind.AccountBindActivity;
import com.galmeto.meshow.main.more.ResetPassword;
import com.galmeto.sktv.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import com.galmeto.meshow.room.RoomEnterTest;
import server.BackendServer;

/**
 * Password recovery: the phone number gets a code, the code signs the user in, and the new
 * password is set on the backend; from the settings the code goes to the signed-in user's phone.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordRecoveryTest {
    private static final String PHONE = "30012345678";
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RoomEnterTest.server();
        server.state.user(10002).phone = PHONE;
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void aCodeSentToThePhoneLetsTheUserSetANewPassword() {
        AppLaunch.done();
        Intent forgot = new Intent(RuntimeEnvironment.getApplication(), ForgotPassWordActivity.class)
                .putExtra("phoneSmsType", 40000010);
        ForgotPassWordActivity phone = Robolectric.buildActivity(ForgotPassWordActivity.class, forgot).setup().get();
        // typed key by key: the field spaces the number 3-4-4 as it goes
        EditText number = phone.findViewById(R.id.kk_user_forget_et);
        for (char c : PHONE.toCharArray()) {
            number.append(String.valueOf(c));
        }
        tap(phone.findViewById(R.id.nextButton));

        Intent verify = next(phone);
        assertEquals(VerifyCodeActivity.class.getName(), verify.getComponent().getClassName());
        VerifyCodeActivity code = Robolectric.buildActivity(VerifyCodeActivity.class, verify).setup().get();
        ((EditText) code.findViewById(R.id.edt_input)).setText(await(() -> server.state.smsCode(PHONE)));
        tap(code.findViewById(R.id.nextButton));

        Intent reset = next(code);
        assertEquals(ResetPassWordActivity.class.getName(), reset.getComponent().getClassName());
        ResetPassWordActivity password = Robolectric.buildActivity(ResetPassWordActivity.class, reset).setup().get();
        ((EditText) password.findViewById(R.id.kk_set_pwd_new_et)).setText("Secret123");
        ((EditText) password.findViewById(R.id.kk_set_pwd_again_et)).setText("Secret123");
        String before = server.state.user(10002).credential;
        tap(password.findViewById(R.id.right_bt_text));

        assertNotNull(await(() -> server.state.user(10002).credential == before ? null : server.state.user(10002).credential));
    }

    /** From the settings: a user signed in with his id and password forgets it; the code goes to the phone of his profile. */
    @Test
    public void theSettingsForgotRowSendsTheCodeToTheSignedInPhone() {
        server.state.user(10004).phone = "917000444555";
        server.state.user(10004).credential = AppUtils.buildMagicParams("10004", "sunset42");
        AppLaunch.done();
        // as the sign-in page's account row opens it
        AccountLoginActivity signIn = Robolectric.buildActivity(AccountLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountLoginActivity.class)).setup().get();
        ((EditText) signIn.findViewById(R.id.kk_account_login_info_edit)).setText("10004");
        ((EditText) signIn.findViewById(R.id.kk_account_login_pwd_edit)).setText("sunset42");
        tap(signIn.findViewById(R.id.kk_account_login_btn));
        assertNotNull(await(() -> signIn.isFinishing() ? true : null));

        // the account page's password row opens the change; its forgot row the code screen
        AccountBindActivity account = Robolectric.buildActivity(AccountBindActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountBindActivity.class)).setup().get();
        tap(account.findViewById(R.id.kk_account_bind_change_pwd_layout));
        Intent change = next(account);
        assertEquals(ResetPassword.class.getName(), change.getComponent().getClassName());
        ResetPassword reset = Robolectric.buildActivity(ResetPassword.class, change).setup().get();
        tap(reset.findViewById(R.id.kk_reset_pwd_res_ll));
        Intent verify = next(reset);
        assertEquals(VerifyCodeActivity.class.getName(), verify.getComponent().getClassName());

        VerifyCodeActivity code = Robolectric.buildActivity(VerifyCodeActivity.class, verify).setup().get();
        tap(code.findViewById(R.id.get_code_button));
        ((EditText) code.findViewById(R.id.edt_input)).setText(await(() -> server.state.smsCode("917000444555")));
        tap(code.findViewById(R.id.nextButton));
        assertEquals(ResetPassWordActivity.class.getName(), next(code).getComponent().getClassName());
    }
}
