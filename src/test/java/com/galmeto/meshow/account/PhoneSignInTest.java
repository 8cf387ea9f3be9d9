package com.galmeto.meshow.account;

import static com.galmeto.meshow.account.ScreenFlow.await;
import static com.galmeto.meshow.account.ScreenFlow.next;
import static com.galmeto.meshow.account.ScreenFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.meshow.AppLaunch;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.account.phone.change.PhoneNumBindActivity;
import com.galmeto.meshow.account.phone.change.PhoneNumChangeActivity;
import com.galmeto.meshow.account.phone.login.PhoneLoginActivity;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.accountbind.AccountBindActivity;
import com.galmeto.meshow.main.accountbind.AccountBindItem;
import com.galmeto.meshow.main.recommend.RecommendFollowsActivity;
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

import server.Backend;

/**
 * Sign-in: from the sign-in page the phone row opens the phone screen; the code the backend sent
 * signs a new user in, who goes on to registration (name, gender picked last and region kept), and the session
 * stays for later screens; a user's sign-in statistics reach the backend under his id, and a
 * signed-in user's phone change takes the code sent to his phone.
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
        tap(phone.findViewById(R.id.kk_phone_login_country));
        shadowOf(phone).receiveResult(next(phone), Activity.RESULT_OK, new Intent().putExtra("phoneNum", "91"));
        String number = "917000111222";
        Intent registration = ScreenFlow.phoneSignIn(server, phone, "91", "7000111222");

        assertEquals(RegSuccessActivity.class.getName(), registration.getComponent().getClassName());
        assertEquals(number, server.state.user(AppSettings.getInstance().getUserId()).phone);
        assertFalse(AppSettings.getInstance().isVisitor());

        // registration: the name, gender and region the user gives are what the backend keeps
        RegSuccessActivity form = Robolectric.buildActivity(RegSuccessActivity.class, registration).setup().get();
        tap(form.findViewById(R.id.kk_reg_success_male));
        tap(form.findViewById(R.id.kk_reg_success_female));
        assertFalse(((android.widget.RadioButton) form.findViewById(R.id.kk_reg_success_male)).isChecked());
        ((EditText) form.findViewById(R.id.kk_reg_success_name)).setText("Aurora Sky");
        tap(form.findViewById(R.id.kk_reg_success_enter));
        assertEquals(RecommendFollowsActivity.class.getName(), next(form).getComponent().getClassName());
        Backend.User user = server.state.user(AppSettings.getInstance().getUserId());
        assertEquals("Aurora Sky", user.nickname);
        assertEquals(0, user.gender);
        assertEquals(String.valueOf(CommonSetting.getInstance().getCityId()), user.city);
    }

    /** A signed-in user's phone change: the code sent to his number, typed, lets him bind another. */
    @Test
    public void aSignedInUserChangesHisPhoneWithTheCode() throws Exception {
        server.state.user(10003).phone = "917000333444";
        AppLaunch.done();
        PhoneLoginActivity phone = Robolectric.buildActivity(PhoneLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhoneLoginActivity.class)).setup().get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), ScreenFlow.phoneSignIn(server, phone, "91", "7000333444").getComponent().getClassName());

        // the statistics status was asked of the backend when the app was set up, so the sign-in's
        // events are uploaded to it, under the signed-in user's id
        Pattern signedIn = Pattern.compile("[=;]10003\\|[^;]*\\|phone_login_page\\|\\|phone_login_success\\|");
        RoomEnterTest.await(() -> server.state.stats().stream().anyMatch(s -> signedIn.matcher(s).find()));

        // the settings' account page: the bound phone row opens the change
        AccountBindActivity account = Robolectric.buildActivity(AccountBindActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountBindActivity.class)).setup().get();
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<AccountBindItem, ?> rows = (BaseQuickAdapter<AccountBindItem, ?>)
                ((RecyclerView) account.findViewById(R.id.kk_account_bind_recycler)).getAdapter();
        await(() -> rows.getData().isEmpty() ? null : true);
        int row = -1;
        for (int i = 0; i < rows.getData().size(); i++) {
            row = rows.getData().get(i).type == -4 && rows.getData().get(i).bound ? i : row;
        }
        RecyclerView list = account.findViewById(R.id.kk_account_bind_recycler);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        tap(list.findViewHolderForAdapterPosition(row + rows.getHeaderLayoutCount()).itemView);
        Intent change = next(account);
        assertEquals(PhoneNumChangeActivity.class.getName(), change.getComponent().getClassName());

        PhoneNumChangeActivity screen = Robolectric.buildActivity(PhoneNumChangeActivity.class, change).setup().get();
        tap(screen.findViewById(R.id.kk_phone_num_change_send_msg));
        ((EditText) screen.findViewById(R.id.kk_phone_num_change_code_edit)).setText(await(() -> server.state.smsCode("917000333444")));
        tap(screen.findViewById(R.id.kk_phone_num_change_btn));
        assertEquals(PhoneNumBindActivity.class.getName(), next(screen).getComponent().getClassName());
    }
}
