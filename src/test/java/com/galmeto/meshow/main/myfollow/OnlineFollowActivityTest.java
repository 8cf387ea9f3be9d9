package com.galmeto.meshow.main.myfollow;

import static com.galmeto.meshow.main.MeTab.await;
import static com.galmeto.meshow.main.MeTab.server;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.meshow.main.MeTab;
import com.galmeto.sktv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** People: the online follows list holds the followed actors who are on air, and no one else. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class OnlineFollowActivityTest {
    @BeforeClass
    public static void startServer() throws Exception {
        MeTab.start();
    }

    @Test
    public void followedRoomsOnAirAreListed() {
        server.state.user(10001).follows.add(10003L);
        MeTab.signIn(10001);
        // As the home page's live-follows strip opens it.
        OnlineFollowActivity screen = MeTab.open(OnlineFollowActivity.class, MeTab.intent(OnlineFollowActivity.class));
        RecyclerView rows = screen.findViewById(R.id.kk_online_follow_rv);
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<RoomNode, ?> rooms = (BaseQuickAdapter<RoomNode, ?>) rows.getAdapter();
        await(() -> !rooms.getData().isEmpty());
        assertEquals(1, rooms.getData().size());
        assertEquals(10003L, rooms.getData().get(0).userId);
    }
}
