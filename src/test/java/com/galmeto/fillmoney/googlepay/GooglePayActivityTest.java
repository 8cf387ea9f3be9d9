package com.galmeto.fillmoney.googlepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.galmeto.fillmoney.PayBackend;
import com.galmeto.fillmoney.PayFailActivity;
import com.galmeto.fillmoney.PayScreenTest;
import com.galmeto.kkfillmoney.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

/**
 * Google Pay as the top-up screen opens it: the store's packs are listed, a tap orders one on the
 * backend, and the purchase the billing stand-in leaves unpaid ends on the app's failure page.
 */
public class GooglePayActivityTest extends PayScreenTest {

    @After
    public void closeStore() {
        BillingClient.setTestStore(null, BillingClient.BillingResponseCode.USER_CANCELED);
    }

    @Test
    public void anUnpaidPurchaseOfAListedPackEndsOnTheFailurePage() throws Exception {
        SkuDetails pack = new SkuDetails("{\"productId\":\"sktv.coins.pack.1\",\"type\":\"inapp\",\"price\":\"$1.00\","
                + "\"price_amount_micros\":1000000,\"title\":\"100 coins\"}");
        BillingClient.setTestStore(Collections.singletonList(pack), BillingClient.BillingResponseCode.OK);
        Intent intent = new Intent().putExtra("PaymentMethods.roomid", 0L).putExtra("rewardId", 0)
                .putExtra("TopUPUserId", backend.userId).putExtra("TopUpUserName", "payer");
        GooglePayActivity screen = Robolectric.buildActivity(GooglePayActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        assertTrue(PayBackend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));

        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.item_layout).performClick();
        assertTrue(PayBackend.await(screen::isFinishing));
        assertEquals(PayFailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, backend.server.state.orders().size());
        assertFalse(backend.server.state.orders().get(0).paid);
    }
}
