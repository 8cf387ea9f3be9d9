package com.galmeto.meshow.main.hiredtalent;

import static com.galmeto.meshow.main.MeTab.await;
import static com.galmeto.meshow.main.MeTab.server;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.galmeto.meshow.AppLaunch;
import com.galmeto.meshow.main.MeTab;
import com.galmeto.sktv.R;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Hired talent: the sign-up form with its ID photo, settled through the agency, is sent for review. */
@RunWith(RobolectricTestRunner.class)
public class ApplyHiredTalentActivityTest {
    @BeforeClass
    public static void startServer() throws Exception {
        MeTab.start();
    }

    @Test
    public void applicationWithIdPhotoIsSent() throws Exception {
        AppLaunch.done();
        MeTab.signIn(10002);
        // As the talent agreement page opens it.
        Intent intent = MeTab.intent(ApplyHiredTalentActivity.class);
        intent.putExtra("type", 0);
        ApplyHiredTalentActivity screen = MeTab.open(ApplyHiredTalentActivity.class, intent);
        ((EditText) screen.findViewById(R.id.kk_aht_name_edit)).setText("Leo Park");
        ((EditText) screen.findViewById(R.id.kk_aht_phone_edit)).setText("9876543210");
        ((EditText) screen.findViewById(R.id.kk_aht_email_edit)).setText("leo@example.com");
        ((EditText) screen.findViewById(R.id.kk_aht_national_edit)).setText("A1234567");
        screen.findViewById(R.id.kk_wage_settle_radio_via).performClick();

        MeTab.pickPhoto(screen, screen.findViewById(R.id.kk_aht_upload_id));

        screen.findViewById(R.id.kk_aht_apply_btn).performClick();
        await(screen::isFinishing);
        JsonObject sent = server.state.talent(10002).application;
        assertEquals("Leo Park", sent.get("realName").getAsString());
        assertEquals(1, sent.get("paymentMethodType").getAsInt());
        assertEquals(1, server.state.talent(10002).signState);
    }
}
