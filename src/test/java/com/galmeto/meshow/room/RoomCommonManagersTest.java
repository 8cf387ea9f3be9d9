package com.galmeto.meshow.room;

import android.view.View;
import android.widget.PopupWindow;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import server.BackendServer;

/** The vertical room's own managers (room.UI.common.managers): its watermark and its follow button. */
@RunWith(RobolectricTestRunner.class)
public class RoomCommonManagersTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RoomEnterTest.server();
    }

    @Test
    public void theWatermarkShowsTheRoomAndFollowOffersTheShare() throws Exception {
        View room = RoomEnterTest.enter(server, 10002, 10001).getView();
        // the watermark (WaterMarkManager) shows the loaded room's id
        RoomEnterTest.await(() -> RoomEnterTest.shows(room.findViewById(R.id.kk_water_mark_id), "10001"));

        // the follow button (ShareFollowManager) hands over to the room's share-and-follow: the share sheet
        room.findViewById(R.id.follow).performClick();
        RoomEnterTest.await(() -> {
            PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return pop.isShowing() && RoomEnterTest.shows(pop.getContentView(), "quick link");
        });
    }
}
