package com.galmeto.meshow.main.leaderboard;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.kkcommon.struct.RoomNode;

import com.galmeto.meshow.main.MainBackend;
import com.galmeto.meshow.struct.MediaInfo;
import com.galmeto.sktv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.BackendServer;

/** Leaderboard: the weekly tab ranks this week's gifts, each with the actors who received most of it. */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardActivityTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = MainBackend.start();
    }

    @Test
    public void weeklyTabRanksThisWeeksGifts() throws Exception {
        server.state.user(10001).money = 1000;
        server.state.user(10004).money = 1000;
        server.state.giveGift(10001, 10002, 1, 3);
        server.state.giveGift(10004, 10003, 1, 1);
        server.state.giveGift(10004, 10002, 3, 1);
        MainBackend.signIn(server, 10001);
        // as the home page's rank icon opens it
        LeaderboardActivity screen = Robolectric.buildActivity(LeaderboardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LeaderboardActivity.class)).setup().get();
        MainBackend.await(() -> screen.findViewById(R.id.kk_frag_recyclerview) != null);
        RecyclerView list = screen.findViewById(R.id.kk_frag_recyclerview);
        WeeklyStarAdapter ranks = (WeeklyStarAdapter) list.getAdapter();
        MainBackend.await(() -> !ranks.getData().isEmpty());

        List<MediaInfo> gifts = ranks.getData();
        assertEquals(2, gifts.size());
        assertEquals("Rose", gifts.get(0).title);
        // the actors first (most received first), then the senders
        assertEquals(10002, gifts.get(0).images.get(0).userId);
        assertEquals(10003, gifts.get(0).images.get(1).userId);
        assertEquals(10001, gifts.get(0).images.get(2).userId);
        assertEquals("Crown", gifts.get(1).title);
    }

    /** The talents tab ranks today's actors by the gift coins they received; the first heads the page. */
    @Test
    public void talentsTabRanksActorsByCoinsReceived() throws Exception {
        // (the weekly test's gifts, if it ran first, give Leo 530)
        server.state.user(10001).money = 5000;
        server.state.giveGift(10001, 10003, 4, 1);
        server.state.giveGift(10001, 10004, 3, 2);
        MainBackend.signIn(server, 10001);
        LeaderboardActivity screen = Robolectric.buildActivity(LeaderboardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LeaderboardActivity.class)).setup().get();
        ((ViewPager) screen.findViewById(R.id.kk_leader_board_viewpager)).setCurrentItem(2);
        MainBackend.await(() -> talents(screen) != null && !talents(screen).getData().isEmpty());

        BaseQuickAdapter<?, ?> rest = talents(screen);
        assertEquals("Zoe", ((TextView) rest.getHeaderLayout().findViewById(R.id.kk_item_top_head_name)).getText().toString());
        assertEquals(10004, ((RoomNode) rest.getData().get(0)).userId);
    }

    /** The ranking list of the talents tab's first (daily) page. */
    private static BaseQuickAdapter<?, ?> talents(LeaderboardActivity screen) {
        ViewPager tabs = screen.findViewById(R.id.kk_leader_board_viewpager);
        Fragment page = ((LeaderboardPagerAdapter) tabs.getAdapter()).getItem(2);
        View list = page.getView() == null ? null : page.getView().findViewById(R.id.kk_frag_recyclerview);
        return list == null ? null : (BaseQuickAdapter<?, ?>) ((RecyclerView) list).getAdapter();
    }
}
