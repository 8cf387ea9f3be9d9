package com.galmeto.meshow.room;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.meshow.room.roomlist.RoomDataCollection;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


import server.BackendServer;

/** Swiping up in a room opens the next room of the list the room was opened from (RoomDataCollection). */
@RunWith(RobolectricTestRunner.class)
public class RoomSwipeTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RoomEnterTest.server();
    }

    @Test
    public void swipeUpOpensTheNextRoomOfTheHotList() throws Exception {
        CallbackRegistry.init2();
        // as the hot list does when its room is opened
        RoomDataCollection.getInstance().setCurrentRoom(new RoomNode(10002));
        RoomDataCollection.getInstance().init(null, AppUtils.buildChannelAction("Hot", "Live"));
        Fragment fragment = RoomEnterTest.enter(server, 10003, 10002);
        RoomEnterTest.await(() -> RoomDataCollection.getInstance().getNextRoom(10002) != null);

        View room = fragment.getView();
        long t = SystemClock.uptimeMillis();
        room.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 1200, 0));
        room.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, 1000, 0));
        room.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 300, 700, 0));
        room.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 300, 700, 0));
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);

        Intent next = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(10003, next.getLongExtra("roomId", 0));
    }
}
