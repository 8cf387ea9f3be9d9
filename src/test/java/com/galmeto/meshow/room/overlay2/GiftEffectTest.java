package com.galmeto.meshow.room.overlay2;

import android.os.Build;
import android.os.Environment;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.room.gift.animation.GiftPlayManagerTest;
import com.galmeto.meshow.room.RoomEnterTest;

import org.java_websocket.client.WebSocketClient;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import server.BackendServer;

/** An SVGA gift (animation type 9 in the gift list) sent in the room plays its file on the room's gift layer. */
@RunWith(RobolectricTestRunner.class)
public class GiftEffectTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RoomEnterTest.server();
    }

    @Test
    public void anSvgaGiftPlaysOnTheGiftLayer() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CommonConfig.initStorageDirs(Build.VERSION.SDK_INT); // the cache folders, as the app's start sets them
        server.state.putFile("/files/gift3.svga", GiftPlayManagerTest.movie());
        GiftPlayManagerTest.Events events = new GiftPlayManagerTest.Events();
        EventBus.register(events);
        server.state.user(10003).money = 1000;
        RoomEnterTest.enter(server, 10002, 10001);
        RoomEnterTest.await(() -> GiftManager.getInstance().isEnabled());

        WebSocketClient other = RoomEnterTest.viewer(server, 10001L, 10003L);
        other.send("{\"MsgTag\":10010208,\"giftId\":1,\"giftCount\":1,\"dUserId\":10001}");
        other.send("{\"MsgTag\":10010208,\"giftId\":3,\"giftCount\":1,\"dUserId\":10001}");
        // the crown's animation starts (-65417) and ends (-65416); the rose has none
        RoomEnterTest.await(() -> events.seen.contains("3:-65416"));
        org.junit.Assert.assertEquals(java.util.List.of("3:-65417", "3:-65416"), events.seen);
        EventBus.unregister(events);
        other.closeBlocking();
    }
}
