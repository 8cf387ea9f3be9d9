package com.galmeto.meshow.room;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galmeto.kkcommon.CommonSetting;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/**
 * Leaving a room by its exit button (the first time the swipe guide shows over the room, then the
 * room closes) or by the back key.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomLeaveTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RoomEnterTest.server();
    }

    @Test
    public void exitShowsTheGuideOnceThenClosesTheRoom() throws Exception {
        CommonSetting.getInstance().setWheelPanStatus(1); // the last room was left in a wheel game
        Fragment fragment = RoomEnterTest.enter(server, 10002, 10003);
        ViewGroup room = (ViewGroup) fragment.getView();
        int views = room.getChildCount();
        View exit = room.findViewById(R.id.btn_exit);

        exit.performClick();
        assertTrue(room.getChildCount() == views + 1);
        // tapping the guide puts it away for good
        room.getChildAt(views).performClick();
        exit.performClick();
        RoomEnterTest.await(() -> fragment.getActivity().isFinishing());
    }

    @Test
    public void theBackKeyClosesARoomNoPanelKeepsItFor() throws Exception {
        Fragment fragment = RoomEnterTest.enter(server, 10002, 10003);
        fragment.getActivity().onBackPressed();
        assertTrue(fragment.getActivity().isFinishing());
    }
}
