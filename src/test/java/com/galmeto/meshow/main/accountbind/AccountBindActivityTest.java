package com.galmeto.meshow.main.accountbind;

import static com.galmeto.meshow.main.MeTab.await;
import static com.galmeto.meshow.main.MeTab.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkcommon.okhttp.bean.LoginWhatsAppBean;
import com.galmeto.meshow.main.MeTab;
import com.galmeto.sktv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashSet;

/** Account binding: the bound accounts are listed; WhatsApp is bound and Google unbound from the page. */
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
        assertEquals(new LinkedHashSet<>(java.util.Collections.singleton(61)), server.state.bound.get(10002L));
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
