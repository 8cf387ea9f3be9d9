package com.galmeto.meshow.room.overlay2;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.galmeto.kkcommon.room.flyway.FlyWayRenderer;
import com.galmeto.kkcommon.room.flyway.FlywayItem;
import com.galmeto.kkcommon.room.flyway.MarqueeView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.RoomEnterTest;

import org.java_websocket.client.WebSocketClient;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import server.BackendServer;

/** The room's overlays driven by the room socket's messages. */
@RunWith(RobolectricTestRunner.class)
public class RoomOverlaysTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = com.galmeto.meshow.room.RoomEnterTest.server();
    }

    /** A gift worth the server's news threshold in another room runs along this room's runway (50010102). */
    @Test
    public void aBigGiftElsewhereRunsOnTheRunway() throws Exception {
        server.state.user(10003).money = 3000;
        View room = RoomEnterTest.enter(server, 10004, 10002).getView();
        WebSocketClient other = RoomEnterTest.viewer(server, 10001L, 10003L);
        other.send("{\"MsgTag\":10010208,\"giftId\":4,\"giftCount\":1,\"dUserId\":10001}");

        // the runway queues it for its renderer (which draws on a GL thread)
        MarqueeView runway = room.findViewById(R.id.runway);
        FlyWayRenderer renderer = ReflectionHelpers.getField(runway, "renderer");
        RoomEnterTest.await(() -> renderer.getItems().size() == 1);
        FlywayItem item = (FlywayItem) renderer.getItems().get(0);
        assertEquals("Zoe", item.sender.getNickName());
        assertEquals("Rocket", item.content.text);
        other.closeBlocking();
    }
}
