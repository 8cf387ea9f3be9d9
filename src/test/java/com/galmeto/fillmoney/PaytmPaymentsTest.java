package com.galmeto.fillmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.galmeto.kkcommon.pay.ConfigEntry;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkfillmoney.R;
import com.paytm.intentupi.activities.UpiOptionsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.Backend;

/**
 * Paytm and UPI as the goods screen starts them (PayUtilActivity): the order is created on the
 * backend, the pay gateway answers its payment details, and the stand-ins answer unpaid; back from the UPI
 * app, the pay screen asks for the order's status.
 */
public class PaytmPaymentsTest extends PayScreenTest {

    private PayUtilActivity pay(int mode) {
        return payScreen(mode).get();
    }

    private ActivityController<PayUtilActivity> payScreen(int mode) {
        ConfigEntry payment = new ConfigEntry();
        payment.paymentMode = mode;
        payment.paymentRate = 100;
        Intent intent = new Intent().putExtra("payment", payment).putExtra("sku", 5)
                .putExtra("userId", backend.userId).putExtra("reqCode", 19);
        return Robolectric.buildActivity(PayUtilActivity.class, intent).setup();
    }

    private Backend.Order lastOrder() {
        List<Backend.Order> orders = backend.server.state.orders();
        return orders.get(orders.size() - 1);
    }

    @Test
    public void paytmFailsTheTransactionAndTheOrderStaysUnpaid() throws Exception {
        PayUtilActivity payUtil = pay(62);
        assertTrue(PayBackend.await(payUtil::isFinishing));
        Backend.Order order = lastOrder();
        assertEquals("TXN_FAILURE", order.gatewayStatus);
        assertFalse(order.paid);
        assertEquals(payUtil.getString(R.string.payment_unknown_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upiOpensTheAppChooserWithTheOrdersPayment() throws Exception {
        PayUtilActivity payUtil = pay(65);
        assertTrue(PayBackend.await(() -> shadowOf(payUtil).peekNextStartedActivity() != null));
        Intent chooser = shadowOf(payUtil).getNextStartedActivity();
        assertEquals(UpiOptionsActivity.class.getName(), chooser.getComponent().getClassName());
        assertEquals("5.00", chooser.getStringExtra("amount"));
        assertTrue(chooser.getStringExtra("data").contains("tr=" + lastOrder().id));
        assertFalse(lastOrder().paid);
    }

    @Test
    public void comingBackFromTheUpiAppTellsTheOrderIsNotPaidYet() throws Exception {
        // a UPI app ("paytm") on the device takes the upi:// link
        ComponentName upiApp = new ComponentName("paytm", "paytm.PayActivity");
        ShadowPackageManager apps = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        apps.addActivityIfNotPresent(upiApp);
        IntentFilter upi = new IntentFilter(Intent.ACTION_VIEW);
        upi.addCategory(Intent.CATEGORY_DEFAULT);
        upi.addDataScheme("upi");
        apps.addIntentFilterForActivity(upiApp, upi);

        ActivityController<PayUtilActivity> screen = payScreen(65);
        assertTrue(PayBackend.await(() -> shadowOf(screen.get()).peekNextStartedActivity() != null));
        Robolectric.buildActivity(UpiOptionsActivity.class, shadowOf(screen.get()).getNextStartedActivity()).create();
        assertEquals("paytm", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getPackage());

        screen.pause().stop().restart().resume();
        assertTrue(PayBackend.await(() -> ShadowDialog.getLatestDialog() instanceof KkDialog));
        assertEquals(screen.get().getString(R.string.kk_pay_order_pending_msg),
                ((KkDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        assertFalse(lastOrder().paid);
    }
}
