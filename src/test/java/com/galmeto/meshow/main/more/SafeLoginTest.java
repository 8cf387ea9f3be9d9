package com.galmeto.meshow.main.more;

import static com.galmeto.meshow.main.MeTab.await;
import static com.galmeto.meshow.main.MeTab.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.account.ScreenFlow;
import com.galmeto.meshow.main.MeTab;
import com.galmeto.meshow.room.api.HttpManager2;
import com.galmeto.sktv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.Backend;

/** Abnormal login: a password login from a new device opens the safe-login screen, whose SMS code trusts the device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class SafeLoginTest {
    @BeforeClass
    public static void startServer() throws Exception {
        MeTab.start();
    }

    @Test
    public void aNewDeviceLoginIsVerifiedBySms() {
        Backend.User u = server.state.user(10002);
        u.credential = AppUtils.buildMagicParams("10002", "123456");
        u.phone = "13800000002";
        u.newDevice = true;
        MeTab.signIn(10001);
        SettingActivity settings = MeTab.open(SettingActivity.class, MeTab.intent(SettingActivity.class));
        HttpManager2.getInstance().loginViaPass("10002", "123456", -2, true);
        Intent open = ScreenFlow.next(settings);
        assertEquals(SafeLoginActivity.class.getName(), open.getComponent().getClassName());

        SafeLoginActivity safe = MeTab.open(SafeLoginActivity.class, open);
        String code = ScreenFlow.await(() -> server.state.smsCode(u.phone));
        ((EditText) safe.findViewById(R.id.edt_input)).setText(code);
        safe.findViewById(R.id.nextButton).performClick();
        await(() -> !u.newDevice);
        assertFalse(u.newDevice);
        await(safe::isFinishing);
        assertEquals(10002, com.galmeto.meshow.AppSettings.getInstance().getUserId());
    }
}
