package com.galmeto.fillmoney.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import server.BackendServer;

/** Google Pay as GooglePayActivity drives it, on the billing stand-in and the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class BillingManagerTest {
    private BackendServer server;
    private final List<String> events = new ArrayList<>();
    private final List<Object[]> args = new ArrayList<>();
    private final BillingManager.BillingListener listener = (BillingManager.BillingListener) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class[]{BillingManager.BillingListener.class}, (proxy, method, a) -> {
                events.add(method.getName());
                args.add(a);
                return null;
            });

    @Before
    public void signIn() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("kk.server", server.baseUrl);
        CallbackRegistry.init();
        String request = URLEncoder.encode("{\"FuncTag\":40000022,\"up\":\"pay-test\"}", "UTF-8");
        try (InputStream in = new URL(server.baseUrl + "/?parameter=" + request).openStream()) {
            JSONObject login = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            CommonSetting.getInstance().getUserInfoBean().setUserId(login.getLong("userId"));
            CommonSetting.getInstance().setToken(login.getString("token"));
        }
    }

    @After
    public void stop() {
        BillingClient.setTestStore(null, BillingClient.BillingResponseCode.USER_CANCELED);
        System.clearProperty("kk.server");
        server.stop();
    }

    private void waitFor(String event) throws InterruptedException {
        for (int i = 0; i < 3000 && !events.contains(event); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(events + " has no " + event, events.contains(event));
    }

    @Test
    public void withoutPlayBillingNothingIsSold() throws Exception {
        new BillingManager(listener);
        waitFor("onPayFailed");
        assertEquals(Collections.singletonList("onPayFailed"), events);
    }

    @Test
    public void aStorePurchaseIsOrderedOnTheBackendAndRefusedWithoutGooglesSignature() throws Exception {
        SkuDetails pack = new SkuDetails("{\"productId\":\"sktv.coins.pack.1\",\"type\":\"inapp\",\"price\":\"$1.00\","
                + "\"price_amount_micros\":1000000,\"title\":\"100 coins\"}");
        BillingClient.setTestStore(Collections.singletonList(pack), BillingClient.BillingResponseCode.OK);
        BillingManager manager = new BillingManager(listener);
        waitFor("onSetupFinished");
        manager.loadProducts(() -> manager.querySkuDetails("inapp", manager.getSkuIds()));
        waitFor("onSkuDetailsResponse");
        assertEquals(pack.getSku(), manager.getSkuIds().get(0));
        List<?> offered = (List<?>) args.get(events.indexOf("onSkuDetailsResponse"))[1];
        assertEquals(1, offered.size());

        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        manager.createOrder(screen, pack, 0, 0, CommonSetting.getInstance().getCurrentUserId());
        waitFor("onOrderCreated");
        assertEquals(server.state.orders().get(0).id, args.get(events.indexOf("onOrderCreated"))[0]);
        waitFor("onPurchasesUpdated");
        manager.handlePurchases((List) args.get(events.indexOf("onPurchasesUpdated"))[0]);
        waitFor("onShowFailPage");
        assertFalse(events.contains("onConsumeResponse"));
        assertFalse(server.state.orders().get(0).paid);
    }
}
