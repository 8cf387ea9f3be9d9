package com.galmeto.meshow.main.luckyShovelRank;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.kkcommon.okhttp.bean.LuckyRankInfo;
import com.galmeto.meshow.main.MainBackend;
import com.galmeto.sktv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

/** Lucky shovel ranks: today's users ranked by the shovels they used, the first on top. */
@RunWith(RobolectricTestRunner.class)
public class LuckyShovelRankActivityTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = MainBackend.start();
    }

    @Test
    public void ranksTodaysShovelUsers() throws Exception {
        server.state.luckyPlay(10004, 10001, 10, 1, 2);
        server.state.luckyPlay(10002, 10001, 30, 3, 1);
        server.state.luckyPlay(10003, 10002, 20, 2, 1);
        server.state.luckyPlay(10004, 10002, 15, 1, 1);
        MainBackend.signIn(server, 10004);
        // as the room's lucky shovel rank bar opens it
        LuckyShovelRankActivity screen = Robolectric.buildActivity(LuckyShovelRankActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LuckyShovelRankActivity.class)).setup().get();
        MainBackend.await(() -> screen.findViewById(R.id.kk_frag_recyclerview) != null);
        RecyclerView rest = screen.findViewById(R.id.kk_frag_recyclerview);
        BaseQuickAdapter<?, ?> ranks = (BaseQuickAdapter<?, ?>) rest.getAdapter();
        MainBackend.await(() -> !ranks.getData().isEmpty());

        // Leo used 30, Kai 25, Zoe 20: Leo heads the list, the rest follow
        TextView top = ranks.getHeaderLayout().findViewById(R.id.kk_item_top_head_name);
        assertEquals("Leo", top.getText().toString());
        LuckyRankInfo second = (LuckyRankInfo) ranks.getData().get(0);
        assertEquals(10004, second.userId);
        assertEquals(25, second.score);
        assertEquals("25", ((TextView) screen.findViewById(R.id.kk_bottom_item_treasure_score)).getText().toString());
    }
}
