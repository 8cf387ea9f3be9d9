package com.galmeto.meshow.main.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmeto.meshow.main.MainBackend;
import com.galmeto.sktv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** VIP: a month of VIP bought with coins from the me tab's VIP entry. */
@RunWith(RobolectricTestRunner.class)
public class BuyVipActivityTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = MainBackend.start();
    }

    /** The user, with these coins, opens VIP from the me tab, taps "get VIP" once the prices loaded, and buys in its popup. */
    private static BuyVipActivity buy(long userId, long coins) throws Exception {
        server.state.user(userId).money = coins;
        MainBackend.signIn(server, userId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyVipActivity.class);
        intent.putExtra("BuyVipFromPage", "me");
        BuyVipActivity screen = Robolectric.buildActivity(BuyVipActivity.class, intent).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        // the screen's "get VIP" button under its pages
        Button getVip = (Button) ((LinearLayout) content.getChildAt(0)).getChildAt(1);
        MainBackend.await(() -> ((TextView) screen.findViewById(R.id.vip_coins_tv)).length() > 0); // the prices loaded

        getVip.performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        MainBackend.awaitTapThrottle(); // taps closer than a second to the last one (an earlier test's too) are dropped (AppUtils.allowAction)
        pop.getContentView().findViewById(R.id.vip_active_btn).performClick();
        return screen;
    }

    @Test
    public void buysAMonthOfVipWithCoins() throws Exception {
        BuyVipActivity screen = buy(10001, 5000);
        // the page's price, the backend's first VIP price (a month for 3000), formatted with its value
        assertEquals("3,000 coins / month", ((TextView) screen.findViewById(R.id.vip_coins_tv)).getText().toString());
        MainBackend.await(() -> shadowOf(screen).getResultCode() == Activity.RESULT_OK);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(2000, server.state.user(10001).money);
        assertTrue(server.state.vipUntil.get(10001L).get(100001) > System.currentTimeMillis() + 29 * 86400000L);
    }

    @Test
    public void tooFewCoinsAreToldAsNotEnoughMoney() throws Exception {
        BuyVipActivity screen = buy(10002, 100);
        // the request's error toast (an unknown code showed "Error code (10005010)" in a dialog)
        MainBackend.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(screen.getString(R.string.kk_not_enough_money), ShadowToast.getTextOfLatestToast());
        assertEquals(100, server.state.user(10002).money);
    }

}
