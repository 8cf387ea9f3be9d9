package com.galmeto.meshow.room;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.KKRoomActivity;

import org.java_websocket.client.WebSocketClient;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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

    /**
     * Entered from the home feed and left by its exit button: the room screen goes without an error, the
     * backend counts the viewer out and another viewer in the room hears him leave (10010212).
     */
    @Test
    public void leavingARoomLeavesItOnTheBackend() throws Exception {
        ActivityController<KKRoomActivity> controller = RoomEnterTest.fromHomeFeed(server, 10003);
        long roomId = controller.get().getRoomId();
        List<String> heard = new CopyOnWriteArrayList<>();
        WebSocketClient other = RoomEnterTest.viewer(server, roomId, 10004, heard::add);
        int online = server.state.roomOnline(roomId);
        View exit = RoomEnterTest.fragment(controller.get()).getView().findViewById(R.id.btn_exit);
        exit.performClick();
        if (!controller.get().isFinishing()) { // the swipe guide shows over the room first: put away
            ViewGroup room = (ViewGroup) RoomEnterTest.fragment(controller.get()).getView();
            room.getChildAt(room.getChildCount() - 1).performClick();
            exit.performClick();
        }
        RoomEnterTest.await(() -> controller.get().isFinishing());

        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream err = System.err;
        System.setErr(new PrintStream(log, true));
        try {
            controller.pause().stop().destroy();
        } finally {
            System.setErr(err);
        }
        RoomEnterTest.await(() -> server.state.roomOnline(roomId) == online - 1);
        RoomEnterTest.await(() -> heard.stream().anyMatch(m -> m.contains("10010212") && m.contains("10003")));
        // the room screen's own teardown loads nothing for the destroyed screen
        assertFalse(log.toString(), log.toString().contains("destroyed activity"));
        other.closeBlocking();
    }

    @Test
    public void theBackKeyClosesARoomNoPanelKeepsItFor() throws Exception {
        Fragment fragment = RoomEnterTest.enter(server, 10002, 10003);
        fragment.getActivity().onBackPressed();
        assertTrue(fragment.getActivity().isFinishing());
    }
}
