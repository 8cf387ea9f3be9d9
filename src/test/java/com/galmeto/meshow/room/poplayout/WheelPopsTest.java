package com.galmeto.meshow.room.poplayout;

import static com.galmeto.meshow.room.RoomEnterTest.await;
import static com.galmeto.meshow.room.RoomEnterTest.windowView;

import android.view.View;

import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.RoomEnterTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** The wheel game's board in a viewer's room: its rule button opens the rules, hiding it leaves the mini float. */
@RunWith(RobolectricTestRunner.class)
public class WheelPopsTest {

    @Test
    public void theBoardOpensTheRulesAndHidesToTheFloat() throws Exception {
        BackendServer server = RoomEnterTest.server();
        RoomEnterTest.enter(server, 10002, 10001);
        server.state.startWheel(10001, 100, 6);
        await(() -> windowView(R.id.kk_wheel_pan_playing_rule) != null && windowView(R.id.kk_wheel_pan_playing_rule).isShown());

        windowView(R.id.kk_wheel_pan_playing_rule).performClick();
        await(() -> windowView(R.id.kk_wheel_pan_rule_close) != null);
        windowView(R.id.kk_wheel_pan_rule_close).performClick();
        await(() -> windowView(R.id.kk_wheel_pan_rule_close) == null);

        windowView(R.id.kk_wheel_pan_playing_hide).performClick();
        await(() -> windowView(R.id.kk_wheel_pan_mini) != null);
        ((View) windowView(R.id.kk_wheel_pan_mini).getParent()).performClick(); // the float's whole view
        await(() -> windowView(R.id.kk_wheel_pan_mini) == null && windowView(R.id.kk_wheel_pan_playing_layout).isShown());
    }
}
