package com.galmeto.meshow.room;

import androidx.fragment.app.Fragment;

import org.java_websocket.client.WebSocketClient;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** Room socket messages reach the room's handlers (RoomEventListener) as the room dispatches them. */
@RunWith(RobolectricTestRunner.class)
public class RoomMessagesTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("kk.server", server.baseUrl);
        System.setProperty("kk.im.sdkappid", "1");
    }

    /** Another viewer's chat line and gift come over the room socket to the room's chat and gift area. */
    @Test
    public void anotherViewersChatAndGiftReachTheRoom() throws Exception {
        Fragment fragment = RoomEnterTest.enter(server, 10002, 10004);
        WebSocketClient viewer = RoomEnterTest.viewer(server, 10004L, 10003L);
        RoomEnterTest.await(() -> server.state.roomOnline(10004) == 2);
        viewer.send("{\"MsgTag\":10010209,\"chatType\":0,\"content\":\"Hello Kai\",\"dUserId\":0}");
        RoomEnterTest.await(() -> RoomEnterTest.shows(fragment.getView(), "Hello Kai"));
        server.state.user(10003).money = 1000;
        viewer.send("{\"MsgTag\":10010208,\"giftId\":3,\"giftCount\":1,\"dUserId\":10004}");
        RoomEnterTest.await(() -> RoomEnterTest.shows(fragment.getView(), "Crown"));
        viewer.closeBlocking();
    }

}
