package com.galmeto.meshow.room.poplayout;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.room.friend.RoomFriendCache;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.meshow.room.date.DateRoomTest;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/** A guest on a date seat opens its frames (DateFramePopup) from its seat's menu, as the room's frame config (friendFrame) lists them. */
@RunWith(RobolectricTestRunner.class)
public class DateFrameTest {

    @Test
    public void aGuestSeesTheDateFramesFromItsSeatsMenu() throws Exception {
        BackendServer server = RoomEnterTest.server();
        server.state.configs.put("friendFrame", JsonParser.parseString("[{\"id\":1,\"name\":\"Rose\",\"minCoin\":0,"
                + "\"maxCoin\":100,\"resource\":{\"locked\":\"a\",\"unlock\":\"b\"}},{\"id\":2,\"name\":\"Crown\","
                + "\"minCoin\":100,\"maxCoin\":-1,\"resource\":{\"locked\":\"c\",\"unlock\":\"d\"}}]"));
        GridView grid = DateRoomTest.open(server, 10002); // the viewer sits on the first date seat
        RoomEnterTest.await(() -> RoomFriendCache.getInstance().getFriends() != null);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.avatar).performClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        menu.getAdapter().getView(0, null, menu).performClick(); // "my frame"
        View pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ViewPager pages = pop.findViewById(R.id.view_page);
        assertEquals(2, pages.getAdapter().getCount());
        RoomEnterTest.await(() -> RoomEnterTest.shows(pages, "Crown"));
    }
}
