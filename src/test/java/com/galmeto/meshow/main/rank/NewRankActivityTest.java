package com.galmeto.meshow.main.rank;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.struct.RoomNodeWithId;
import com.galmeto.meshow.dynamic.adapter.LoadMoreAdapter;
import com.galmeto.meshow.main.MainBackend;
import com.galmeto.meshow.struct.MediaInfo;
import com.galmeto.sktv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import server.BackendServer;

/** Week stars: this week's gifts rank on the first page; last week's page has none of them. */
@RunWith(RobolectricTestRunner.class)
public class NewRankActivityTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = MainBackend.start();
    }

    @Test
    public void thisWeeksGiftsAreNotLastWeeks() throws Exception {
        server.state.user(10001).money = 100;
        server.state.giveGift(10001, 10002, 2, 1);
        MainBackend.signIn(server, 10001);
        NewRankActivity screen = Robolectric.buildActivity(NewRankActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewRankActivity.class)).setup().get();
        ListView thisWeek = screen.findViewById(R.id.kk_rank_listView);
        LoadMoreAdapter<?> gifts = (LoadMoreAdapter<?>) thisWeek.getAdapter();
        MainBackend.await(() -> !gifts.getItems().isEmpty());
        assertEquals("Heart", ((MediaInfo) ((RankItem) gifts.getItems().get(0)).data).title);

        ViewPager pages = screen.findViewById(R.id.kk_new_rank_viewpager);
        pages.setCurrentItem(1);
        View lastWeek = pages.getChildAt(1);
        MainBackend.await(() -> lastWeek.findViewById(R.id.kk_rank_none_data_text).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, lastWeek.findViewById(R.id.kk_rank_none_data_text).getVisibility());
    }

    /** A row that showed a gift nobody has sent yet, reused for a gift with a sender, shows that sender. */
    @Test
    public void reusedRowShowsTheNextGiftsSender() throws Exception {
        MainBackend.signIn(server, 10001);
        NewRankActivity screen = Robolectric.buildActivity(NewRankActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewRankActivity.class)).setup().get();
        ListView list = screen.findViewById(R.id.kk_rank_listView);
        MediaInfo unsent = new MediaInfo(), sent = new MediaInfo();
        unsent.images = new ArrayList<>();
        sent.images = new ArrayList<>();
        RoomNodeWithId sender = new RoomNodeWithId();
        sender.userId = 10002;
        sent.images.add(sender);
        WeekStarRankAdapter rows = new WeekStarRankAdapter(screen, 0, 0);
        rows.setData(Arrays.asList(new RankItem(unsent, 0), new RankItem(sent, 0)), 2);
        rows.getCount();
        View row = rows.getView(1, rows.getView(0, null, list), list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.kk_week_star_rank_iv_avator2).getVisibility());
    }
}
