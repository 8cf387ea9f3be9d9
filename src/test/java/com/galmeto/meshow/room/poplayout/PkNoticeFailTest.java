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

/** The room's PK notice list can't be had (the network is gone): its entry hides. */
@RunWith(RobolectricTestRunner.class)
public class PkNoticeFailTest {

    @Test
    public void aFailedNoticeRequestHidesTheEntry() throws Exception {
        BackendServer server = RoomEnterTest.server();
        View room = PkNoticeTest.roomWithAComingMatch(server);

        server.stop();
        room.findViewById(R.id.kk_pk_notice_view).performClick();
        await(() -> windowView(R.id.kk_room_pk_notice_rv) != null && !room.findViewById(R.id.kk_pk_notice_view).isShown());
    }
}
