package com.galmeto.meshow.treasure.view;

import static com.galmeto.meshow.main.MainBackend.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.meshow.FeatureBackend;
import com.galmeto.meshow.room.struct.RewardListBean;
import com.galmeto.sktv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Treasures: the newest first with their joiners, a treasure's page from the list, and joining it there. */
@RunWith(RobolectricTestRunner.class)
public class TreasureActivityTest extends FeatureBackend {
    @Test
    public void theNewestTreasureOpensItsPageWhereJoiningPaysItsPrice() throws Exception {
        server.state.treasure("Phone", 500, 60);
        server.state.treasure("Headphones", 100, 60).joined.add(10002L);
        signIn(10003);
        server.state.user(10003).money = 1000;
        CommonSetting.getInstance().setMoney(1000);

        Activity list = Robolectric.buildActivity(TreasureActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.kk_treasure_recyclerview);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rows.getAdapter();
        await(() -> adapter.getData().size() == 2);
        RewardListBean.RewardInfoBean newest = (RewardListBean.RewardInfoBean) adapter.getData().get(0);
        assertEquals("Headphones", newest.rewardName);
        assertEquals(1, newest.joinCount);

        adapter.getOnItemChildClickListener().onItemChildClick(adapter, list.findViewById(R.id.kk_item_treasure_rootview), 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(2, detail.getIntExtra("rewardId", 0));
        Activity page = Robolectric.buildActivity(TreasureDetailActivity.class, detail).setup().get();
        await(() -> page.findViewById(R.id.right_bt).getVisibility() == android.view.View.VISIBLE);
        assertEquals(android.view.View.VISIBLE, page.findViewById(R.id.right_bt).getVisibility());

        page.findViewById(R.id.kk_treasure_detail_pay_layout).performClick();
        await(() -> CommonSetting.getInstance().getRichLevelOrDefault() == 900);
        assertEquals(900, server.state.user(10003).money);
        assertEquals(true, server.state.treasures.get(2).joined.contains(10003L));
        // the page reloads the treasure: joined, no longer to join
        TextView pay = page.findViewById(R.id.kk_treasure_detail_pay);
        await(() -> "Joined".equals(pay.getText().toString()));
        assertEquals("Joined", pay.getText().toString());
        assertEquals(false, page.findViewById(R.id.kk_treasure_detail_pay_layout).isEnabled());
    }
}
