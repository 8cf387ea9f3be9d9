package com.galmeto.meshow.room;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.galmeto.kkcommon.CommonSetting;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/** Lucky cash bags: a viewer sends one from the room's menu; the room is told and shows it in its chat. */
@RunWith(RobolectricTestRunner.class)
public class RoomCashBagTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("kk.server", server.baseUrl);
        System.setProperty("kk.im.sdkappid", "1");
    }

    @Test
    public void aBagSentFromTheMenuReachesTheRoomsChat() throws Exception {
        server.state.user(10002).money = 100000;
        Fragment fragment = RoomEnterTest.enter(server, 10002, 10001);
        CommonSetting.getInstance().setMoney(100000); // the balance a sign-in stores
        View root = fragment.getView();
        root.findViewById(R.id.btn_more).performClick();
        String entry = fragment.getString(R.string.kk_cash_bag);
        RoomEnterTest.await(() -> popup() != null && RoomEnterTest.shows(popup(), entry));
        RoomEnterTest.clickText(popup(), entry);

        // the send dialog opens with the server's settings; its send button sends the bag
        RoomEnterTest.await(() -> sendButton() != null);
        sendButton().performClick();
        // the server takes the coins and tells the room (10010800), whose chat shows the bag
        RoomEnterTest.await(() -> server.state.bagIds(10001).size() == 1);
        String line = fragment.getString(R.string.kk_room_cash_bag_msg, "Leo");
        RoomEnterTest.await(() -> RoomEnterTest.shows(root, line));
        assertTrue(server.state.user(10002).money < 100000);
    }

    private static View popup() {
        android.widget.PopupWindow p = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p == null || !p.isShowing() ? null : p.getContentView();
    }

    private static View sendButton() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : d.findViewById(R.id.kk_luck_cash_bag_send_btn);
    }
}
