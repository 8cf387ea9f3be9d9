package com.galmeto.meshow.room.poplayout;

import android.view.View;
import android.widget.PopupWindow;

import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.meshow.room.date.DateRoomTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import server.BackendServer;

/** A date room's notice (10010229 on entry) opens in the notice popup (NoticePop) from the room's theme. */
@RunWith(RobolectricTestRunner.class)
public class DateNoticeTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RoomEnterTest.server();
    }

    @Test
    public void theThemeOpensTheRoomsNotice() throws Exception {
        server.state.roomNotice(10001, "Be kind tonight");
        View room = DateRoomTest.open(server, 10003).getRootView();
        RoomEnterTest.await(() -> {
            room.findViewById(R.id.room_theme).performClick();
            PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return pop != null && pop.isShowing() && RoomEnterTest.shows(pop.getContentView(), "Be kind tonight");
        });
    }
}
