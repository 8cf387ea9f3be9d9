package com.galmeto.meshow.room;

import static org.junit.Assert.assertNotNull;

import androidx.fragment.app.Fragment;

import com.galmeto.meshow.room.overlay2.PKPunishManager;

import org.java_websocket.client.WebSocketClient;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** A PK between two actors' rooms as the room socket drives it: invite, gifts scoring, end, punishment, season. */
@RunWith(RobolectricTestRunner.class)
public class RoomPkTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RoomEnterTest.server();
    }

    /** The loser of a PK picks a punishment; the viewers of its room read it in the chat. */
    @Test
    public void theLosersPunishmentReachesTheViewersChat() throws Exception {
        PKPunishManager.getInstance().requestPunishList(); // as the app does at start
        Fragment room = RoomEnterTest.enter(server, 10002, 10001);
        WebSocketClient mia = pk(server, 10001, 10003, 10004);
        mia.send("{\"MsgTag\":10010434,\"punishmentId\":2}");
        RoomEnterTest.await(() -> RoomEnterTest.shows(room.getView(), "Mia Dance for ten seconds on camera"));
    }

    /** Actor a invites actor b, b agrees, a fan gives b a gift; returns a's socket once b has won. */
    public static WebSocketClient pk(BackendServer server, long a, long b, long fan) throws Exception {
        WebSocketClient giver = RoomEnterTest.viewer(server, b, fan); // in b's room before the PK's clock runs
        WebSocketClient inviter = start(server, a, b, 3);
        server.state.user(fan).money = 1000;
        giver.send("{\"MsgTag\":10010208,\"giftId\":3,\"giftCount\":1,\"dUserId\":" + b + "}");
        RoomEnterTest.await(() -> server.state.pkOf(b).loser() == a);
        return inviter;
    }

    /** Actor a invites actor b to a PK of that many seconds and b agrees; returns a's socket. */
    static WebSocketClient start(BackendServer server, long a, long b, int seconds) throws Exception {
        WebSocketClient inviter = RoomEnterTest.viewer(server, a, a);
        WebSocketClient invited = RoomEnterTest.viewer(server, b, b);
        inviter.send("{\"MsgTag\":10010411,\"userId\":" + b + ",\"pkInterval\":" + seconds + "}");
        RoomEnterTest.await(() -> server.state.pkInvited(b));
        invited.send("{\"MsgTag\":10010413,\"inviteId\":" + a + "}");
        started(server, b);
        return inviter;
    }

    /**
     * Waits for the backend to start the actor's PK (up to 30 s) without running the main looper: a room showing
     * the PK meanwhile took longer than a PK of 3 s on a loaded machine, and a gift sent after its end scores nothing.
     */
    public static void started(BackendServer server, long actor) throws InterruptedException {
        for (int i = 0; i < 600 && server.state.pkOf(actor) == null; i++) {
            Thread.sleep(50);
        }
        assertNotNull(server.state.pkOf(actor));
    }
}
