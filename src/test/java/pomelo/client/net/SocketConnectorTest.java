package pomelo.client.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SocketConnectorTest {

    @Test
    public void handshakeThenRequestAnswerAndRoomPush() throws Exception {
        BackendServer server = BackendServer.start(0);
        BlockingQueue<Object> events = new LinkedBlockingQueue<>();
        MessageCallback callback = callback(events);
        SocketConnector connector = new SocketConnector(RuntimeEnvironment.getApplication());
        try {
            // The handshake answer (package type 1) opens the session.
            connector.connect(server.socketUrl + "/pomelo/0", callback);
            assertEquals("connected", events.poll(30, TimeUnit.SECONDS));
            assertTrue(connector.isConnected());

            // A request is answered with its own MsgTag (package type 2).
            connector.send("{\"MsgTag\":71100001,\"roomId\":5}");
            JSONObject answer = (JSONObject) events.poll(30, TimeUnit.SECONDS);
            assertEquals(71100001, answer.getInt("MsgTag"));
            assertEquals("1v1_5", answer.getString("channelId"));

            // A notify is pushed to everyone in the room, this client included.
            connector.send("{\"MsgTag\":71100002}");
            JSONObject pushed = (JSONObject) events.poll(30, TimeUnit.SECONDS);
            assertEquals(71100002, pushed.getInt("MsgTag"));
            assertEquals(0, pushed.getInt("code"));
        } finally {
            connector.disconnect();
            server.stop();
        }
    }

    @Test
    public void aRequestSentWhenTheSessionBecomesReadyIsAnswered() throws Exception {
        BackendServer server = BackendServer.start(0);
        BlockingQueue<Object> events = new LinkedBlockingQueue<>();
        MessageCallback callback = callback(events);
        SocketConnector connector = new SocketConnector(RuntimeEnvironment.getApplication());
        // the connect task sends its request (a login, say) as soon as the session is ready
        connector.onConnectTask = () -> connector.send("{\"MsgTag\":71100001,\"roomId\":5}");
        try {
            connector.connect(server.socketUrl + "/pomelo/0", callback);
            assertEquals("connected", events.poll(30, TimeUnit.SECONDS));
            Object answer = events.poll(10, TimeUnit.SECONDS);
            assertTrue(answer instanceof JSONObject);
            assertEquals(71100001, ((JSONObject) answer).getInt("MsgTag"));
        } finally {
            connector.disconnect();
            server.stop();
        }
    }

    /** A callback that puts each status, message and error in events. */
    private static MessageCallback callback(BlockingQueue<Object> events) {
        return new MessageCallback() {
            @Override public void onSocketStatus(int status, int msgTag) { events.add("status" + status); }
            @Override public void onMessage(JSONObject message) { events.add(message); }
            @Override public void onPrepare() { }
            @Override public void onRelease() { }
            @Override public void onConnected() { events.add("connected"); }
            @Override public void onError(Exception e) { events.add(e); }
        };
    }
}
