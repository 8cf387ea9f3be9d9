package com.galmeto.meshow.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.LocaleUtils;
import com.galmeto.sktv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.json.JSONObject;
import java.util.function.BooleanSupplier;

import com.galmeto.meshow.room.RoomEnterTest;
import server.BackendServer;

/** The start: a signed-in user's main screen opens on the live tab with the backend's home channels; the language offer. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RoomEnterTest.server();
    }

    /** Signed in, as the launch screen opens it. */
    private static MainActivity open() {
        // Cleared by the launch screen, which leads here.
        KKCommonApplication.sDebugMode = false;
        CommonSetting.getInstance().setCurrentUserId(10001);
        CommonSetting.getInstance().setToken(server.state.signIn(10001));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("from", LoadingNew.class.getSimpleName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void liveTabShowsTheHomeChannels() throws Exception {
        MainActivity main = open();

        Fragment live = main.getSupportFragmentManager().findFragmentByTag("live");
        ViewPager pager = live.getView().findViewById(R.id.viewPager);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        PagerAdapter channels = pager.getAdapter();
        assertEquals("Popular", channels.getPageTitle(0));
        assertEquals("Party", channels.getPageTitle(2));
    }

    /** The start asks whether the user ever paid (10005036): one whose order was paid is known as recharged. */
    @Test
    public void aUserWhoPaidIsKnownAsRecharged() throws Exception {
        String order = "{\"FuncTag\":10005901,\"userId\":10001,\"token\":\"" + server.state.signIn(10001)
                + "\",\"paymentMode\":57,\"payMoney\":500}";
        try (InputStream in = new URL(server.baseUrl + "/?parameter=" + URLEncoder.encode(order, "UTF-8")).openStream()) {
            assertTrue(server.state.payOrder(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("orderId")));
        }
        open();
        await(() -> CommonSetting.getInstance().getWhetherRecharged() == 1);
        assertEquals(1, CommonSetting.getInstance().getWhetherRecharged());
    }

    /** A user in the home region whose chosen language is not the device's is offered the change, once. */
    @Test
    public void languageChangeIsOfferedOnce() throws Exception {
        LocaleUtils.saveLocale(RuntimeEnvironment.getApplication(), Locale.forLanguageTag("hi"));
        open();
        await(() -> CommonSetting.getInstance().hasShownLanguageChangeDialog());
        assertEquals(1, offers().size());
        Dialog offer = offers().get(0);
        assertTrue(offer.isShowing());
        offer.findViewById(R.id.la_no_thanks_btn).performClick();
        assertFalse(offer.isShowing());

        open();
        for (int i = 0; i < 100; i++) { // the second opening settles (5 s): no second offer
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, offers().size());
    }

    private static java.util.List<Dialog> offers() {
        java.util.List<Dialog> shown = new java.util.ArrayList<>(ShadowDialog.getShownDialogs());
        shown.removeIf(d -> d.findViewById(R.id.la_no_thanks_btn) == null);
        return shown;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }
}
