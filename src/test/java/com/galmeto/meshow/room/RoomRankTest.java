package com.galmeto.meshow.room;

import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** The room's rank: the top panel's star rank opens the rank window, whose fans tab lists the actor's givers (10010233). */
@RunWith(RobolectricTestRunner.class)
public class RoomRankTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RoomEnterTest.server();
    }

    @Test
    public void theStarRankListsTheRoomsFans() throws Exception {
        server.state.user(10003).money = 1000;
        server.state.giveGift(10003, 10001, 2, 1); // Zoe gave Mia a Heart
        View room = RoomEnterTest.enter(server, 10002, 10001).getView();
        RoomEnterTest.await(() -> room.findViewById(R.id.kk_star_rank_layout) != null);
        room.findViewById(R.id.kk_star_rank_layout).performClick();
        RoomEnterTest.await(() -> RoomEnterTest.windowView(R.id.rank_tab_week) != null);
        RoomEnterTest.windowView(R.id.rank_tab_week).performClick();
        // the fans page's list holds the actor's giver
        RoomEnterTest.await(() -> RoomEnterTest.windowViews(R.id.kk_meshow_room_rank_lv).stream().anyMatch(v -> {
            android.widget.Adapter fans = ((android.widget.ListView) v).getAdapter();
            return fans.getCount() == 1 && "Zoe".equals(((com.galmeto.kkcommon.struct.RoomNode) fans.getItem(0)).roomName);
        }));
    }
}
