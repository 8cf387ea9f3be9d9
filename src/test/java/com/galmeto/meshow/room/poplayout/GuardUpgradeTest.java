package com.galmeto.meshow.room.poplayout;

import static com.galmeto.meshow.room.RoomEnterTest.await;
import static com.galmeto.meshow.room.RoomEnterTest.windowViews;

import android.view.View;

import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.RoomEnterTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** GuardInfoPopup, opened by a viewer who already guards the room. */
@RunWith(RobolectricTestRunner.class)
public class GuardUpgradeTest {

    /** An ordinary guard of the room is offered the upgrade to the higher guard. */
    @Test
    public void anOrdinaryGuardIsOfferedTheUpgrade() throws Exception {
        BackendServer server = RoomEnterTest.server();
        server.state.guard(10001, 10002, 1, 30);
        View room = RoomEnterTest.enter(server, 10002, 10001).getView();
        await(() -> room.findViewById(R.id.btn_guard) != null);

        room.findViewById(R.id.btn_guard).performClick();
        String upgrade = room.getContext().getString(R.string.kk_room_guard_open_silver_gurad);
        await(() -> windowViews(R.id.open_btn).stream().anyMatch(v -> RoomEnterTest.shows(v, upgrade)));
    }
}
