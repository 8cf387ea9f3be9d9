package com.galmeto.meshow.account;

import static com.galmeto.meshow.account.ScreenFlow.await;
import static com.galmeto.meshow.account.ScreenFlow.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.galmeto.meshow.AppLaunch;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.account.phone.login.PhoneLoginActivity;
import com.galmeto.meshow.main.LoadingNew;
import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.sktv.R;
import com.galmeto.meshow.FeatureBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.regex.Pattern;

/**
 * Sign-in: from the sign-in page the phone row opens the phone screen; the code the backend sent
 * signs a new user in, who goes on to registration, and the session stays for later screens; the
 * sign-in's statistics reach the backend under the user's id.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneSignInTest extends FeatureBackend {
    @Test
    public void aNewPhoneNumberSignsInAndGoesOnToRegistration() throws Exception {
        AppLaunch.done();
        Intent fromLaunch = new Intent(RuntimeEnvironment.getApplication(), UserLogin.class)
                .putExtra(UserLogin.LOGIN_FROM, LoadingNew.class.getSimpleName());
        UserLogin signIn = Robolectric.buildActivity(UserLogin.class, fromLaunch).setup().get();
        signIn.startPhoneLogin();
        Intent phoneIntent = next(signIn);
        assertEquals(PhoneLoginActivity.class.getName(), phoneIntent.getComponent().getClassName());

        PhoneLoginActivity phone = Robolectric.buildActivity(PhoneLoginActivity.class, phoneIntent).setup().get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        phone.findViewById(R.id.kk_phone_login_country).performClick();
        shadowOf(phone).receiveResult(next(phone), Activity.RESULT_OK, new Intent().putExtra("phoneNum", "91"));
        ((EditText) phone.findViewById(R.id.kk_phone_login_num_edit)).setText("7000111222");
        phone.findViewById(R.id.kk_phone_login_send_msg).performClick();
        String number = "917000111222";
        ((EditText) phone.findViewById(R.id.kk_phone_login_code_edit)).setText(await(() -> server.state.smsCode(number)));
        phone.findViewById(R.id.kk_phone_login_btn).performClick();

        assertEquals(RegSuccessActivity.class.getName(), next(phone).getComponent().getClassName());
        assertEquals(number, server.state.user(AppSettings.getInstance().getUserId()).phone);
        assertFalse(AppSettings.getInstance().isVisitor());

        // the statistics status was asked of the backend when the app was set up, so the sign-in's
        // events are uploaded to it, under the signed-in user's id
        long me = AppSettings.getInstance().getUserId();
        Pattern signedIn = Pattern.compile("[=;]" + me + "\\|[^;]*\\|phone_login_page\\|\\|phone_login_success\\|");
        RoomEnterTest.await(() -> server.state.stats().stream().anyMatch(s -> signedIn.matcher(s).find()));
    }
}
