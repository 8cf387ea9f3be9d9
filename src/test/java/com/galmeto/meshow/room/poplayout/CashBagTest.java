package com.galmeto.meshow.room.poplayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.meshow.account.ScreenFlow;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.RoomEnterTest;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import server.BackendServer;

/** The room's cash bag: sent from the room's "more" panel, it reaches the room, where a viewer grabs a share. */
@RunWith(RobolectricTestRunner.class)
public class CashBagTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = com.galmeto.meshow.room.RoomEnterTest.server();
    }

    @Test
    public void aBagSentFromTheMorePanelIsGrabbedInTheRoom() throws Exception {
        server.state.user(10002).money = 5000;
        View room = RoomEnterTest.enter(server, 10002, 10001).getView();
        CommonSetting.getInstance().setMoney(5000); // the balance the sign-in brought
        room.findViewById(R.id.btn_more).performClick();
        RoomEnterTest.await(() -> cell("Cash bag") != null);
        cell("Cash bag").performClick();

        // the send dialog: the default 1000 coins in 5 shares
        RoomEnterTest.await(() -> dialogView(R.id.kk_luck_cash_bag_send_btn) != null);
        dialogView(R.id.kk_luck_cash_bag_send_btn).performClick();
        RoomEnterTest.await(() -> server.state.user(10002).money == 4000);

        // the bag comes to the room over its socket; tapping it grabs a share
        RoomEnterTest.await(() -> bagIcon() != null);
        bagIcon().performClick();
        RoomEnterTest.await(() -> server.state.user(10002).money > 4000);
        RoomEnterTest.await(() -> dialogView(R.id.kk_coins_bag_details_head_name) != null);
    }

    /**
     * The more panel opened a second time, in the home feed's first room, lists each game once (the
     * task check each opening makes lays its cells anew) and still sends a bag, of the amount and
     * count picked: 10000 coins, more than the 5000 held, asks for money; 1000 coins in 10 shares goes out.
     */
    @Test
    public void theBagPickedInASecondOpeningIsSent() throws Exception {
        server.state.user(10002).money = 5000;
        View room = RoomEnterTest.fragment(RoomEnterTest.fromHomeFeed(server, 10002).get()).getView();
        CommonSetting.getInstance().setMoney(5000);
        ScreenFlow.tap(room.findViewById(R.id.btn_more));
        RoomEnterTest.await(() -> cell("Cash bag") != null);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss(); // the back key
        ScreenFlow.tap(room.findViewById(R.id.btn_more));
        RoomEnterTest.await(() -> cell("Cash bag") != null);
        View laid = cell("Cash bag");
        RoomEnterTest.await(() -> cell("Cash bag") != laid);
        assertEquals(1, cells("Cash bag"));
        ScreenFlow.tap(cell("Cash bag"));
        RoomEnterTest.await(() -> dialogView(R.id.kk_luck_cash_bag_send_btn) != null);
        View bag = dialogView(R.id.kk_luck_cash_bag_send_btn).getRootView();

        ScreenFlow.tap(bag.findViewById(R.id.kk_luck_cash_bag_send_total_btn1));
        ScreenFlow.tap(bag.findViewById(R.id.kk_luck_cash_bag_send_btn));
        String notEnough = room.getContext().getString(R.string.kk_not_enough_money);
        RoomEnterTest.await(() -> dialogView(R.id.kk_luck_cash_bag_send_btn) == null
                && RoomEnterTest.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), notEnough));
        RoomEnterTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), room.getContext().getString(R.string.kk_cancel));

        ScreenFlow.tap(bag.findViewById(R.id.kk_luck_cash_bag_send_total_btn0));
        ScreenFlow.tap(bag.findViewById(R.id.kk_luck_cash_bag_send_value_btn1));
        ScreenFlow.tap(bag.findViewById(R.id.kk_luck_cash_bag_send_btn));
        RoomEnterTest.await(() -> server.state.user(10002).money == 4000);
        // another viewer's grab (20031006) answers the bag: 10 shares
        String grab = URLEncoder.encode("{\"FuncTag\":20031006,\"roomId\":10001,\"token\":\"" + server.state.signIn(10003)
                + "\",\"sendId\":\"" + server.state.bagIds(10001).get(server.state.bagIds(10001).size() - 1) + "\"}", "UTF-8");
        try (InputStream in = new URL(server.baseUrl + "/?parameter=" + grab).openStream()) {
            assertEquals(10, new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getInt("count"));
        }
    }

    private static View cell(String text) {
        PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return pop == null ? null : find(pop.getContentView(), text);
    }

    /** How many cells of the open more panel show the text. */
    private static int cells(String text) {
        return count(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), text);
    }

    private static int count(View v, String text) {
        int n = v instanceof android.widget.TextView && v.hasOnClickListeners() && text.equals(((android.widget.TextView) v).getText().toString()) ? 1 : 0;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            n += count(((android.view.ViewGroup) v).getChildAt(i), text);
        }
        return n;
    }

    private static View find(View v, String text) {
        if (v instanceof android.widget.TextView && v.hasOnClickListeners() && text.equals(((android.widget.TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View found = find(((android.view.ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View dialogView(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : d.findViewById(id);
    }

    /** The bag's floating icon, a window of its own over the room. */
    private static View bagIcon() {
        for (View w : WindowManagerGlobal.getInstance().getWindowViews()) {
            View icon = w.findViewById(R.id.kk_cash_bag_box_icon);
            if (icon != null && icon.isShown()) {
                return icon;
            }
        }
        return null;
    }
}
