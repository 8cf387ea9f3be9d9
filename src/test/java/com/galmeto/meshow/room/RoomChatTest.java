package com.galmeto.meshow.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.galmeto.kkcommon.room.chat.ChatItemView;
import com.galmeto.kkcommon.sns.socket.SocketManager;
import com.galmeto.meshow.room.base.BaseMeshowVertFragment;
import com.galmeto.meshow.room.poplayout.UserCardModerationTest;
import com.galmeto.meshow.main.MainBackend;

import org.java_websocket.client.WebSocketClient;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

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
        MainBackend.awaitTapThrottle();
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

    /** Kai's line in Leo's room: his name and a tap on the line open his card, a long press on it puts "@Kai" in the input. */
    @Test
    public void aViewersLineOpensHisCardAndALongPressMentionsHim() throws Exception {
        View root = RoomEnterTest.enter(server, 10003, 10002).getView();
        RoomEnterTest.await(() -> RoomEnterTest.shows(root, "Leo"));
        WebSocketClient kai = RoomEnterTest.viewer(server, 10002, 10004);
        kai.send("{\"MsgTag\":10010209,\"chatType\":0,\"dUserId\":-1,\"content\":\"hello from Kai\"}");
        RoomEnterTest.await(() -> RoomEnterTest.shows(root, "hello from Kai"));

        Spanned line = (Spanned) RoomEnterTest.shown(root, "hello from Kai");
        int name = line.toString().indexOf("Kai: ");
        line.getSpans(name, name + 1, ClickableSpan.class)[0].onClick(root);
        RoomEnterTest.await(() -> UserCardModerationTest.card() != null && RoomEnterTest.shows(UserCardModerationTest.card(), "Kai"));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        RoomEnterTest.clickText(root, "hello from Kai");
        RoomEnterTest.await(() -> UserCardModerationTest.card() != null && RoomEnterTest.shows(UserCardModerationTest.card(), "Kai"));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        lineView(root, "hello from Kai").performLongClick();
        assertEquals("@Kai ", ((EditText) root.findViewById(R.id.chat_edit)).getText().toString());
        kai.closeBlocking();
    }

    /** Zoe long-presses Kai's line in Mia's room, types after the "@Kai " it puts in the input and sends: her own line shows in her chat list and the input bar hides. */
    @Test
    public void aReplyToAMentionShowsInTheSendersChatList() throws Exception {
        SocketManager.stopPull(); // Zoe's room socket an earlier test left in Leo's room; she leaves Mia's at the end
        View root = RoomEnterTest.enter(server, 10003, 10001).getView();
        RoomEnterTest.await(() -> RoomEnterTest.shows(root, "Mia"));
        WebSocketClient kai = RoomEnterTest.viewer(server, 10001, 10004);
        kai.send("{\"MsgTag\":10010209,\"chatType\":0,\"dUserId\":-1,\"content\":\"hi all\"}");
        RoomEnterTest.await(() -> RoomEnterTest.shows(root, "hi all"));

        lineView(root, "hi all").performLongClick();
        EditText edit = root.findViewById(R.id.chat_edit);
        assertEquals(View.VISIBLE, root.findViewById(R.id.input_layout).getVisibility());
        edit.getText().append("welcome to the room!");
        MainBackend.awaitTapThrottle();
        root.findViewById(R.id.send_btn).performClick();

        RoomEnterTest.await(() -> lineView(root, "welcome to the room!") != null);
        assertEquals(View.GONE, root.findViewById(R.id.input_layout).getVisibility());
        kai.closeBlocking();
        SocketManager.stopPull();
    }

    private static View lineView(View v, String text) {
        if (v instanceof ChatItemView && ((ChatItemView) v).getText().toString().contains(text)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = lineView(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
