package com.galmeto.meshow.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.galmeto.meshow.room.base.BaseMeshowVertFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** Room chat: a viewer types a line and sends it; the room gets it and it shows in the chat list, as the room's system lines do. */
@RunWith(RobolectricTestRunner.class)
public class RoomChatTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RoomEnterTest.server();
    }

    @Test
    public void aSentLineReachesTheRoomAndItsChatList() throws Exception {
        Fragment fragment = RoomEnterTest.enter(server, 10003, 10002);
        View root = fragment.getView();
        ((EditText) root.findViewById(R.id.chat_edit)).setText("Hi Leo");
        root.findViewById(R.id.send_btn).performClick();

        RoomEnterTest.await(() -> server.state.chat(10002).size() == 1);
        assertEquals("Hi Leo", server.state.chat(10002).get(0).get("content").getAsString());
        RoomEnterTest.await(() -> RoomEnterTest.shows(root, "Hi Leo"));

        // a follow made in the room is told to the room, whose chat list shows it as a system line
        // with the follower's name as a link
        ((BaseMeshowVertFragment) fragment).follow(10002L);
        String followed = fragment.getString(R.string.kk_room_follow_success);
        RoomEnterTest.await(() -> RoomEnterTest.shows(root, followed));
        Spanned line = (Spanned) RoomEnterTest.shown(root, followed);
        assertTrue(line.toString(), line.toString().startsWith("Zoe " + followed));
        assertEquals(1, line.getSpans(0, 3, ClickableSpan.class).length);
    }
}
