package com.galmeto.meshow.room.poplayout;

import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.PopupWindow;

import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.RoomEnterTest;

import org.java_websocket.client.WebSocketClient;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;

import server.BackendServer;

/**
 * Mute and kick from the user card: its "more" offers them by the viewer's own identity in the room,
 * which the room tells in the viewer's own entry (10010206): a manager may mute, an official (see
 * UserCardKickTest) kick.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCardModerationTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RoomEnterTest.server();
    }

    @Test
    public void aManagerMutesAViewerWhoseLinesNoLongerReachTheRoom() throws Exception {
        server.state.managers.computeIfAbsent(10001L, k -> new HashSet<>()).add(10003L);
        View room = RoomEnterTest.enter(server, 10003, 10001).getView();
        WebSocketClient kai = openCardOf(server, room, 10001, 10004);
        card().findViewById(R.id.more_icon).performClick();
        pick(R.string.kk_room_mem_list_mute_user);
        pick(R.string.kk_room_mem_list_no_speak);
        RoomEnterTest.await(() -> server.state.muted(10001, 10004));
        RoomEnterTest.await(() -> RoomEnterTest.shows(room, text(R.string.kk_muted_)));

        kai.send("{\"MsgTag\":10010209,\"chatType\":0,\"dUserId\":-1,\"content\":\"still here\"}");
        Thread.sleep(300);
        assertFalse(server.state.chat(10001).toString().contains("still here"));
        kai.closeBlocking();
    }

    /** A viewer in the actor's room says hello; tapping the name in the line opens the viewer's card. */
    public static WebSocketClient openCardOf(BackendServer server, View room, long actor, long viewer) throws Exception {
        RoomEnterTest.await(() -> RoomEnterTest.shows(room, server.state.user(actor).nickname)); // the room is loaded
        WebSocketClient client = RoomEnterTest.viewer(server, actor, viewer);
        String name = server.state.user(viewer).nickname;
        client.send("{\"MsgTag\":10010209,\"chatType\":0,\"dUserId\":-1,\"content\":\"hello from " + name + "\"}");
        RoomEnterTest.await(() -> RoomEnterTest.shows(room, "hello from " + name));
        Spanned line = (Spanned) RoomEnterTest.shown(room, "hello from " + name);
        line.getSpans(0, line.length(), ClickableSpan.class)[0].onClick(room);

        RoomEnterTest.await(() -> card() != null && RoomEnterTest.shows(card(), name));
        return client;
    }

    /** Taps the item of the shown menu or dialog. */
    static void pick(int item) throws Exception {
        RoomEnterTest.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && RoomEnterTest.shows(d.getWindow().getDecorView(), text(item));
        });
        RoomEnterTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text(item));
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    public static View card() {
        PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return pop == null || !pop.isShowing() ? null : pop.getContentView();
    }
}
