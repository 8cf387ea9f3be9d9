package com.galmeto.meshow.main.hiredtalent.settle;

import static com.galmeto.meshow.main.MeTab.await;
import static com.galmeto.meshow.main.MeTab.server;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.meshow.main.MeTab;
import com.galmeto.sktv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Hired talent: the payout edited from the settings summary (settled through the agency) is saved; a bank payout without its details is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class WageSettleActivityTest {
    @BeforeClass
    public static void startServer() throws Exception {
        MeTab.start();
    }

    @Test
    public void agencyPayoutIsSavedAndBankNeedsDetails() {
        ARouter.init(RuntimeEnvironment.getApplication());
        MeTab.signIn(10003);
        // As the payout summary's edit button opens it.
        Intent open = MeTab.intent(WageSettleActivity.class);
        WageSettleActivity screen = MeTab.open(WageSettleActivity.class, open);
        await(() -> screen.findViewById(R.id.kk_wage_settle_main_progress).getVisibility() != android.view.View.VISIBLE);

        screen.findViewById(R.id.kk_wage_settle_radio_self).performClick();
        screen.findViewById(R.id.kk_wage_settle_main_save).performClick();
        assertEquals(screen.getString(R.string.kk_bank_url_toast), ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.kk_wage_settle_radio_via).performClick();
        screen.findViewById(R.id.kk_wage_settle_main_save).performClick();
        await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        await(() -> server.state.payout(10003) != null);
        assertEquals(1, server.state.payout(10003).get("paymentMethodType").getAsInt());
    }
}
