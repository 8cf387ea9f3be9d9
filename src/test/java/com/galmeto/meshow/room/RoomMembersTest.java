package com.galmeto.meshow.room;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.meshow.room.widget.RoomTopGiftView;
import com.galmeto.meshow.room.widget.RoomViewersView;

import org.java_websocket.client.WebSocketClient;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

/** The room's members: an entrant joins the top line, and its audience list loads the room's member list. */
@RunWith(RobolectricTestRunner.class)
public class RoomMembersTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RoomEnterTest.server();
    }

    @Test
    public void entrantJoinsTheTopLineAndTheAudienceListLoadsTheMembers() throws Exception {
        Fragment fragment = RoomEnterTest.enter(server, 10002, 10001);
        WebSocketClient viewer = RoomEnterTest.viewer(server, 10001L, 10003L);
        RecyclerView topLine = fragment.getView().findViewById(R.id.noble_list_view);
        RoomEnterTest.await(() -> topLine.getAdapter() != null && topLine.getAdapter().getItemCount() > 0);
        topLine.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        topLine.layout(0, 0, 1000, 200);

        // tapping the entrant opens the audience list, which asks the room for its members (10010717)
        clickable(topLine.getChildAt(0)).performClick();
        RoomEnterTest.await(() -> {
            PopupWindow list = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            RecyclerView members = list == null ? null : find(list.getContentView(), RoomTopGiftView.class);
            return members != null && members.getAdapter() != null && members.getAdapter().getItemCount() == 2;
        });
        viewer.closeBlocking();
    }

    /** In Mia's room the audience button lists each of her twelve viewers, counted in its title: ten at first, the rest as the list scrolls. */
    @Test
    public void theAudienceListShowsEachViewerAndScrollsToTheRest() throws Exception {
        Fragment fragment = RoomEnterTest.enter(server, 10002, 10001);
        List<WebSocketClient> others = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            others.add(RoomEnterTest.viewer(server, 10001L, server.state.newUser("Viewer " + i).id));
        }
        fragment.getView().findViewById(R.id.btn_audience).performClick();
        PopupWindow list = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RoomEnterTest.await(() -> viewers(list) != null && rowCount(viewers(list)) == 10);
        RecyclerView rows = viewers(list);
        assertTrue(RoomEnterTest.shows(list.getContentView(), fragment.getString(R.string.kk_room_tab_viewer, "12")));

        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 600);
        rows.scrollBy(0, 10000);
        RoomEnterTest.await(() -> rowCount(rows) == 12);
        for (WebSocketClient other : others) {
            other.closeBlocking();
        }
    }

    /** In Mia's room, with a guest beside the viewer, the audience list's one page of viewers ends in the guest row. */
    @Test
    public void theAudienceListCountsTheGuests() throws Exception {
        Fragment fragment = RoomEnterTest.enter(server, 10002, 10001);
        WebSocketClient guest = new WebSocketClient(new java.net.URI(server.socketUrl + "/room/10001")) {
            public void onOpen(org.java_websocket.handshake.ServerHandshake h) {
                send("{\"MsgTag\":10010201,\"roomId\":10001,\"guestId\":9001}");
            }

            public void onMessage(String m) {
            }

            public void onClose(int code, String reason, boolean remote) {
            }

            public void onError(Exception e) {
            }
        };
        guest.connectBlocking();
        RoomEnterTest.await(() -> server.state.inRoom(10001L, 9001L));
        fragment.getView().findViewById(R.id.btn_audience).performClick();
        PopupWindow list = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RoomEnterTest.await(() -> viewers(list) != null && rowCount(viewers(list)) == 1);
        RecyclerView rows = viewers(list);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 600);
        assertTrue(RoomEnterTest.shows(rows, fragment.getString(R.string.kk_guest, "1")));
        guest.closeBlocking();
    }

    /** In Mia's room a tap on a viewer's row of the audience list opens that viewer's user card. */
    @Test
    public void tappingAViewersRowOpensHisCard() throws Exception {
        Fragment fragment = RoomEnterTest.enter(server, 10002, 10001);
        WebSocketClient other = RoomEnterTest.viewer(server, 10001L, server.state.newUser("Rowan").id);
        fragment.getView().findViewById(R.id.btn_audience).performClick();
        PopupWindow list = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RoomEnterTest.await(() -> viewers(list) != null && rowCount(viewers(list)) == 2);
        RecyclerView rows = viewers(list);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 600);
        View row = RoomEnterTest.shows(rows.getChildAt(0), "Rowan") ? rows.getChildAt(0) : rows.getChildAt(1);
        assertTrue(RoomEnterTest.shows(row, "Rowan"));

        row.performClick();
        RoomEnterTest.await(() -> {
            View card = com.galmeto.meshow.room.poplayout.UserCardModerationTest.card();
            return card != null && card != list.getContentView() && RoomEnterTest.shows(card, "Rowan");
        });
        other.closeBlocking();
    }

    /** The viewers' rows of the audience list shown in the popup, once its page is in. */
    public static RecyclerView viewers(PopupWindow list) {
        RoomViewersView page = find(list.getContentView(), RoomViewersView.class);
        return page == null ? null : page.findViewById(R.id.kk_room_audience_rv);
    }

    public static int rowCount(RecyclerView rows) {
        return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size();
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static View clickable(View v) {
        if (v.hasOnClickListeners() || !(v instanceof ViewGroup)) {
            return v;
        }
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View c = clickable(((ViewGroup) v).getChildAt(i));
            if (c.hasOnClickListeners()) {
                return c;
            }
        }
        return v;
    }
}
