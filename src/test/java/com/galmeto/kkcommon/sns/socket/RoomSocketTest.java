package com.galmeto.kkcommon.sns.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.parser2.ChatMessageParser;
import com.galmeto.kkcommon.sns.parser2.RoomInfoParser;
import com.galmeto.kkcommon.sns.parser2.SunshineRuleParser;
import com.galmeto.kkcommon.struct.SerializableBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class RoomSocketTest {
    private BackendServer server;
    private final BlockingQueue<Object[]> events = new LinkedBlockingQueue<>();

    /** The room's adapter, as the room registers it: every callback it gets lands in events. */
    private final SocketEventDispatcher dispatcher = new SocketEventDispatcher() {
        final SparseArray<MessageListener> adapters = new SparseArray<>();

        {
            adapters.put(0, new DelegatingListener((MessageListener) Proxy.newProxyInstance(
                    MessageListener.class.getClassLoader(), new Class<?>[]{MessageListener.class},
                    (proxy, method, args) -> {
                        // A chat parser is cleared once dispatched, so its text is kept instead.
                        Object arg = args == null ? null : args[0];
                        events.add(new Object[]{method.getName(),
                                arg instanceof ChatMessageParser ? ((ChatMessageParser) arg).getContent() : arg});
                        return method.getReturnType() == boolean.class ? false : null;
                    })));
        }

        @Override
        public SparseArray<MessageListener> getListeners() {
            return adapters;
        }
    };

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(0);
    }

    @After
    public void stopServer() {
        SocketManager.destroy();
        server.stop();
    }

    private Object next(String name) throws InterruptedException {
        for (Object[] e = events.poll(30, TimeUnit.SECONDS); e != null; e = events.poll(30, TimeUnit.SECONDS)) {
            if (name.equals(e[0])) {
                return e[1];
            }
        }
        throw new AssertionError("no " + name);
    }

    @Test
    public void entersRoomAndDispatchesItsInfo() throws Exception {
        // A message handler registered before the connection sees each message once, ahead of the room.
        java.util.List<Integer> handled = new java.util.concurrent.CopyOnWriteArrayList<>();
        SocketManager.getPullInstance().addListener((type, body) -> handled.add(type) && false)
                .connectPullWithListener(10001, 1, server.socketUrl + "/room/10001", dispatcher);

        next("onConnectStart");
        next("onConnected");
        // The enter message goes out on open; the room's answers come back parsed, in order.
        next("onWalletCheck");
        assertTrue(next("onRoomInfo") instanceof RoomInfoParser);
        assertTrue(SocketManager.getInstance().isConnected());
        assertEquals(1, handled.stream().filter(t -> t == 10010204).count());
    }

    @Test
    public void chatSentBySignedInUserComesBackToTheRoom() throws Exception {
        // A registered account's session, as the sign-in screens leave it in CommonSetting.
        String request = URLEncoder.encode("{\"FuncTag\":40000022,\"up\":\"chat-test\"}", "UTF-8");
        try (InputStream in = new URL(server.baseUrl + "/?parameter=" + request).openStream()) {
            JSONObject login = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            CommonSetting.getInstance().setCurrentUserId(login.getLong("userId"));
            CommonSetting.getInstance().setToken(login.getString("token"));
        }
        SocketManager.getPullInstance().connectPullWithListener(10001, 1, server.socketUrl + "/room/10001", dispatcher);
        next("onRoomInfo");

        SocketManager.getInstance().sendText(SnsMessageBuilder.buildChatMessage(1, 0, "hello room", 0, 0));

        assertEquals("hello room", next("onChatMessageThird"));
    }

    @Test
    public void unknownRoomAndClosedSocketReachTheListener() throws Exception {
        SocketManager.getPullInstance().connectPullWithListener(5, 1, server.socketUrl + "/room/5", dispatcher);
        next("onConnected");
        server.stop();
        // A remote close is reported as tag 201.
        assertEquals(201, next("onTagWithCode"));
    }

    @Test
    public void sunshineRulesKeepEachStage() throws Exception {
        // Parsed as the room socket parses a sunshine rules message.
        SunshineRuleParser rules = new SunshineRuleParser(new JSONObject().put("addStarLevel", 1)
                .put("stages", "[{\"stageId\":3,\"duration\":60000,\"getNum\":2}]"));
        rules.parseSunshineRule();
        SerializableBean stage = rules.getStages().get(0);
        assertEquals(3L, stage.stageId);
        assertEquals(60000L, stage.duration);
        assertEquals(2, stage.getNum);
    }
}
