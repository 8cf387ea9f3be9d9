package com.galmeto.meshow.main.followsorfans;

import static com.galmeto.meshow.main.MeTab.await;
import static com.galmeto.meshow.main.MeTab.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.meshow.main.MeTab;
import com.galmeto.sktv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.galmeto.kkcommon.KKCommonApplication;

/** People: the "me" tab's follows and fans lists, and following a fan back from the list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class FollowsOrFansActivityTest {
    @BeforeClass
    public static void startServer() throws Exception {
        MeTab.start();
    }

    @Test
    public void followsAndFansAreListedAndAFanIsFollowedBack() {
        server.state.user(10001).follows.add(10002L);
        server.state.user(10003).follows.add(10001L);
        MeTab.signIn(10001);

        assertEquals("Leo", adapter(list(10003003)).getData().get(0).roomName);
        RecyclerView fans = list(10003004);
        assertEquals("Zoe", adapter(fans).getData().get(0).roomName);
        View follow = MeTab.row(fans, adapter(fans).getHeaderLayoutCount(), R.id.kk_item_my_people_follow);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        await(() -> server.state.user(10001).follows.contains(10003L));
        assertTrue(server.state.user(10001).follows.contains(10003L));
        // Followed back: the row is drawn again without the button.
        int row = adapter(fans).getHeaderLayoutCount();
        await(() -> MeTab.row(fans, row, R.id.kk_item_my_people_follow).getVisibility() == View.GONE);
        assertEquals(View.GONE, MeTab.row(fans, row, R.id.kk_item_my_people_follow).getVisibility());
    }

    /** Opens the list as the "me" tab's follows (10003003) or fans (10003004) count does. */
    private static RecyclerView list(int type) {
        Intent intent = MeTab.intent(FollowsOrFansActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("userId", 10001L);
        intent.putExtra("title", "People");
        FollowsOrFansActivity screen = MeTab.open(FollowsOrFansActivity.class, intent);
        RecyclerView rows = screen.findViewById(R.id.kk_follow_or_fans_recycler);
        await(() -> adapter(rows).getData().size() == 1);
        return rows;
    }

    @SuppressWarnings("unchecked")
    private static BaseQuickAdapter<RoomNode, ?> adapter(RecyclerView rows) {
        return (BaseQuickAdapter<RoomNode, ?>) rows.getAdapter();
    }
}
