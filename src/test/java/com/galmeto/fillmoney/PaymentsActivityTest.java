package com.galmeto.fillmoney;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galmeto.fillmoney.adapter.PaymentAdapter;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.pay.ConfigEntry;
import com.galmeto.sktv.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.Backend;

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
        RecyclerView list = friend(topUp, "10003");

        // the Google Play channel opens its screen for the friend
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(10003L, shadowOf(topUp).getNextStartedActivity().getLongExtra("TopUPUserId", 0));
    }

    @Test
    public void aFriendsTopUpIsOrderedForTheFriendAndThePayerStaysSignedIn() throws Exception {
        PaymentsActivity topUp = Robolectric.buildActivity(PaymentsActivity.class).setup().get();
        String token = CommonSetting.getInstance().getToken();
        // JazzCash, 10, for friend 10004: the order names the friend, and the payer by fromUserId/fromToken
        friend(topUp, "10004").findViewHolderForAdapterPosition(1).itemView.performClick();
        GoodsActivity goods = Robolectric.buildActivity(GoodsActivity.class, shadowOf(topUp).getNextStartedActivity()).setup().get();
        ListView amounts = goods.findViewById(R.id.listview);
        PayBackend.await(() -> amounts.getAdapter().getCount() > 2);
        amounts.getAdapter().getView(2, null, amounts).findViewById(R.id.item_layout).performClick();
        PayUtilActivity payUtil = Robolectric.buildActivity(PayUtilActivity.class, shadowOf(goods).getNextStartedActivity()).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPayment1).performClick();
        PayBackend.await(payUtil::isFinishing);

        assertEquals(PayWebviewActivity.class.getName(), shadowOf(payUtil).getNextStartedActivity().getComponent().getClassName());
        Backend.Order order = backend.server.state.orders().get(backend.server.state.orders().size() - 1);
        assertEquals("[10004, " + backend.userId + ", false]", List.of(order.userId, order.payer, order.paid).toString());
        assertEquals(token, CommonSetting.getInstance().getToken());
    }

    /** Types the friend's id into the top-up screen's friend dialog; the channels list, laid out. */
    private static RecyclerView friend(PaymentsActivity topUp, String id) throws Exception {
        RecyclerView list = topUp.findViewById(R.id.kk_payment_list);
        PayBackend.await(() -> !((PaymentAdapter) list.getAdapter()).getData().isEmpty());
        topUp.findViewById(R.id.kk_topup_friend_layout).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(id);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        TextView friend = topUp.findViewById(R.id.kk_topup_friend_id);
        PayBackend.await(() -> !dialog.isShowing());
        assertEquals(topUp.getString(R.string.kk_ID_x, id), friend.getText().toString());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }
}
