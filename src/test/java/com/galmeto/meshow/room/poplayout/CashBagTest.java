package com.galmeto.meshow.room.poplayout;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.RoomEnterTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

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

    private static View cell(String text) {
        PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return pop == null ? null : find(pop.getContentView(), text);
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
