package com.galmeto.meshow.room.poplayout;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.meshow.room.overlay2.GiftPanelTest;
import com.galmeto.meshow.room.overlay2.GiftShownTest;

import org.java_websocket.client.WebSocketClient;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

/**
 * The user card's gift button aims the gift panel at that viewer; the panel's recipient list
 * (SendToPop) then holds the actor and that viewer, and a pick there aims the panel back.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftTargetTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RoomEnterTest.server();
    }

    @Test
    public void aCardsGiftGoesToItsUserThenTheListAimsAtTheActor() throws Exception {
        server.state.user(10002).money = 1000;
        View room = RoomEnterTest.enter(server, 10002, 10001).getView();
        RoomEnterTest.await(() -> GiftManager.getInstance().isEnabled());
        WebSocketClient kai = UserCardModerationTest.openCardOf(server, room, 10001, 10004);
        UserCardModerationTest.card().findViewById(R.id.gift_view).performClick();
        RoomEnterTest.await(() -> GiftShownTest.page() != null && GiftShownTest.page().getAdapter() != null
                && GiftShownTest.page().getAdapter().getCount() > 0);
        GridView page = GiftShownTest.page();
        page.getAdapter().getView(0, null, page).performClick(); // the rose
        View panel = GiftShownTest.panel().getContentView();
        panel.findViewById(R.id.send_gift_btn).performClick();
        RoomEnterTest.await(() -> server.state.user(10004).earned == 10);

        // the panel again: its recipient list holds the actor and the viewer; the actor picked gets the next rose
        room.findViewById(R.id.btn_gift).performClick();
        RoomEnterTest.await(() -> GiftShownTest.panel().isShowing());
        View again = GiftShownTest.panel().getContentView();
        again.findViewById(R.id.send_to_edit).performClick();
        RoomEnterTest.await(() -> sendList() != null && sendList().getAdapter() != null);
        ListView list = sendList();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.send_to_text)).getText().toString());
        }
        assertEquals(List.of("Mia", "Kai"), rows);
        list.performItemClick(null, 0, 0);
        GridView roses = GiftPanelTest.find(again, GridView.class);
        roses.getAdapter().getView(0, null, roses).performClick();
        again.findViewById(R.id.send_gift_btn).performClick();
        RoomEnterTest.await(() -> server.state.user(10001).earned == 10);
        kai.closeBlocking();
    }

    private static ListView sendList() {
        return GiftShownTest.panel().getContentView().findViewById(R.id.send_list);
    }
}
