package com.galmeto.meshow.room.poplayout;

import static com.galmeto.meshow.room.RoomEnterTest.await;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.meshow.room.date.DateRoomTest;

import org.java_websocket.client.WebSocketClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** A date room closes when its actor leaves it: a seated viewer picks another sitter (SeatSelectPop). */
@RunWith(RobolectricTestRunner.class)
public class SeatSelectTest {

    @Test
    public void whenTheDateClosesASitterPicksAnother() throws Exception {
        BackendServer server = RoomEnterTest.server();
        GridView seats = DateRoomTest.open(server, 10002, 10003); // the viewer and Zoe sit
        WebSocketClient actor = RoomEnterTest.viewer(server, 10001, 10001);
        actor.closeBlocking(); // the date's host leaves: the date room closes

        await(() -> RoomEnterTest.windowView(R.id.ok_btn) != null);
        View pop = RoomEnterTest.windowView(R.id.ok_btn).getRootView();
        GridView grid = pop.findViewById(R.id.grid_view);
        grid.getAdapter().getView(1, null, grid).performClick(); // Zoe's seat
        pop.findViewById(R.id.ok_btn).performClick();

        // the pick goes to the server; the room hears the picks and the viewer's seat names Zoe's
        String zoesSeat = "2" + seats.getContext().getString(R.string.kk_date_num);
        await(() -> zoesSeat.equals(label(seats)));
    }

    private static String label(GridView seats) {
        return ((TextView) seats.getAdapter().getView(0, null, seats).findViewById(R.id.heat_posi)).getText().toString();
    }
}
