package com.galmeto.meshow.kbi;

import static com.galmeto.meshow.account.ScreenFlow.tap;
import static com.galmeto.meshow.main.MainBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.fillmoney.payoneer.PasswordInputDialog;
import com.galmeto.fillmoney.payoneer.PayoneerConfirmOrderActivity;
import com.galmeto.fillmoney.payoneer.PayoneerRegisterAndLoginActivity;
import com.galmeto.kkcommon.okhttp.bean.PayoutRecordsBean;
import com.galmeto.kkcommon.sns.GetUserKbiConsumerList;
import com.galmeto.kkcommon.sns.GetUserKbiIncomeList;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.TimeRange;
import com.galmeto.kkcommon.struct.UserLiveInfo;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.FeatureBackend;
import com.galmeto.meshow.account.ScreenFlow;
import com.galmeto.meshow.kbi.details.EarningsDetailsActivity;
import com.galmeto.meshow.kbi.details.ExchangeDetailsActivity;
import com.galmeto.meshow.kbi.details.ExchangeRecordActivity;
import com.galmeto.meshow.kbi.userlive.UserLiveActivity;
import com.galmeto.meshow.kbi.details.UsageDetailsFragment;
import com.galmeto.meshow.room.request.TargetRefreshRequest;
import com.galmeto.sktv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The earnings wallet: earnings by month with each month's lives and gifts, a user's lives, and exchanging earnings for coins with its record. */
@RunWith(RobolectricTestRunner.class)
public class KbiActivityTest extends FeatureBackend {
    @Test
    public void aMonthOfEarningsOpensItsLives() throws Exception {
        long now = System.currentTimeMillis();
        server.state.user(10003).money = 1000;
        server.state.giveGift(10003, 10001, 2, 3);
        server.state.live(10001, now - 3_600_000, now - 600_000);
        signIn(10001);

        Activity kbi = Robolectric.buildActivity(KbiActivity.class).setup().get();
        String month = new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date(now));
        await(() -> find(kbi.getWindow().getDecorView(), R.id.kbi_month_tv) != null);
        View list = kbi.findViewById(R.id.recycler_view);
        assertEquals(month, ((TextView) find(list, R.id.kbi_month_tv)).getText().toString());
        assertEquals("+150", ((TextView) find(list, R.id.kbi_month_detail_tv)).getText().toString());

