package com.galmeto.kkcommon.room.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.struct.SeatUser;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class RoomFriendCacheTest {

    @Test
    public void datingRoomDecorsLoadFromTheConfigAndPlaceASeatsUser() throws Exception {
        BackendServer server = BackendServer.start(0);
        System.setProperty("kk.server", server.baseUrl);
        try {
            CallbackRegistry.init();
            server.state.configs.put("friendFrame", JsonParser.parseString(
                    "[{\"id\":1,\"name\":\"bronze\",\"resource\":{\"locked\":\"l.png\",\"unlock\":\"u.png\",\"seat\":\"s\"},\"minCoin\":100,\"maxCoin\":200},"
                            + "{\"id\":2,\"name\":\"gold\",\"resource\":\"g.png\",\"minCoin\":200,\"maxCoin\":-1}]"));
            server.state.configs.put("friendRoomHat", JsonParser.parseString(
                    "[{\"id\":4,\"minCoin\":500,\"maxCoin\":-1},{\"id\":3,\"minCoin\":50,\"maxCoin\":500}]"));
            RoomFriendCache cache = RoomFriendCache.getInstance();
            // Asked for as the dating room asks when it opens.
            cache.loadRoomHat();
            cache.loadFriendFrame();
            for (int i = 0; i < 3000 && (cache.getHats() == null || cache.getFriends() == null); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            assertEquals(100, cache.getFriendFrameId());
            assertEquals("u.png", cache.getFriends().get(0).linkUrl);
            // Hats come sorted by their upper bound, so the first threshold is the lowest one.
            assertEquals(50, cache.getHatId());

            SeatUser seat = new SeatUser();
            seat.currentPosition = 250;
            seat.setWealth(40);
            assertEquals("gold", seat.getRankItemAtPosition().imageName);
            assertTrue(seat.isAboveThreshold());
            assertFalse(seat.isAboveWealthThreshold());
            seat.setWealth(600);
            assertEquals(4, seat.getCurrentRankItem().resourceId);
        } finally {
            System.clearProperty("kk.server");
            server.stop();
        }
    }
}
