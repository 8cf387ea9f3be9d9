package com.galmeto.fillmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.ServerUrl;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkfillmoney.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import server.Backend;

/**
 * Web pay as the goods screen starts it: PayUtilActivity builds the channel's controller (JazzCash),
 * the chosen option creates the order on the backend and opens PayWebviewActivity on the gateway's
 * page; the gateway's return verifies the order, which stays unpaid until the test pays it.
 */
public class PayWebviewActivityTest extends PayScreenTest {

    private PayWebviewActivity openGateway() throws Exception {
        Intent intent = new Intent().putExtra("payment", GoodsActivityTest.jazzCash()).putExtra("sku", 5)
                .putExtra("userId", backend.userId).putExtra("reqCode", 19);
        PayUtilActivity payUtil = Robolectric.buildActivity(PayUtilActivity.class, intent).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPayment1).performClick();
        PayBackend.await(payUtil::isFinishing);
        Intent web = shadowOf(payUtil).getNextStartedActivity();
        assertEquals(PayWebviewActivity.class.getName(), web.getComponent().getClassName());
        Backend.Order order = backend.server.state.orders().get(backend.server.state.orders().size() - 1);
        assertEquals(order.id, web.getStringExtra("orderId"));
        PayWebviewActivity page = Robolectric.buildActivity(PayWebviewActivity.class, web).setup().get();
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().contains("orderId=" + order.id + "&type=MWALLET"));
        return page;
    }

    private void gatewayReturns(PayWebviewActivity page) {
        String back = ServerUrl.PAYPAL_RETURN_URL.getUrl() + backend.userId + "&token=" + page.orderId + "&PayerID=p1";
        shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, back);
    }

    @Test
    public void anUnpaidOrderStaysOnTheGatewayPage() throws Exception {
        PayWebviewActivity page = openGateway();
        gatewayReturns(page);
        PayBackend.await(() -> false);
        assertFalse(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void aPaidOrderShowsTheSuccessPageWithItsCoins() throws Exception {
        PayWebviewActivity page = openGateway();
        String balance = "{\"FuncTag\":10005030,\"userId\":" + backend.userId + ",\"token\":\"" + CommonSetting.getInstance().getToken() + "\"}";
        long before = backend.call(balance).getLong("money");
        CommonSetting.getInstance().setMoney(before);
        assertTrue(backend.server.state.payOrder(page.orderId));
        gatewayReturns(page);
        PayBackend.await(page::isFinishing);
        Intent success = shadowOf(page).getNextStartedActivity();
        assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
        long credited = backend.call(balance).getLong("money") - before;
        assertTrue(credited > 0);
        assertEquals(credited, success.getLongExtra("xiubi", 0));

        PaySuccessActivity shown = Robolectric.buildActivity(PaySuccessActivity.class, success).setup().get();
        assertEquals(AppUtils.formatCount(credited), ((TextView) shown.findViewById(R.id.kk_pay_success_money_num)).getText().toString());
    }
}
