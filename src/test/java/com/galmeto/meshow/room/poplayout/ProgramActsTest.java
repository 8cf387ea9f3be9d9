package com.galmeto.meshow.room.poplayout;

import static com.galmeto.meshow.room.RoomEnterTest.await;
import static com.galmeto.meshow.room.RoomEnterTest.windowView;

import android.view.View;
import android.widget.ListView;

import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.RoomEnterTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** The program room's info opens its schedule (RoomActPopup), the acts its room detail lists. */
@RunWith(RobolectricTestRunner.class)
public class ProgramActsTest {

    @Test
    public void theRoomInfoOpensTheSchedule() throws Exception {
        BackendServer server = RoomEnterTest.server();
        long now = System.currentTimeMillis();
        server.state.scheduleAct(10004, 10001, now - 60000, now + 3600000);
        server.state.scheduleAct(10004, 10003, now + 3600000, now + 7200000);
        View room = RoomEnterTest.enter(server, 10002, 10004, 30).getView();
        await(() -> room.findViewById(R.id.program_roominfo_view) != null);

        room.findViewById(R.id.program_roominfo_view).performClick();
        await(() -> windowView(R.id.mem_list) != null && ((ListView) windowView(R.id.mem_list)).getCount() == 2);
    }
}
