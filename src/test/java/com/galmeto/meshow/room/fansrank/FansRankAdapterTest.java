package com.galmeto.meshow.room.fansrank;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.meshow.room.R;
import com.galmeto.kkcommon.okhttp.bean.FansRankingListV2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FansRankAdapterTest {

    @BeforeClass
    public static void imAppId() {
        System.setProperty("kk.im.sdkappid", "1"); // the IM app id MeshowApp reads
    }

    private static FansRankingListV2.FansListBean fan(String name, long contribution) {
        FansRankingListV2.FansListBean f = new FansRankingListV2().new FansListBean();
        f.nickname = name;
        f.contribution = contribution;
        f.richLevel = 2;
        return f;
    }

    @Test
    public void theFansRankShowsEachFanWithTheirContribution() {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(room);
        list.setLayoutManager(new LinearLayoutManager(room));
        // as the room's fans list page fills it from the fans ranking reply
        FansRankAdapter adapter = new FansRankAdapter(0);
        list.setAdapter(adapter);
        List<FansRankingListV2.FansListBean> fans = new ArrayList<>();
        fans.add(fan("Leo", 1200));
        fans.add(fan("Zoe", 0));
        adapter.setNewData(fans);

        BaseViewHolder first = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(first, 0);
        assertEquals("Leo", ((TextView) first.getView(R.id.kk_item_room_rank_name)).getText().toString());
        assertEquals(com.galmeto.kkcommon.util.AppUtils.formatCount(1200), ((TextView) first.getView(R.id.kk_item_room_rank_values)).getText().toString());
        BaseViewHolder second = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(second, 1);
        // no contribution yet shows a plain 0
        assertEquals("0", ((TextView) second.getView(R.id.kk_item_room_rank_values)).getText().toString());
    }
}
