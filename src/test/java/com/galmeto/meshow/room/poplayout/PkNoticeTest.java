package com.galmeto.meshow.room.poplayout;

import static com.galmeto.meshow.room.RoomEnterTest.await;
import static com.galmeto.meshow.room.RoomEnterTest.windowView;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.RoomEnterTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** The room's PK notice shows when its actor has a coming official match; tapping it lists the match. */
@RunWith(RobolectricTestRunner.class)
public class PkNoticeTest {

    @Test
    public void theActorsComingMatchIsListed() throws Exception {
        View room = roomWithAComingMatch(RoomEnterTest.server());

        room.findViewById(R.id.kk_pk_notice_view).performClick();
        await(() -> windowView(R.id.kk_room_pk_notice_rv) != null
                && ((BaseQuickAdapter<?, ?>) ((RecyclerView) windowView(R.id.kk_room_pk_notice_rv)).getAdapter()).getData().size() == 1);
    }

    /** 10002 enters 10001's room while 10001 has a match coming in an hour; the room once its notice shows. */
    static View roomWithAComingMatch(BackendServer server) throws Exception {
        long now = System.currentTimeMillis();
        server.state.schedulePk(10001, 10003, now + 3600000, now + 7200000);
        View room = RoomEnterTest.enter(server, 10002, 10001).getView();
        await(() -> room.findViewById(R.id.kk_pk_notice_view) != null && room.findViewById(R.id.kk_pk_notice_view).isShown());
        return room;
    }
}