        find(list, R.id.kk_kbi_layout).performClick();
        Intent details = shadowOf(kbi).getNextStartedActivity();
        FragmentActivity screen = (FragmentActivity) Robolectric.buildActivity(EarningsDetailsActivity.class, details).setup().get();
        UsageDetailsFragment usage = (UsageDetailsFragment) screen.getSupportFragmentManager().getFragments().get(0);
        RecyclerView lives = usage.getView().findViewById(R.id.kk_time_details_recycler);
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) lives.getAdapter();
        await(() -> rows.getData().size() == 1);
        assertEquals(50 * 60_000L, ((TimeRange) rows.getData().get(0)).stepMs);

        // the month's second tab: the gifts that earned it
        ((ViewPager) screen.findViewById(R.id.kk_earnings_details_viewpager)).setCurrentItem(1);
        RecyclerView rewards = screen.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.kk_time_details_recycler);
        await(() -> ((BaseQuickAdapter<?, ?>) rewards.getAdapter()).getData().size() == 1);
        assertEquals("3 x Heart", ((GetUserKbiIncomeList.KbiIncomeListBean) ((BaseQuickAdapter<?, ?>) rewards.getAdapter()).getData().get(0)).desc);
    }

    @Test
    public void aCashOutTierExchangesEarningsForCoinsOnceThePasswordIsRight() throws Exception {
        server.state.user(10004).money = 100;
        server.state.giveGift(10004, 10002, 2, 1);
        server.state.user(10002).earned = 540;
        server.state.user(10002).money = 0;
        server.state.user(10002).credential = AppUtils.buildMagicParams("10002", "123456");
        signInWithProfile(10002);

        CashOutActivity screen = Robolectric.buildActivity(CashOutActivity.class).setup().get();
        assertEquals("540", ((TextView) screen.findViewById(R.id.kbi_tv)).getText().toString());
        RecyclerView tiers = screen.findViewById(R.id.kk_cash_out_rv);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) tiers.getAdapter();
        await(() -> adapter.getData().size() == 3);
        // the 1000 tier costs more than the 540 earned: it is stopped before the password
        tier(tiers, 2).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog() instanceof PasswordInputDialog);

        tier(tiers, 0).performClick();
        Dialog password = typePassword("123456");
        password.findViewById(com.galmeto.kkfillmoney.R.id.exchange_pwd_confirm_btn).performClick();

        await(() -> server.state.user(10002).earned == 440);
        assertEquals(1000, server.state.user(10002).money);
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(screen.getString(R.string.exchange_success), ShadowToast.getTextOfLatestToast());
        assertEquals("440", ((TextView) screen.findViewById(R.id.kbi_tv)).getText().toString());
        // a second exchange
        tier(tiers, 0).performClick();
        await(() -> ShadowDialog.getLatestDialog() != password);
        typePassword("123456").findViewById(com.galmeto.kkfillmoney.R.id.exchange_pwd_confirm_btn).performClick();
        await(() -> server.state.user(10002).earned == 340);

        screen.findViewById(R.id.right_bt).performClick();
        Activity records = Robolectric.buildActivity(ExchangeDetailsActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        BaseQuickAdapter<?, ?> exchanges = (BaseQuickAdapter<?, ?>) ((RecyclerView) records.findViewById(R.id.kk_exchange_recycler)).getAdapter();
        await(() -> exchanges.getData().size() == 2);
        assertEquals(100, ((GetUserKbiConsumerList.KbiConsumerListBean) exchanges.getData().get(0)).amount);

        // the earnings list after the exchanges: the month's gift
        Activity kbi = Robolectric.buildActivity(KbiActivity.class).setup().get();
        await(() -> find(kbi.getWindow().getDecorView(), R.id.kbi_month_detail_tv) != null);
        assertEquals("+50", ((TextView) find(kbi.findViewById(R.id.recycler_view), R.id.kbi_month_detail_tv)).getText().toString());
    }

    @Test
    public void aWrongExchangePasswordIsRefusedInItsDialog() throws Exception {
        server.state.user(10003).earned = 540;
        server.state.user(10003).credential = AppUtils.buildMagicParams("10003", "123456");
        signInWithProfile(10003);

        CashOutActivity screen = Robolectric.buildActivity(CashOutActivity.class).setup().get();
        RecyclerView tiers = screen.findViewById(R.id.kk_cash_out_rv);
        await(() -> ((BaseQuickAdapter<?, ?>) tiers.getAdapter()).getData().size() == 3);
        tier(tiers, 0).performClick();
        Dialog password = typePassword("111111");
        password.findViewById(com.galmeto.kkfillmoney.R.id.exchange_pwd_confirm_btn).performClick();

        TextView tip = password.findViewById(com.galmeto.kkfillmoney.R.id.exchange_pwd_incorrect_tip_tv);
        await(() -> screen.getString(com.galmeto.kkfillmoney.R.string.kk_error_5102021802).contentEquals(tip.getText()));
        assertTrue(password.isShowing());
        assertEquals(540, server.state.user(10003).earned);
        assertEquals(AppUtils.buildMagicParams("10003", "123456"), server.state.user(10003).credential);
    }

    @Test
    public void theWalletsHeaderShowsTheEarningsTheProfileCarries() throws Exception {
        server.state.user(10004).earned = 540;
        signInWithProfile(10004);

        Activity kbi = Robolectric.buildActivity(KbiActivity.class).setup().get();
        await(() -> find(kbi.getWindow().getDecorView(), R.id.kbi_tv) != null);
        assertEquals("540", ((TextView) find(kbi.getWindow().getDecorView(), R.id.kbi_tv)).getText().toString());
    }

    @Test
    public void aUsersLivesAreListedWithTheirIncome() throws Exception {
        long now = System.currentTimeMillis();
        server.state.live(10004, now - 7_200_000, now - 3_600_000);
        server.state.user(10003).money = 1000;
        server.state.giveGift(10003, 10004, 1, 2);
        server.state.live(10004, now - 1_800_000, System.currentTimeMillis());
        signIn(10004);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), UserLiveActivity.class)
                .putExtra(KbiActivity.KEY_USER_ID, "10004").putExtra(KbiActivity.KEY_TIMESTAMP, String.valueOf(now));
        Activity lives = Robolectric.buildActivity(UserLiveActivity.class, open).setup().get();
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) ((RecyclerView) lives.findViewById(R.id.kk_user_live_recyclerview)).getAdapter();
        await(() -> rows.getData().size() == 2);
        assertEquals(20, ((UserLiveInfo) rows.getData().get(0)).money);
        assertEquals(0, ((UserLiveInfo) rows.getData().get(1)).money);
    }

    @Test
    public void aWhiteListedUsersRecordsShowTheirPayouts() throws Exception {
        server.state.payoutWhiteList.add(10001L);
        server.state.user(10001).earned = 5000;
        signIn(10001);
        String payout = "{\"FuncTag\":52020215,\"kbi\":3000,\"token\":\"" + CommonSetting.getInstance().getToken() + "\"}";
        new URL(server.baseUrl + "/?parameter=" + URLEncoder.encode(payout, "UTF-8")).openStream().close();

        CashOutActivity screen = Robolectric.buildActivity(CashOutActivity.class).setup().get();
        await(() -> screen.findViewById(R.id.exchange_to_cash_ll).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.right_bt).performClick();
        FragmentActivity records = (FragmentActivity) Robolectric.buildActivity(ExchangeRecordActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ((ViewPager) records.findViewById(R.id.kk_exchange_record_vp)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        RecyclerView payouts = records.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.kk_exchange_record_rv);
        await(() -> payouts.getAdapter() != null && ((BaseQuickAdapter<?, ?>) payouts.getAdapter()).getData().size() == 1);
        assertEquals(3000, ((PayoutRecordsBean.CashRecords) ((BaseQuickAdapter<?, ?>) payouts.getAdapter()).getData().get(0)).kbi);
    }

    @Test
    public void aWhiteListedUserSignsUpForPayoutsThenCashesOutToTheNewAccount() throws Exception {
        server.state.payoutWhiteList.add(10004L);
        server.state.user(10004).earned = 20;
        server.state.user(10004).credential = AppUtils.buildMagicParams("10004", "123456");
        signInWithProfile(10004);
        Activity kbi = Robolectric.buildActivity(KbiActivity.class).setup().get();
        await(() -> find(kbi.getWindow().getDecorView(), R.id.kbi_btn) != null);
        tap(find(kbi.getWindow().getDecorView(), R.id.kbi_btn));
        CashOutActivity screen = Robolectric.buildActivity(CashOutActivity.class, shadowOf(kbi).getNextStartedActivity()).setup().get();
        await(() -> screen.findViewById(R.id.exchange_to_cash_ll).getVisibility() == View.VISIBLE);
        ((EditText) screen.findViewById(R.id.gems_input_et)).setText("20");
        tap(screen.findViewById(R.id.gems_cash_out_btn));

        // no payout account yet: the popup's bind opens the provider's sign-up page (stubs/server's stand-in)
        await(() -> accountPop() != null && accountPop().findViewById(R.id.bind_account_btn).isShown());
        assertFalse(accountPop().findViewById(R.id.payoneer_account_check_img).isShown());
        tap(accountPop().findViewById(R.id.bind_account_btn));
        Intent signUp = ScreenFlow.next(screen);
        Activity page = Robolectric.buildActivity(PayoneerRegisterAndLoginActivity.class, signUp).setup().get();
        WebView web = page.findViewById(R.id.webview);
        // the user follows the page's one link, which the web view loads: the redirect address
        String link = load(web).replaceAll("(?s).*href=\"([^\"]+)\".*", "$1");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        load(web);
        tap(page.findViewById(R.id.left_bt));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        shadowOf(screen).receiveResult(signUp, Activity.RESULT_OK, null);

        // cash out again: the password, then the new account, then its order takes the gems
        ((EditText) screen.findViewById(R.id.gems_input_et)).setText("20");
        tap(screen.findViewById(R.id.gems_cash_out_btn));
        typePassword("123456").findViewById(com.galmeto.kkfillmoney.R.id.exchange_pwd_confirm_btn).performClick();
        await(() -> accountPop() != null && accountPop().findViewById(R.id.payoneer_account_v).isShown());
        assertFalse(accountPop().findViewById(R.id.bind_account_btn).isShown());
        tap(accountPop().findViewById(R.id.payoneer_account_v));
        Activity order = Robolectric.buildActivity(PayoneerConfirmOrderActivity.class, ScreenFlow.next(screen)).setup().get();
        assertEquals("payee1000401@example.com", ((TextView) order.findViewById(R.id.confirm_payoneer_account_tv)).getText().toString());
        assertFalse(order.findViewById(R.id.back_to_balance_btn).isShown());
        tap(order.findViewById(R.id.confirm_btn));
        await(() -> server.state.user(10004).earned == 0);
        // the result takes the order's place: Confirm is gone, so the payout cannot be confirmed twice
        await(() -> order.findViewById(R.id.pay_result_order_number_tv).isShown());
        assertFalse(order.findViewById(R.id.confirm_btn).isShown());
        assertTrue(order.findViewById(R.id.back_to_balance_btn).isShown());
    }

    /** The shown popup's view (the payout account popup), null while none shows. */
    private static View accountPop() {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return pop != null && pop.isShowing() ? pop.getContentView() : null;
    }

    /** Fetches the page the web view was last told to load, as the web view itself would. */
    private static String load(WebView web) throws Exception {
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Signs in, then the app's start refreshes the user's own profile (MainActivity's TargetRefreshRequest). */
    private static void signInWithProfile(long userId) throws InterruptedException {
        signIn(userId);
        TaskDispatcher.getInstance().submit(new TargetRefreshRequest(RuntimeEnvironment.getApplication(), userId, true));
        await(() -> CommonSetting.getInstance().getUserInfoBean().getKbi() == server.state.user(userId).earned);
    }

    /** A tier's row, once the list has laid it out. */
    private static View tier(RecyclerView tiers, int position) {
        tiers.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        tiers.layout(0, 0, 1080, 1920);
        return tiers.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Types the password into the exchange password dialog, once it shows. */
    private static Dialog typePassword(String text) throws InterruptedException {
        await(() -> ShadowDialog.getLatestDialog() instanceof PasswordInputDialog);
        Dialog password = ShadowDialog.getLatestDialog();
        ViewGroup code = password.findViewById(com.galmeto.kkfillmoney.R.id.exchange_pwd_input_vcv);
        ((EditText) ((ViewGroup) code.getChildAt(0)).getChildAt(1)).setText(text);
        return password;
    }

    private static View find(View root, int id) {
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = find(g.getChildAt(i), id);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
