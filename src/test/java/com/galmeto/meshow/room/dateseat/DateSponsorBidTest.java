package com.galmeto.meshow.room.dateseat;

import static com.galmeto.meshow.room.RoomEnterTest.await;
import static org.junit.Assert.assertEquals;

import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.meshow.room.date.DateRoomTest;

import org.java_websocket.client.WebSocketClient;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DateSponsorBidTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RoomEnterTest.server();
    }

    /** A viewer's winning bid for the sponsor seat costs his coins and the room takes him as its sponsor; a lower bid is refused. */
    @Test
    public void aWinningBidMakesTheBidderTheRoomsSponsor() throws Exception {
        DateRoomTest.open(server, 10003);
        server.state.user(10004).money = 500;
        WebSocketClient kai = RoomEnterTest.viewer(server, 10001, 10004);
        kai.send("{\"MsgTag\":61100025,\"position\":1,\"amount\":100}");
        await(() -> SponsorHelper.getSponsorId() == 10004);
        assertEquals(server.state.user(10004).nickname, SponsorHelper.getSponsorName());
        assertEquals(100, SponsorHelper.getSponsor().getValue());

        kai.send("{\"MsgTag\":61100025,\"position\":1,\"amount\":100}"); // no raise: refused, nothing paid
        kai.send("{\"MsgTag\":61100025,\"position\":1,\"amount\":150}");
        await(() -> SponsorHelper.getSponsor().getValue() == 150);
        assertEquals(250, server.state.user(10004).money);
        kai.closeBlocking();
    }
}
