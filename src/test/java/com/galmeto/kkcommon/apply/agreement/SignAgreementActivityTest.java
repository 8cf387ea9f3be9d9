package com.galmeto.kkcommon.apply.agreement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.kkcommon.KKAppInitializer;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/** The talent sign-up screen opens by its route and asks the backend for the user's sign state. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class SignAgreementActivityTest {

    @Test
    public void routeOpensTheScreenWhichWaitsForTheSignState() throws Exception {
        BackendServer server = BackendServer.start(0);
        try {
            System.setProperty("kk.server", server.baseUrl);
            KKCommonApplication app = KKCommonApplication.getInstance();
            KKAppInitializer.initNoNeedPermissions(app, 35, false);
            KKCommonApplication.sDebugMode = false;
            ARouter.init(app);
            ARouter.getInstance().build("/KKCommon/applySign").navigation(app);
            Intent intent = shadowOf(app).getNextStartedActivity();
            SignAgreementActivity screen = Robolectric.buildActivity(SignAgreementActivity.class, intent).setup().get();

            assertEquals(screen.getString(R.string.kk_sign_agreement_title),
                    ((TextView) screen.findViewById(R.id.kk_title_text)).getText().toString());
            // The wait shows a loading dialog until the backend answers.
            Dialog loading = ShadowDialog.getLatestDialog();
            assertNotNull(loading);
            for (int i = 0; i < 1500 && loading.isShowing(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertFalse(loading.isShowing());
        } finally {
            System.clearProperty("kk.server");
            server.stop();
        }
    }
}
