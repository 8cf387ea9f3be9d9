package com.galmeto.meshow.room.overlay2;

import static com.galmeto.meshow.room.RoomEnterTest.await;
import static com.galmeto.meshow.room.RoomEnterTest.windowView;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.galmeto.kkcommon.widget.wheelpan.WheelSurfView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.RoomEnterTest;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/**
 * The wheel game's actor in his own room (as his profile enters it): two viewers join his wheel
 * (10010704), his spin (10010705) puts one out and the other wins the pot less the actor's share;
 * from the winner's board he opens his setup panel and starts the next wheel (10010702).
 */
@RunWith(RobolectricTestRunner.class)
public class WheelActorTest {

    @Test
    public void theActorSpinsHisWheelAndStartsTheNext() throws Exception {
        BackendServer server = RoomEnterTest.server();
        server.state.startWheel(10001, 100, 2);
        RoomEnterTest.enter(server, 10001, 10001);
        await(() -> windowView(R.id.kk_wheel_pan_playing_layout) != null && windowView(R.id.kk_wheel_pan_playing_layout).isShown());
        for (long viewer : new long[]{10002, 10003}) {
            server.state.user(viewer).money = 1000;
            RoomEnterTest.viewer(server, 10001, viewer).send("{\"MsgTag\":10010704,\"turntableId\":1}");
        }
        await(() -> "200".contentEquals(((TextView) windowView(R.id.kk_wheel_pan_playing_price)).getText()));

        ((WheelSurfView) windowView(R.id.kk_wheel_pan_playing_pan)).getStartBtn().performClick();
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the countdown, the spin, the loser
            return windowView(R.id.kk_wheel_pan_winner_info).isShown();
        });
        assertEquals(20, server.state.user(10001).earned);
        assertEquals(900 + 1080, server.state.user(10002).money + server.state.user(10003).money);

        windowView(R.id.kk_wheel_pan_rePlay_btn).performClick();
        await(() -> windowView(R.id.kk_wheel_pan_set_layout).isShown());
        windowView(R.id.kk_wheel_pan_set_start).performClick(); // the saved choice: 6 seats at 100
        await(() -> windowView(R.id.kk_wheel_pan_playing_layout).isShown() && !windowView(R.id.kk_wheel_pan_set_layout).isShown()
                && ((TextView) windowView(R.id.kk_wheel_pan_playing_num)).getText().toString().endsWith("6 6"));
    }
}
