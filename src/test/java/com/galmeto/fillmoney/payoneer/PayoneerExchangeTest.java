package com.galmeto.fillmoney.payoneer;

import com.galmeto.fillmoney.PayScreenTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.fillmoney.PayBackend;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.ApiManagerTest;
import com.galmeto.kkcommon.okhttp.bean.VerifyExchangePwdResult;
import com.galmeto.kkcommon.okhttp.bean.WithDrawAccountInfo;
import com.galmeto.kkfillmoney.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;

/** Payoneer: the exchange password, then an exchange order confirmed on the backend. */
public class PayoneerExchangeTest extends PayScreenTest {

    @Test
    public void theExchangePasswordMustMatchThenIsSaved() throws Exception {
        SetExchangePasswordActivity screen = Robolectric.buildActivity(SetExchangePasswordActivity.class).setup().get();
        EditText pwd = screen.findViewById(R.id.kk_exhange_pwd_edit);
        EditText confirm = screen.findViewById(R.id.kk_exhange_pwd_confirm_edit);
        pwd.setText("123456");
        confirm.setText("654321");
        screen.findViewById(R.id.save_password_btn).performClick();
        assertEquals(screen.getString(R.string.kk_exchange_pwd_confirm_err),
                ((TextView) screen.findViewById(R.id.password_incorrect_tip_tv)).getText().toString());

        confirm.setText("123456");
        screen.findViewById(R.id.save_password_btn).performClick();
        assertTrue(PayBackend.await(screen::isFinishing));
        assertTrue(backend.server.state.user(backend.userId).credential != null);
    }

    @Test
    public void anOrderWithinTheEarningsIsPaidOutAndOneBeyondFails() throws Exception {
        backend.server.state.user(backend.userId).earned = 5000;
        WithDrawAccountInfo account = new WithDrawAccountInfo();
        account.payeeId = 7;
        account.email = "me@example.com";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayoneerConfirmOrderActivity.class)
                .putExtra("with_draw_account_info", account).putExtra("with_draw_money", "30")
                .putExtra("with_draw_pwd", "123456").putExtra("diamonds_kbi", 3000L);
        PayoneerConfirmOrderActivity screen = Robolectric.buildActivity(PayoneerConfirmOrderActivity.class, intent).setup().get();
        assertEquals("30 $", ((TextView) screen.findViewById(R.id.confirm_exchange_money_tv)).getText().toString());
        screen.findViewById(R.id.confirm_btn).performClick();
        TextView title = screen.findViewById(R.id.pay_result_tv);
        assertTrue(PayBackend.await(() -> screen.getString(R.string.kk_payoneer_result_success).equals(title.getText().toString())));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(2000L, shadowOf(screen).getResultIntent().getLongExtra("diamonds_kbi", 0));

        PayoneerConfirmOrderActivity again = Robolectric.buildActivity(PayoneerConfirmOrderActivity.class, intent).setup().get();
        again.findViewById(R.id.confirm_btn).performClick();
        TextView result = again.findViewById(R.id.pay_result_tv);
        assertTrue(PayBackend.await(() -> again.getString(R.string.kk_payoneer_result_failed).equals(result.getText().toString())));
    }

    @Test
    public void theExchangePasswordTravelsInTheBodyNotTheUrl() throws Exception {
        AtomicReference<Object> saved = new AtomicReference<>(), checked = new AtomicReference<>(), paid = new AtomicReference<>();
        Call<?> set = ApiManager.getInstance().setExchangePassword("123456", ApiManagerTest.into(saved));
        assertTrue(PayBackend.await(() -> saved.get() != null));
        Call<?> verify = ApiManager.getInstance().verifyExchangePassword("123456", ApiManagerTest.into(checked));
        assertTrue(PayBackend.await(() -> checked.get() != null));
        assertEquals(0, ((VerifyExchangePwdResult) checked.get()).state);
        Call<?> payout = ApiManager.getInstance().submitPayout(7, 3000, "123456", ApiManagerTest.into(paid));
        assertTrue(PayBackend.await(() -> paid.get() != null));

        for (Call<?> call : new Call<?>[]{set, verify, payout}) {
            assertNull(call.request().url().query());
        }
    }

    @Test
    public void confirmWithoutAnAccountLeavesTheOrderFormOpen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayoneerConfirmOrderActivity.class)
                .putExtra("with_draw_money", "30").putExtra("with_draw_pwd", "123456").putExtra("diamonds_kbi", 3000L);
        PayoneerConfirmOrderActivity screen = Robolectric.buildActivity(PayoneerConfirmOrderActivity.class, intent).setup().get();

        screen.findViewById(R.id.confirm_btn).performClick();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.confirm_order_info_v).getVisibility());
    }
}
