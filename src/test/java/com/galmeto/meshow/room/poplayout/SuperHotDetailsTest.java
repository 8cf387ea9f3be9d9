package com.galmeto.meshow.room.poplayout;

import static com.galmeto.meshow.room.RoomEnterTest.await;
import static com.galmeto.meshow.room.RoomEnterTest.windowView;

import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.RoomEnterTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** A room on the super-hot list shows its entry; tapping it opens the details with the state the room asks for. */
@RunWith(RobolectricTestRunner.class)
public class SuperHotDetailsTest {

    @Test
    public void theEntryOpensTheDetails() throws Exception {
        BackendServer server = RoomEnterTest.server();
        server.state.superHot(10001, 10002, 3, 66, 600);
        RoomEnterTest.enter(server, 10002, 10001);
        await(() -> windowView(R.id.kk_room_super_hot_rank_view) != null && windowView(R.id.kk_room_super_hot_rank_view).isShown());

        windowView(R.id.kk_room_super_hot_rank_view).performClick();
        await(() -> RoomEnterTest.shows(windowView(R.id.kk_super_hot_details_talent_name), server.state.user(10001).nickname)
                && RoomEnterTest.shows(windowView(R.id.kk_super_hot_details_user_name), server.state.user(10002).nickname));
    }
}
