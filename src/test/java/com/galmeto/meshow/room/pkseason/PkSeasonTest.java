package com.galmeto.meshow.room.pkseason;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.galmeto.kkcommon.BitFlags;
import com.galmeto.kkcommon.struct.PKSeasonActorHistoryItemBean;
import com.galmeto.kkcommon.struct.PKSeasonHistoryItemBean;
import com.galmeto.kkcommon.struct.PKSeasonRankItemInfo;
import com.galmeto.kkpush.activity.GoLiveTest;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.RoomPkTest;
import com.galmeto.meshow.room.date.DateRoomTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import server.BackendServer;

/** The PK season as an actor's broadcast shows it: its place on the ladder, and the season's page. */
@RunWith(RobolectricTestRunner.class)
public class PkSeasonTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(0);
        GoLiveTest.server = server;
        System.setProperty("kk.server", server.baseUrl);
    }

    @Test
    public void theWinnersBroadcastShowsItsSeasonPlaceAndPage() throws Exception {
        RoomPkTest.pk(server, 10002, 10004, 10001).close(); // Kai wins a PK against Leo
        View push = GoLiveTest.live(10004, BitFlags.secondFlagTypeOne, 9, 0).getView();

        // the season entrance: first of the season, 3 points (a win)
        DateRoomTest.await(() -> push.findViewById(R.id.room_entrance_integral_tv) != null);
        assertEquals("No.1", ((TextView) push.findViewById(R.id.room_entrance_integral_tv)).getText().toString());
        assertEquals("3/3", ((TextView) push.findViewById(R.id.room_entrance_integral_for_next)).getText().toString());
        // its movie (roomImg) played, the entrance turns to that info side
        View info = push.findViewById(R.id.pk_season_entrance_info_rl);
        DateRoomTest.await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return info.isShown();
        });

        // a tap opens the season's page: the season, and the actor's place in it
        push.findViewById(R.id.pk_season_room_entrance_root).performClick();
        ViewGroup page = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        DateRoomTest.await(() -> "Season 1".equals(text(page, 1)) && text(page, 4).endsWith("No.1"));
        assertTrue(text(page, 4).startsWith("Kai"));

        // its record button lists the seasons with their best actors
        ((ViewGroup) page.getChildAt(5)).getChildAt(1).performClick();
        BaseQuickAdapter<PKSeasonHistoryItemBean, ?> seasons = rows(R.id.pk_season_history_rcv);
        RecyclerView seasonsList = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pk_season_history_rcv);
        seasonsList.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        seasonsList.layout(0, 0, 720, 1280);
        assertEquals(10004, seasons.getData().get(0).list.get(0).userId);

        // the season's arrow in the record opens the season's ranking, the winner first
        seasonsList.getChildAt(0).findViewById(R.id.season_history_right_arrow).performClick();
        BaseQuickAdapter<PKSeasonRankItemInfo, ?> ranking = rows(R.id.pk_season_rank_rcv);
        assertEquals("Kai", ranking.getData().get(0).nickname);
        assertEquals(3, ranking.getData().get(0).integral);

        // and its actor line the actor's record: one PK, won
        page.getChildAt(4).performClick();
        BaseQuickAdapter<PKSeasonActorHistoryItemBean, ?> record = rows(R.id.pk_season_actor_history_rcv);
        assertEquals(1, record.getData().get(0).winningTime);
        assertEquals(100, record.getData().get(0).winningRate);
        // with its season's dates, as the seasons' record shows them
        RecyclerView recordList = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pk_season_actor_history_rcv);
        recordList.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        recordList.layout(0, 0, 720, 1280);
        String range = ((TextView) seasonsList.getChildAt(0).findViewById(R.id.season_time_range_tv)).getText().toString();
        assertFalse(range.contains("1970"));
        assertEquals(range, ((TextView) recordList.getChildAt(0).findViewById(R.id.season_time_range_tv)).getText().toString());
    }

    /** The rows of the list in the latest popup, once it has one. */
    private static <T> BaseQuickAdapter<T, ?> rows(int listId) throws InterruptedException {
        RecyclerView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(listId);
        BaseQuickAdapter<T, ?> rows = (BaseQuickAdapter<T, ?>) list.getAdapter();
        DateRoomTest.await(() -> !rows.getData().isEmpty());
        return rows;
    }

    private static String text(ViewGroup page, int line) {
        return ((TextView) page.getChildAt(line)).getText().toString();
    }
}
