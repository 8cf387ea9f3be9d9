package com.galmeto.fillmoney;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.fillmoney.adapter.PaymentAdapter;
import com.galmeto.kkcommon.pay.ConfigEntry;
import com.galmeto.sktv.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The top-up screen lists the payment channels of the pay configuration. */
public class PaymentsActivityTest extends PayScreenTest {

    @Test
    public void theChannelsOfThePayConfigurationAreListed() throws Exception {
        PaymentsActivity topUp = Robolectric.buildActivity(PaymentsActivity.class).setup().get();
        PaymentAdapter channels = (PaymentAdapter) ((RecyclerView) topUp.findViewById(R.id.kk_payment_list)).getAdapter();
        PayBackend.await(() -> !channels.getData().isEmpty());

        List<String> names = new ArrayList<>();
        for (ConfigEntry channel : channels.getData()) {
            names.add(channel.paymentName);
        }
        assertEquals("[Google Play, JazzCash]", names.toString());
    }
}
