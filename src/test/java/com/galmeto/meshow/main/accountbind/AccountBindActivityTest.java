package com.galmeto.meshow.main.accountbind;

import static com.galmeto.meshow.main.MeTab.await;
import static com.galmeto.meshow.main.MeTab.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.galmeto.meshow.account.ScreenFlow.tap;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.okhttp.bean.LoginWhatsAppBean;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.meshow.account.AccountLoginActivity;
import com.galmeto.meshow.account.ScreenFlow;
import com.galmeto.meshow.account.phone.change.PhoneNumBindActivity;
import com.galmeto.meshow.main.MeTab;
import com.galmeto.sktv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.LinkedHashSet;

/** Account binding: the bound accounts are listed; WhatsApp is bound and Google unbound from the page; a user with no phone binds one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class AccountBindActivityTest {
    @BeforeClass
    public static void startServer() throws Exception {
        MeTab.start();
    }

    @Test
    public void whatsAppIsBoundAndGoogleUnbound() {
        server.state.bound.computeIfAbsent(10002L, k -> new LinkedHashSet<>()).add(48);
        MeTab.signIn(10002);
        // As the settings page's account row opens it.
        AccountBindActivity screen = MeTab.open(AccountBindActivity.class, MeTab.intent(AccountBindActivity.class));
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<AccountBindItem, ?> rows = (BaseQuickAdapter<AccountBindItem, ?>)
                ((RecyclerView) screen.findViewById(R.id.kk_account_bind_recycler)).getAdapter();
        await(() -> row(rows, 48).bound);
        assertFalse(row(rows, 61).bound);

        // As the WhatsApp link handler posts the account it returns with.
        LoginWhatsAppBean whatsApp = new LoginWhatsAppBean();
        whatsApp.uuid = "wa-10002";
        whatsApp.sessionId = "s-1";
        whatsApp.type = LoginWhatsAppBean.TYPE_BIND;
        EventBus.post(new EventMessage(whatsApp, -65276));
        await(() -> row(rows, 61).bound);
        assertTrue(server.state.bound.get(10002L).contains(61));

        rows.getOnItemClickListener().onItemClick(rows, null, rows.getData().indexOf(row(rows, 48)));
        ShadowDialog.getLatestDialog().findViewById(com.galmeto.kkcommon.R.id.positive_button).performClick();
        await(() -> !row(rows, 48).bound);
        assertEquals(Collections.singleton(61), server.state.bound.get(10002L));
    }

    /** The only account bound (no phone either) cannot be unbound: the user would lose the way in. */
    @Test
    public void onlyAccountStaysBound() {
        server.state.bound.computeIfAbsent(10004L, k -> new LinkedHashSet<>()).add(45);
        CommonSetting.getInstance().logout(); // an earlier test's user (and his bound phone) signed out first
        MeTab.signIn(10004);
        AccountBindActivity screen = MeTab.open(AccountBindActivity.class, MeTab.intent(AccountBindActivity.class));
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<AccountBindItem, ?> rows = (BaseQuickAdapter<AccountBindItem, ?>)
                ((RecyclerView) screen.findViewById(R.id.kk_account_bind_recycler)).getAdapter();
        await(() -> row(rows, 45).bound);
        rows.getOnItemClickListener().onItemClick(rows, null, rows.getData().indexOf(row(rows, 45)));
        assertEquals(screen.getString(R.string.more_count_un_bind_failed_un), ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singleton(45), server.state.bound.get(10004L));
    }

    /** A user with no phone: the account page's phone row offers the bind screen, where the code sent to a number binds it. */
    @Test
    public void aPhonelessUserBindsAPhone() {
        server.state.user(10003).credential = AppUtils.buildMagicParams("10003", "sunset42");
        KKCommonApplication.sDebugMode = false;
        CallbackRegistry.init();
        AccountLoginActivity signIn = MeTab.open(AccountLoginActivity.class, MeTab.intent(AccountLoginActivity.class));
        ((EditText) signIn.findViewById(R.id.kk_account_login_info_edit)).setText("10003");
        ((EditText) signIn.findViewById(R.id.kk_account_login_pwd_edit)).setText("sunset42");
        tap(signIn.findViewById(R.id.kk_account_login_btn));
        await(signIn::isFinishing);

        AccountBindActivity screen = MeTab.open(AccountBindActivity.class, MeTab.intent(AccountBindActivity.class));
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<AccountBindItem, ?> rows = (BaseQuickAdapter<AccountBindItem, ?>)
                ((RecyclerView) screen.findViewById(R.id.kk_account_bind_recycler)).getAdapter();
        await(() -> !rows.getData().isEmpty());
        assertFalse(row(rows, -4).bound);
        tap(MeTab.rowShowing(screen.findViewById(R.id.kk_account_bind_recycler), R.id.kk_item_account_bind_name, row(rows, -4).name));
        Intent open = ScreenFlow.next(screen);
        assertEquals(PhoneNumBindActivity.class.getName(), open.getComponent().getClassName());

        PhoneNumBindActivity bind = MeTab.open(PhoneNumBindActivity.class, open);
        TextView area = bind.findViewById(R.id.kk_phone_num_bind_area);
        await(() -> area.getText().toString().contains("91"));
        ((EditText) bind.findViewById(R.id.kk_phone_num_bind_num_edit)).setText("7000444666");
        tap(bind.findViewById(R.id.kk_phone_num_bind_send_msg));
        ((EditText) bind.findViewById(R.id.kk_phone_num_bind_code_edit)).setText(ScreenFlow.await(() -> server.state.smsCode("917000444666")));
        tap(bind.findViewById(R.id.kk_phone_num_bind_btn));
        await(() -> "917000444666".equals(server.state.user(10003).phone));
        assertEquals("917000444666", server.state.user(10003).phone);
    }

    private static AccountBindItem row(BaseQuickAdapter<AccountBindItem, ?> rows, int type) {
        for (AccountBindItem item : rows.getData()) {
            if (item.type == type) {
                return item;
            }
        }
        return new AccountBindItem(type);
    }
}
