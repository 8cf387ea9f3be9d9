package com.galmeto.meshow.room.overlay2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.sns.socket.SocketManager;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.account.ScreenFlow;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.RoomEnterTest;

import org.java_websocket.client.WebSocketClient;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import server.BackendServer;

/** A gift sent in a room shows in the room's gift combo rows, for its sender and for the other viewers. */
@RunWith(RobolectricTestRunner.class)
public class GiftShownTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = com.galmeto.meshow.room.RoomEnterTest.server();
    }

    /** The viewer sends a rose from the room's gift button: the backend takes its price and the room shows it. */
    @Test
    public void theSendersGiftShowsInItsRoom() throws Exception {
        View room = roseInTheGiftPanel(100);
        panel().getContentView().findViewById(R.id.send_gift_btn).performClick();
        RoomEnterTest.await(() -> server.state.user(10002).money == 90);
        RoomEnterTest.await(() -> combos(room, "Leo"));
    }

    /** The panel's count picker (GiftSendNumPop): the row that reads 9, picked and sent, costs nine roses. */
    @Test
    public void aCountPickedInThePanelIsSent() throws Exception {
        roseFromTheHomeFeed(1000);
        View panel = panel().getContentView();
        panel.findViewById(R.id.gift_num_edit).performClick();
        ListView counts = panel().getContentView().findViewById(R.id.num_list);
        // the row that reads 9, as the picker's rows are written
        int nine = Arrays.asList(counts.getResources().getStringArray(R.array.kk_meshow_send_gift_count_arr)).indexOf("9");
        counts.performItemClick(null, nine, 0);
        assertEquals("9", ((TextView) panel.findViewById(R.id.gift_num_edit)).getText().toString());
        panel.findViewById(R.id.send_gift_btn).performClick();
        RoomEnterTest.await(() -> server.state.user(10002).money == 910);
    }

    /** The count's "Other": 10 typed in the room's count input and OK reopen the panel with it, and Send sends ten roses. */
    @Test
    public void anOtherCountTypedInIsSent() throws Exception {
        View room = roseFromTheHomeFeed(1000);
        panel().getContentView().findViewById(R.id.gift_num_edit).performClick();
        ListView counts = panel().getContentView().findViewById(R.id.num_list);
        counts.performItemClick(null, 0, 0); // "Other", the picker's first row
        RoomEnterTest.await(() -> room.findViewById(R.id.gift_num_layout).isShown());
        ((EditText) room.findViewById(R.id.gift_num)).setText("10");
        ScreenFlow.tap(room.findViewById(R.id.gift_sure));
        RoomEnterTest.await(() -> panel().isShowing() && !room.findViewById(R.id.gift_num_layout).isShown());
        assertEquals("10", ((TextView) panel().getContentView().findViewById(R.id.gift_num_edit)).getText().toString());
        panel().getContentView().findViewById(R.id.send_gift_btn).performClick();
        RoomEnterTest.await(() -> server.state.user(10002).money == 900);
    }

    /** Once the gift panel has closed, the room's bottom bar works: more opens its panel, gift the gift panel again. */
    @Test
    public void theBottomBarWorksAfterTheGiftPanelCloses() throws Exception {
        View room = roseFromTheHomeFeed(100);
        ScreenFlow.tap(panel().getContentView().findViewById(R.id.tab_close));
        RoomEnterTest.await(() -> !panel().isShowing());
        ScreenFlow.tap(room.findViewById(R.id.btn_more));
        RoomEnterTest.await(() -> panel().isShowing() && panel().getContentView().findViewById(R.id.scroller_layout) != null);
        panel().dismiss(); // the back key
        ScreenFlow.tap(room.findViewById(R.id.btn_gift));
        RoomEnterTest.await(() -> panel().isShowing() && page() != null);
    }

    /** The gift panel shows the viewer's balance when it first opens. */
    @Test
    public void theGiftPanelShowsTheBalanceWhenItOpens() throws Exception {
        roseFromTheHomeFeed(1950);
        assertEquals(AppUtils.formatCount(1950),
                ((TextView) panel().getContentView().findViewById(R.id.go_fill_mon)).getText().toString());
    }

    /**
     * Too few coins for the gift: the backend refuses it, the room shows the app's money-not-enough
     * dialog and stays connected.
     */
    @Test
    public void aGiftBeyondTheBalanceIsRefusedWithMoneyNotEnough() throws Exception {
        View room = roseFromTheHomeFeed(5);
        panel().getContentView().findViewById(R.id.send_gift_btn).performClick();
        String notEnough = room.getContext().getString(R.string.kk_not_enough_money);
        RoomEnterTest.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && RoomEnterTest.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), notEnough));
        assertEquals(5, server.state.user(10002).money);
        assertTrue(SocketManager.getInstance().isConnected());
    }

    /** Leo, with that many coins, in the first room of the home feed: the gift panel open, its first gift (the rose) picked. */
    private static View roseFromTheHomeFeed(long coins) throws Exception {
        server.state.user(10002).money = coins;
        View room = RoomEnterTest.fragment(RoomEnterTest.fromHomeFeed(server, 10002).get()).getView();
        // the room's login answers the balance the panel shows when it opens
        RoomEnterTest.await(() -> AppSettings.getInstance().getBalance() == coins);
        return roseInTheOpenPanel(room);
    }

    /** Leo, with that many coins, in Mia's room: the gift panel open, its first gift (the rose) picked. */
    private static View roseInTheGiftPanel(long coins) throws Exception {
        server.state.user(10002).money = coins;
        return roseInTheOpenPanel(RoomEnterTest.enter(server, 10002, 10001).getView());
    }

    private static View roseInTheOpenPanel(View room) throws Exception {
        RoomEnterTest.await(() -> GiftManager.getInstance().isEnabled());
        room.findViewById(R.id.btn_gift).performClick();
        RoomEnterTest.await(() -> page() != null && page().getAdapter() != null && page().getAdapter().getCount() > 0);
        GridView page = page();
        page.getAdapter().getView(0, null, page).performClick();
        return room;
    }

    /** Another viewer's gift reaches the room over its socket and shows there. */
    @Test
    public void anotherViewersGiftShowsInTheRoom() throws Exception {
        server.state.user(10003).money = 100;
        View room = RoomEnterTest.enter(server, 10002, 10001).getView();
        WebSocketClient other = RoomEnterTest.viewer(server, 10001L, 10003L);
        other.send("{\"MsgTag\":10010208,\"giftId\":1,\"giftCount\":1,\"dUserId\":10001}");
        RoomEnterTest.await(() -> combos(room, "Zoe"));
        other.closeBlocking();
    }

    public static PopupWindow panel() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    public static GridView page() {
        return panel() == null ? null : GiftPanelTest.find(panel().getContentView(), GridView.class);
    }

    private static boolean combos(View room, String text) {
        return RoomEnterTest.shows(room.findViewById(R.id.gift_combo_1), text)
                || RoomEnterTest.shows(room.findViewById(R.id.gift_combo_2), text);
    }
}
