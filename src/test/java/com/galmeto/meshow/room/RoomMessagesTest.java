package com.galmeto.meshow.room;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.java_websocket.client.WebSocketClient;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** Room socket messages reach the room's handlers (RoomEventListener) as the room dispatches them. */
@RunWith(RobolectricTestRunner.class)
public class RoomMessagesTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RoomEnterTest.server();
    }

    /** Another viewer's chat line and gifts come over the room socket to the room's chat, gift area, news bar and the actor's daily task. */
    @Test
    public void anotherViewersChatAndGiftReachTheRoom() throws Exception {
        Fragment fragment = RoomEnterTest.enter(server, 10002, 10004);
        WebSocketClient viewer = RoomEnterTest.viewer(server, 10004L, 10003L);
        viewer.send("{\"MsgTag\":10010209,\"chatType\":0,\"content\":\"Hello Kai\",\"dUserId\":0}");
        RoomEnterTest.await(() -> RoomEnterTest.shows(fragment.getView(), "Hello Kai"));
        server.state.user(10003).money = 3000;
        viewer.send("{\"MsgTag\":10010208,\"giftId\":3,\"giftCount\":1,\"dUserId\":10004}");
        RoomEnterTest.await(() -> RoomEnterTest.shows(fragment.getView(), "Crown"));
        View news = fragment.getView().findViewById(R.id.breaking_news_layout);
        assertNull(news.getBackground());
        // a send worth the server's news threshold (2000) is breaking news (50010102) in the rooms:
        // the room's news bar shows it at level 1
        viewer.send("{\"MsgTag\":10010208,\"giftId\":4,\"giftCount\":1,\"dUserId\":10004}");
        RoomEnterTest.await(() -> news.getBackground() != null
                && shadowOf(news.getBackground()).getCreatedFromResId() == R.drawable.kk_breaking_news_bg_new_1);
        // the gifts' income is the actor's daily task: its bar reloads it (51052202) and its popup shows it
        fragment.getView().findViewById(R.id.actor_daily_progress_root).performClick();
        RoomEnterTest.await(() -> RoomEnterTest.windowViews(R.id.update_progress_text).stream()
                .map(v -> ((TextView) v).getText().toString()).anyMatch(t -> t.contains("/") && !t.startsWith("0/")));
        viewer.closeBlocking();
    }

}
