package com.galmeto.meshow.room.rank.fans;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.okhttp.bean.FansRankingListV2;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.fansrank.FansRankAdapter;
import com.galmeto.meshow.room.overlay2.PanelCallback;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/** The room's fans rank: the actor's givers by the coins they gave, the top giver first. */
@RunWith(RobolectricTestRunner.class)
public class RankPopupTest {
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("kk.server", server.baseUrl);
    }

    @Test
    public void listsTheActorsFansByCoinsGiven() throws Exception {
        CommonSetting.getInstance().setCurrentUserId(10003);
        CommonSetting.getInstance().setToken(server.state.signIn(10003));
        server.state.user(10001).money = 1000;
        server.state.user(10003).money = 1000;
        server.state.giveGift(10001, 10002, 1, 2);
        server.state.giveGift(10003, 10002, 2, 1);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // As RoomPopLayout opens it from the room's rank entrance.
        RankPopup popup = new RankPopup(activity, NO_PANEL);
        popup.show(activity.findViewById(android.R.id.content), 10002);

        View page = popup.getContentView();
        await(() -> {
            RecyclerView rv = page.findViewById(R.id.kk_room_new_rank_page_rv);
            return rv != null && rv.getAdapter().getItemCount() == 2;
        });
        RecyclerView list = page.findViewById(R.id.kk_room_new_rank_page_rv);
        FansRankingListV2.FansListBean top = ((FansRankAdapter) list.getAdapter()).getData().get(0);
        assertEquals("Zoe", top.nickname);
        assertEquals(50, top.contribution);
        assertEquals(activity.getString(R.string.kk_Total_, "70"),
                ((TextView) page.findViewById(R.id.kk_room_new_rank_page_total)).getText().toString());
    }

    @Test
    public void aRefreshThatFindsNoFansEmptiesTheList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View pageView = LayoutInflater.from(activity).inflate(R.layout.kk_room_new_rank_page, null);
        FansListPage page = new FansListPage(activity, pageView);
        FansRankingListV2 reply = new FansRankingListV2();
        reply.totalCount = 50;
        reply.fansList = new ArrayList<>();
        FansRankingListV2.FansListBean fan = reply.new FansListBean();
        fan.nickname = "Zoe";
        fan.contribution = 50;
        reply.fansList.add(fan);
        page.showFans(reply);

        // Pull-to-refresh, and the ranking now has no fans.
        page.showEmpty(false);
        RecyclerView list = pageView.findViewById(R.id.kk_room_new_rank_page_rv);
        assertEquals(0, ((FansRankAdapter) list.getAdapter()).getData().size());
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** A room panel callback that does nothing, for the rank windows that these tests open alone. */
    public static final PanelCallback NO_PANEL = new PanelCallback() {
        public void onOpen() { }
        public void onClose() { }
        public void start() { }
        public void setState(int state) { }
        public void setRoomId(long roomId) { }
        public void refresh() { }
    };
}
