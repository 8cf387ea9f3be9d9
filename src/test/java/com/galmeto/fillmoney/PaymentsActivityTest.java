package com.galmeto.fillmoney;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galmeto.fillmoney.adapter.PaymentAdapter;
import com.galmeto.kkcommon.pay.ConfigEntry;
import com.galmeto.sktv.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The top-up screen lists the payment channels of the pay configuration, and tops up a friend by id. */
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

    @Test
    public void aFriendsIdTypedInTheDialogIsTheTopUpsAccount() throws Exception {
        PaymentsActivity topUp = Robolectric.buildActivity(PaymentsActivity.class).setup().get();
        RecyclerView list = topUp.findViewById(R.id.kk_payment_list);
        PayBackend.await(() -> !((PaymentAdapter) list.getAdapter()).getData().isEmpty());
        topUp.findViewById(R.id.kk_topup_friend_layout).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("10003");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        TextView friend = topUp.findViewById(R.id.kk_topup_friend_id);
        PayBackend.await(() -> !dialog.isShowing());
        assertEquals(topUp.getString(R.string.kk_ID_x, "10003"), friend.getText().toString());

        // the Google Play channel opens its screen for the friend
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(10003L, shadowOf(topUp).getNextStartedActivity().getLongExtra("TopUPUserId", 0));
    }
}
