package com.galmeto.meshow.room.dateseat;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.date.DateRoomTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DateSeatTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = com.galmeto.meshow.room.RoomEnterTest.server();
    }

    /** A guest on a date seat taps its own seat and leaves it from the seat's menu. */
    @Test
    public void aGuestLeavesItsDateSeatFromItsMenu() throws Exception {
        GridView grid = DateRoomTest.open(server, 10002); // the viewer sits on the first date seat
        assertEquals("Leo", name(grid));
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.avatar).performClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        String leave = menu.getContext().getString(R.string.kk_date_off_mic);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View item = menu.getAdapter().getView(i, null, menu);
            if (leave.equals(((TextView) item).getText().toString())) {
                item.performClick();
            }
        }
        // the server frees the seat and the room hears who left
        DateRoomTest.await(() -> name(grid).isEmpty());
    }

    /** A viewer taps the seat of another guest and sees that guest's card. */
    @Test
    public void aViewerTapsAnotherGuestsSeatAndSeesTheirCard() throws Exception {
        GridView grid = DateRoomTest.open(server, 10003); // Zoe sits on the first date seat
        DateRoomTest.await(() -> "Zoe".equals(name(grid)));
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.avatar).performClick();
        DateRoomTest.await(() -> {
            View card = com.galmeto.meshow.room.poplayout.UserCardModerationTest.card();
            return card != null && com.galmeto.meshow.room.RoomEnterTest.shows(card, "Zoe");
        });
    }

    private static String name(GridView grid) {
        return ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.guest_name)).getText().toString();
    }
}
