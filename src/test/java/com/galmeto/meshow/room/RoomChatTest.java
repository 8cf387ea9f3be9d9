package com.galmeto.meshow.room;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** Room chat: a viewer types a line and sends it; the room gets it and it shows in the chat list. */
@RunWith(RobolectricTestRunner.class)
public class RoomChatTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("kk.server", server.baseUrl);
        System.setProperty("kk.im.sdkappid", "1");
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
    }
}
