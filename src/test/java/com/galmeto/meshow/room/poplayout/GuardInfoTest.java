package com.galmeto.meshow.room.poplayout;

import static com.galmeto.meshow.room.RoomEnterTest.await;
import static com.galmeto.meshow.room.RoomEnterTest.windowViews;

import android.view.View;
import android.widget.ListView;

import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.meshow.struct.UserGuardInfo;

import org.java_websocket.client.WebSocketClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/**
 * The room's guard button opens GuardInfoPopup, listing the actor's guards from the backend, those
 * in the room first (10010365); a guard's row opens its card.
 */
@RunWith(RobolectricTestRunner.class)
public class GuardInfoTest {

    @Test
    public void theGuardButtonListsTheGuards() throws Exception {
        BackendServer server = RoomEnterTest.server();
        server.state.guard(10001, 10003, 1, 30);
        server.state.guard(10001, 10004, 1, 30);
        View room = RoomEnterTest.enter(server, 10002, 10001).getView();
        WebSocketClient kai = RoomEnterTest.viewer(server, 10001, 10004);
        await(() -> room.findViewById(R.id.btn_guard) != null);

        room.findViewById(R.id.btn_guard).performClick();
        await(() -> windowViews(R.id.list).stream().anyMatch(v -> ((ListView) v).getCount() == 2
                && ((UserGuardInfo) ((ListView) v).getAdapter().getItem(0)).getUserId() == 10004));

        ListView list = (ListView) windowViews(R.id.list).stream().filter(v -> ((ListView) v).getCount() == 2).findFirst().get();
        list.getAdapter().getView(0, null, list).performClick();
        String guard = server.state.user(10004).nickname;
        await(() -> UserCardModerationTest.card() != null && UserCardModerationTest.card().findViewById(R.id.more_icon) != null
                && RoomEnterTest.shows(UserCardModerationTest.card(), guard));
        kai.closeBlocking();
    }
}
