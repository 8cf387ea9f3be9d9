package com.galmeto.meshow.main.hiredtalent;

import static com.galmeto.meshow.main.MeTab.await;
import static com.galmeto.meshow.main.MeTab.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.meshow.AppLaunch;
import com.galmeto.meshow.main.MeTab;
import com.galmeto.sktv.R;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Hired talent: the sign-up form with its ID photo, settled through the agency, is sent for review; a bank payout missing a detail names that detail. */
@RunWith(RobolectricTestRunner.class)
public class ApplyHiredTalentActivityTest {
    @BeforeClass
    public static void startServer() throws Exception {
        MeTab.start();
    }

    @Test
    public void applicationWithIdPhotoIsSent() throws Exception {
        ApplyHiredTalentActivity screen = openForm(10002, 0, "Leo Park", "9876543210", "leo@example.com", "A1234567");
        screen.findViewById(R.id.kk_wage_settle_radio_via).performClick();

        MeTab.pickPhoto(screen, screen.findViewById(R.id.kk_aht_upload_id));

        screen.findViewById(R.id.kk_aht_apply_btn).performClick();
        await(screen::isFinishing);
        JsonObject sent = server.state.talent(10002).application;
        assertEquals("Leo Park", sent.get("realName").getAsString());
        assertEquals(1, sent.get("paymentMethodType").getAsInt());
        assertEquals(1, server.state.talent(10002).signState);
    }

    /** Paid to the user's bank with the card's picture left out: the form names the picture, not another field. */
    @Test
    public void bankPayoutWithoutCardPictureNamesThePicture() throws Exception {
        ApplyHiredTalentActivity screen = openForm(10003, 0, "Zoe Lin", "9876543211", "zoe@example.com", "B7654321");
        MeTab.pickPhoto(screen, screen.findViewById(R.id.kk_aht_upload_id));
        screen.findViewById(R.id.kk_wage_settle_radio_self).performClick();
        RecyclerView types = screen.findViewById(R.id.kk_self_payments_rv);
        await(() -> MeTab.rowShowing(types, R.id.kk_settle_self_type, "Bank") != null);
        MeTab.rowShowing(types, R.id.kk_settle_self_type, "Bank").performClick();
        ((EditText) screen.findViewById(R.id.kk_settle_bank_name)).setText("City Bank");
        ((EditText) screen.findViewById(R.id.kk_settle_bank_card_name)).setText("Zoe Lin");
        EditText cardNumber = screen.findViewById(R.id.kk_settle_bank_card_number);
        cardNumber.setText("4000123412341234");

        screen.findViewById(R.id.kk_aht_apply_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(screen.getString(R.string.kk_bank_url_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(cardNumber.isFocused());
    }

    /** Through an agency whose ID is past the int range: the form stays open and sends nothing. */
    @Test
    public void agencyIdPastTheIntRangeIsNotSent() throws Exception {
        ApplyHiredTalentActivity screen = openForm(10004, 1, "Kai Moss", "9876543212", "kai@example.com", "C1234567");
        ((EditText) screen.findViewById(R.id.kk_aht_agency_edit)).setText("3000000000");
        screen.findViewById(R.id.kk_wage_settle_radio_via).performClick();
        MeTab.pickPhoto(screen, screen.findViewById(R.id.kk_aht_upload_id));

        screen.findViewById(R.id.kk_aht_apply_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(screen.isFinishing());
        assertNull(server.state.talent(10004).application);
    }

    /** Signs the user in and opens the form as the talent agreement page does, its personal details typed in. */
    private static ApplyHiredTalentActivity openForm(long userId, int type, String name, String phone, String email, String national) throws Exception {
        AppLaunch.done();
        MeTab.signIn(userId);
        Intent intent = MeTab.intent(ApplyHiredTalentActivity.class);
        intent.putExtra("type", type);
        ApplyHiredTalentActivity screen = MeTab.open(ApplyHiredTalentActivity.class, intent);
        ((EditText) screen.findViewById(R.id.kk_aht_name_edit)).setText(name);
        ((EditText) screen.findViewById(R.id.kk_aht_phone_edit)).setText(phone);
        ((EditText) screen.findViewById(R.id.kk_aht_email_edit)).setText(email);
        ((EditText) screen.findViewById(R.id.kk_aht_national_edit)).setText(national);
        return screen;
    }
}
