package com.galmeto.meshow.room.onmic;

import static com.galmeto.meshow.room.RoomEnterTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.RoomEnterTest;

import org.java_websocket.client.WebSocketClient;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.BackendServer;

/** A viewer goes on mic in a common room (the room's mic tags on stubs/server's room socket). */
@RunWith(RobolectricTestRunner.class)
public class OnMicRoomTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RoomEnterTest.server();
    }

    @Test
    public void theActorPutsTheViewerOnMicInTheFloatingWindowAndTakesHimOff() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Fragment shownRoom = RoomEnterTest.enter(server, 10002, 10001);
        View room = shownRoom.getView();
        WebSocketClient actor = RoomEnterTest.viewer(server, 10001, 10001);
        // the actor lets viewers go on mic: the idle mic button shows, without the request's cancel
        actor.send("{\"MsgTag\":61000002,\"roomLiveMode\":2}");
        await(() -> shown(room, R.id.mic_idle_layout));
        assertFalse(shown(room, R.id.mic_requesting_cancel_btn));

        // its tap opens the viewer's camera full size; asking for the mic shrinks it under the floating button
        askForTheMic(room);
        View camera = room.findViewById(R.id.kk_vert_mic_enlarge_root);
        View button = room.findViewById(R.id.mic_btn);
        await(() -> camera.isShown() && shown(room, R.id.mic_requesting_tip) && shown(room, R.id.kk_mic_cover_requesting_circle)
                && shown(room, R.id.mic_requesting_cancel_btn));
        assertEquals(button.getLayoutParams().width, camera.getLayoutParams().width);

        // the actor lets the viewer on: his camera joins the room's RTC channel, the floating window stays,
        // and the mic users' regions carry the actor's and his cards; he lets him on once the room holds its RTC
        // channel (50001109, asked as the mic opened), as an actor takes longer than its answer
        Object enlarge = ReflectionHelpers.getField(shownRoom, "enlargeManager");
        await(() -> ReflectionHelpers.getField(enlarge, "channelId") != null);
        actor.send("{\"MsgTag\":61000007,\"userId\":10002}");
        ViewGroup cards = room.findViewById(R.id.mic_info_layout);
        await(() -> shown(room, R.id.mic_btn) && !shown(room, R.id.mic_requesting_tip) && !shown(room, R.id.mic_requesting_cancel_btn)
                && cards.getChildCount() == 2);

        // a tap on the floating window enlarges the camera and hides the button
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 900, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 500, 900, 0));
        await(() -> !shown(room, R.id.mic_btn) && camera.getLayoutParams().width == -1 && shown(room, R.id.kk_vert_mic_status_tip));

        // his camera setting turns the camera off: the room hears it and his card shows his cover
        room.findViewById(R.id.kk_vert_mic_switch_camera_btn).performClick();
        await(() -> RoomEnterTest.windowView(R.id.one2one_camera_setting_status_layout) != null);
        RoomEnterTest.windowView(R.id.one2one_camera_setting_status_layout).performClick();
        await(() -> cards.getChildAt(1).findViewById(R.id.kk_vert_mic_backgound).getVisibility() == View.VISIBLE);

        // the actor takes him off: the camera goes and the idle button is back
        actor.send("{\"MsgTag\":61000009,\"userId\":10002}");
        await(() -> !camera.isShown() && shown(room, R.id.mic_idle_layout) && cards.getChildCount() == 1);

        // asking again, he takes the request back with the floating window's cancel
        askForTheMic(room);
        await(() -> shown(room, R.id.mic_requesting_cancel_btn));
        room.findViewById(R.id.mic_requesting_cancel_btn).performClick();
        await(() -> !server.state.micRequested(10001, 10002) && shown(room, R.id.mic_idle_layout) && !camera.isShown());
        // back leaves the room, its mic layout with it
        ((Activity) room.getContext()).onBackPressed();
        assertTrue(((Activity) room.getContext()).isFinishing());
    }

    /** A viewer asking for the mic whose room goes (its socket closes): he is off the queue, and the actor hears him leave it. */
    @Test
    public void aViewerWhoseRoomGoesLeavesTheMicQueue() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ActivityController<KKRoomActivity> shownRoom = RoomEnterTest.open(server, 10002, 10001, 1);
        View room = RoomEnterTest.fragment(shownRoom.get()).getView();
        List<String> heard = new CopyOnWriteArrayList<>();
        RoomEnterTest.viewer(server, 10001, 10001, heard::add).send("{\"MsgTag\":61000002,\"roomLiveMode\":2}");
        await(() -> shown(room, R.id.mic_idle_layout));
        askForTheMic(room);
        shownRoom.pause().stop().destroy();
        await(() -> !server.state.micRequested(10001, 10002) && heard.stream().anyMatch(m -> m.contains("\"MsgTag\":61000013") && m.contains("\"userId\":10002")));
    }

    /** Taps the idle mic button, then the full-size camera's request, until the server holds the request. */
    private static void askForTheMic(View room) throws InterruptedException {
        room.findViewById(R.id.mic_idle_layout).performClick();
        await(() -> shown(room, R.id.kk_vert_mic_request_or_end_onlive));
        room.findViewById(R.id.kk_vert_mic_request_or_end_onlive).performClick();
        await(() -> server.state.micRequested(10001, 10002));
    }

    private static boolean shown(View room, int id) {
        View v = room.findViewById(id);
        return v != null && v.isShown();
    }
}
