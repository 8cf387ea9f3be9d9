package com.galmeto.meshow.main.hiredtalent.settle;

import static com.galmeto.meshow.main.MeTab.await;
import static com.galmeto.meshow.main.MeTab.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

import java.util.ArrayList;
import java.util.List;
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

    /**
     * The settle form (its summary's edit) offers the backend's payout types (51020312) and trusted
     * consignors (51020311); a consignor picked there is saved as the payout.
     */
    @Test
    public void theFormOffersTheTypesAndConsignorsAndSavesThePick() throws Exception {
        ARouter.init(RuntimeEnvironment.getApplication());
        MeTab.signIn(10001);
        server.state.consignors.add(10002L);
        SettleInfoActivity summary = Robolectric.buildActivity(SettleInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettleInfoActivity.class)).setup().get();
        View edit = summary.findViewById(R.id.kk_settle_info_edit_btn);
        await(() -> edit.isShown() && edit.hasOnClickListeners());
        edit.performClick();
        WageSettleActivity form = Robolectric.buildActivity(WageSettleActivity.class,
                shadowOf(summary).getNextStartedActivityForResult().intent).setup().get();
        // the form shows the saved payout (its progress goes) before the user edits it
        await(() -> form.findViewById(R.id.kk_wage_settle_main_progress).getVisibility() != View.VISIBLE);

        RecyclerView types = form.findViewById(R.id.kk_self_payments_rv);
        await(() -> types.getAdapter().getItemCount() == 3);
        assertEquals(List.of("Bank", "E-wallet", "Cash"), texts(types, R.id.kk_settle_self_type));

        form.findViewById(R.id.kk_wage_settle_radio_party).performClick();
        RecyclerView consignors = form.findViewById(R.id.kk_settle_part_rv);
        await(() -> consignors.getAdapter().getItemCount() == 1);
        assertEquals(List.of("Leo"), texts(consignors, R.id.kk_settle_part_name));
        consignors.findViewHolderForAdapterPosition(0).itemView.performClick();
        View save = form.findViewById(R.id.kk_wage_settle_main_save);
        assertTrue(save.isShown() && save.isEnabled());
        save.performClick();
        await(form::isFinishing);
        assertEquals(10002, server.state.payout(10001).get("consignorUserId").getAsLong());
    }

    /** The texts of that id in the list's rows, laid out as shown. */
    private static List<String> texts(RecyclerView list, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString());
        }
        return texts;
    }
}
