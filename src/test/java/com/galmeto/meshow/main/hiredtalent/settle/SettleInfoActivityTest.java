package com.galmeto.meshow.main.hiredtalent.settle;

import static com.galmeto.meshow.main.MeTab.await;
import static com.galmeto.meshow.main.MeTab.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.UpdateUserPaymentAccount;
import com.galmeto.kkcommon.okhttp.bean.UpdateUserPaymentResponse;
import com.galmeto.meshow.main.MeTab;
import com.galmeto.sktv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;

/** Hired talent: the payout setting saved by the wage settle screen's call shows on the settings summary. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class SettleInfoActivityTest {
    @BeforeClass
    public static void startServer() throws Exception {
        MeTab.start();
    }

    @Test
    public void savedBankAccountShowsOnTheSummary() throws Exception {
        // As the app's start does.
        ARouter.init(RuntimeEnvironment.getApplication());
        MeTab.signIn(10001);
        UpdateUserPaymentAccount account = new UpdateUserPaymentAccount();
        account.paymentMethodType = UpdateUserPaymentAccount.METHOD_SELF;
        account.paymentType = UpdateUserPaymentAccount.PAY_BANK;
        account.bankName = "Axis";
        account.bankCardName = "Mia";
        account.bankCardNum = "4000123";
        AtomicBoolean saved = new AtomicBoolean();
        ApiManager.getInstance().updateUserPaymentAccount(account, new ApiCallback<UpdateUserPaymentResponse>() {
            public void onSuccess(UpdateUserPaymentResponse response) {
                saved.set(true);
            }

            public void onError(long err, String msg) {
            }
        });
        await(saved::get);

        // As the settings screen opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettleInfoActivity.class);
        SettleInfoActivity screen = Robolectric.buildActivity(SettleInfoActivity.class, intent).setup().get();
        TextView type = screen.findViewById(R.id.kk_settle_info_type_text);
        await(() -> type.getText().length() > 0);
        assertEquals(screen.getString(R.string.kk_Self), type.getText().toString());
        String method = ((TextView) screen.findViewById(R.id.kk_settle_info_method_text)).getText().toString();
        assertTrue(method, method.startsWith("Bank") && method.endsWith("Axis"));
    }
}
