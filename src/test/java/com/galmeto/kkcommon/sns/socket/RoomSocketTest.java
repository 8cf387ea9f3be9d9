package com.galmeto.kkcommon.sns.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.parser2.RoomInfoParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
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
                        events.add(new Object[]{method.getName(), args == null ? null : args[0]});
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
        for (Object[] e = events.poll(5, TimeUnit.SECONDS); e != null; e = events.poll(5, TimeUnit.SECONDS)) {
            if (name.equals(e[0])) {
                return e[1];
            }
        }
        throw new AssertionError("no " + name);
    }

    @Test
    public void entersRoomAndDispatchesItsInfo() throws Exception {
        SocketManager.getPullInstance().connectPullWithListener(10001, 1, server.socketUrl + "/room/10001", dispatcher);

        next("onConnectStart");
        next("onConnected");
        // The enter message goes out on open; the room's answers come back parsed, in order.
        next("onWalletCheck");
        assertTrue(next("onRoomInfo") instanceof RoomInfoParser);
        assertTrue(SocketManager.getInstance().isConnected());
    }

    @Test
    public void unknownRoomAndClosedSocketReachTheListener() throws Exception {
        SocketManager.getPullInstance().connectPullWithListener(5, 1, server.socketUrl + "/room/5", dispatcher);
        next("onConnected");
        server.stop();
        // A remote close is reported as tag 201.
        assertEquals(201, next("onTagWithCode"));
    }
}
