package com.galmeto.meshow.room.overlay2;

import androidx.fragment.app.Fragment;

import com.galmeto.meshow.room.RoomEnterTest;

import org.java_websocket.client.WebSocketClient;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import server.BackendServer;

/** RoomErrorHandler's forced exit: the room tells a viewer it is kicked out and closes its socket. */
@RunWith(RobolectricTestRunner.class)
public class KickedOutTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RoomEnterTest.server();
    }

    /** A viewer kicked by an official (30000003 errCode 2, then the room socket closes) is out of the room 5 s on. */
    @Test
    public void aKickedViewerLeavesTheRoom() throws Exception {
        server.state.officials.add(10002L);
        Fragment fragment = RoomEnterTest.enter(server, 10004, 10003);
        RoomEnterTest.await(() -> RoomEnterTest.shows(fragment.getView(), "Zoe"));
        WebSocketClient official = RoomEnterTest.viewer(server, 10003L, 10002L);
        official.send("{\"MsgTag\":10010223,\"userId\":10004}");
        RoomEnterTest.await(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return fragment.getActivity().isFinishing();
        });
        official.closeBlocking();
    }
}
