package com.galmeto.meshow.main.leaderboard;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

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
}
