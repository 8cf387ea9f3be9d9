package com.galmeto.meshow.room.overlay2;

import static com.galmeto.meshow.room.RoomEnterTest.await;
import static com.galmeto.meshow.room.RoomEnterTest.windowView;

import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.RoomEnterTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** A viewer entering a room whose wheel game already runs: the room asks its state (10010703) and shows the board. */
@RunWith(RobolectricTestRunner.class)
public class WheelStatusTest {

    @Test
    public void anEntrantSeesTheRunningWheel() throws Exception {
        BackendServer server = RoomEnterTest.server();
        server.state.startWheel(10001, 100, 6);
        RoomEnterTest.enter(server, 10002, 10001);
        await(() -> windowView(R.id.kk_wheel_pan_playing_layout) != null && windowView(R.id.kk_wheel_pan_playing_layout).isShown());
    }
}
