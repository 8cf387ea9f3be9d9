package com.galmeto.fillmoney;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galmeto.kkcommon.pay.ConfigEntry;
import com.galmeto.kkfillmoney.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The products of a channel, as the top-up screen opens them (openGoods), and a tap pays one. */
public class GoodsActivityTest extends PayScreenTest {

    static ConfigEntry jazzCash() {
        ConfigEntry payment = new ConfigEntry();
        payment.paymentMode = 57;
        payment.paymentName = "JazzCash";
        payment.paymentRate = 100;
        payment.upLimit = 50;
        return payment;
    }

    @Test
    public void theProductsOfTheChannelAreListedUpToItsLimitAndATapPaysOne() throws Exception {
        Intent intent = new Intent().putExtra("payment", jazzCash()).putExtra("TopUPUserId", backend.userId);
        GoodsActivity goods = Robolectric.buildActivity(GoodsActivity.class, intent).setup().get();
        ListView list = goods.findViewById(R.id.listview);
        PayBackend.await(() -> list.getAdapter().getCount() > 0);

        ListAdapter adapter = list.getAdapter();
        List<Object> amounts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            amounts.add(adapter.getItem(i));
        }
        assertEquals("[1, 5, 10, 50]", amounts.toString());

        adapter.getView(1, null, list).findViewById(R.id.item_layout).performClick();
        Intent pay = shadowOf(goods).getNextStartedActivity();
        assertEquals(PayUtilActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(5, pay.getIntExtra("sku", 0));
        assertEquals(500, goods.xiubiAmount);
    }
}
