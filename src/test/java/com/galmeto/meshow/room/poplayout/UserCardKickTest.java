package com.galmeto.meshow.room.poplayout;

import android.view.View;

import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.RoomEnterTest;

import org.java_websocket.client.WebSocketClient;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** An official's user card offers the kick (identity 4), which puts the viewer out of the room. */
@RunWith(RobolectricTestRunner.class)
public class UserCardKickTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RoomEnterTest.server();
    }

    @Test
    public void anOfficialKicksAViewerOutOfTheRoom() throws Exception {
        server.state.officials.add(10001L);
        View room = RoomEnterTest.enter(server, 10001, 10002).getView();
        WebSocketClient kai = UserCardModerationTest.openCardOf(server, room, 10002, 10004);
        UserCardModerationTest.card().findViewById(R.id.more_icon).performClick();
        UserCardModerationTest.pick(R.string.kk_room_mem_list_boot_user);
        UserCardModerationTest.pick(R.string.kk_room_mem_list_kick_out_day);
        RoomEnterTest.await(() -> kai.isClosed() && server.state.roomOnline(10002) == 1);
        RoomEnterTest.await(() -> RoomEnterTest.shows(room, UserCardModerationTest.text(R.string.kk_booted)));
    }
}
