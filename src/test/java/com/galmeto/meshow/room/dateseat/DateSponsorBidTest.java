package com.galmeto.meshow.room.dateseat;

import static com.galmeto.meshow.room.RoomEnterTest.await;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.meshow.room.date.DateRoomTest;

import org.java_websocket.client.WebSocketClient;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DateSponsorBidTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RoomEnterTest.server();
    }

    /**
     * A viewer taps the sponsor seat, picks "I sponsor" and bids one step above the price from the
     * bid pop; another viewer's winning bid costs his coins and the room takes him as its sponsor;
     * a bid that is no raise is refused.
     */
    @Test
    public void aWinningBidMakesTheBidderTheRoomsSponsor() throws Exception {
        CommonSetting.getInstance().setMoney(1000); // the balance the sign-in brought
        server.state.user(10002).money = 1000;
        GridView grid = DateRoomTest.open(server, 10003);
        View seat = grid.getRootView().findViewById(R.id.tyrant_seat_root);
        await(() -> seat.getVisibility() == View.VISIBLE);
        seat.findViewById(R.id.red_seat).performClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        menu.getAdapter().getView(0, null, menu).performClick(); // "I sponsor": no sponsor yet
        View pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("0", ((TextView) pop.findViewById(R.id.current_price)).getText().toString());
        pop.findViewById(R.id.confirm).performClick();
        await(() -> SponsorHelper.getSponsorId() == 10002);
        assertEquals(990, server.state.user(10002).money);

        server.state.user(10004).money = 500;
        WebSocketClient kai = RoomEnterTest.viewer(server, 10001, 10004);
        kai.send("{\"MsgTag\":61100025,\"position\":8,\"amount\":100}");
        await(() -> SponsorHelper.getSponsorId() == 10004);
        assertEquals(server.state.user(10004).nickname, SponsorHelper.getSponsorName());
        assertEquals(100, SponsorHelper.getSponsor().getValue());

        kai.send("{\"MsgTag\":61100025,\"position\":8,\"amount\":100}"); // no raise: refused, nothing paid
        kai.send("{\"MsgTag\":61100025,\"position\":8,\"amount\":150}");
        await(() -> SponsorHelper.getSponsor().getValue() == 150);
        assertEquals(250, server.state.user(10004).money);
        kai.closeBlocking();
    }
}
