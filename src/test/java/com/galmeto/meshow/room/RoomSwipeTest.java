package com.galmeto.meshow.room;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.meshow.room.roomlist.RoomDataCollection;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;


import server.BackendServer;

/** Swiping up in a room entered from the home feed opens the next room of that list (RoomDataCollection). */
@RunWith(RobolectricTestRunner.class)
public class RoomSwipeTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RoomEnterTest.server();
    }

    @Test
    public void swipeUpOpensTheNextRoomOfTheListTheRoomWasOpenedFrom() throws Exception {
        KKRoomActivity activity = RoomEnterTest.fromHomeFeed(server, 10003).get();
        long roomId = activity.getRoomId();
        Fragment fragment = RoomEnterTest.fragment(activity);
        RoomEnterTest.await(() -> RoomDataCollection.getInstance().getNextRoom(roomId) != null);
        List<Long> onAir = server.state.liveRooms();
        long next = onAir.get((onAir.indexOf(roomId) + 1) % onAir.size());

        // swiped again while the room is still loading, as a user does when nothing moves
        View room = fragment.getView();
        Intent[] started = new Intent[1];
        RoomEnterTest.await(() -> {
            if (started[0] != null) {
                return true;
            }
            long t = SystemClock.uptimeMillis();
            room.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 1200, 0));
            room.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, 1000, 0));
            room.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 300, 700, 0));
            room.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 300, 700, 0));
            ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
            started[0] = shadowOf(activity).getNextStartedActivity();
            return started[0] != null;
        });
        assertEquals(next, started[0].getLongExtra("roomId", 0));
    }
}
