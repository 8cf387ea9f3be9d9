package com.galmeto.meshow.room.poplayout;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.RoomEnterTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.net.URLEncoder;

import server.BackendServer;

/** The room's cash bag popup: a bag sent in the room shows its icon, and a tap grabs a share. */
@RunWith(RobolectricTestRunner.class)
public class CashBagTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("kk.server", server.baseUrl);
        System.setProperty("kk.im.sdkappid", "1");
    }

    @Test
    public void anotherViewersBagIsGrabbedInTheRoom() throws Exception {
        server.state.user(10002).money = 0;
        View room = RoomEnterTest.enter(server, 10002, 10001).getView();
        // another viewer sends a bag of 1000 coins in 5 shares (RoomCashBagTest sends one from the room's menu)
        server.state.user(10003).money = 5000;
        String bag = "{\"FuncTag\":40000018,\"userId\":10003,\"token\":\"" + server.state.signIn(10003)
                + "\",\"roomId\":10001,\"amount\":1000,\"count\":5}";
        new URL(server.baseUrl + "/?parameter=" + URLEncoder.encode(bag, "UTF-8")).openStream().close();

        // the bag comes to the room over its socket; tapping its icon grabs a share
        RoomEnterTest.await(() -> bagIcon() != null);
        bagIcon().performClick();
        RoomEnterTest.await(() -> server.state.user(10002).money > 0);
        // the grab's claims open in the bag's detail dialog
        RoomEnterTest.await(() -> dialogView(R.id.kk_coins_bag_details_head_name) != null);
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
