package com.galmeto.meshow.push.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.okhttp.bean.LiveStatBean;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkpush.push.PushUrlFetcher;
import com.galmeto.kkpush.push.StatusListener;
import com.galmeto.meshow.im.MeshowIMDetailActivity;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.activity.finish.FinishRankAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import server.BackendServer;

/** The summaries of a broadcast that ended: its income, level progress, gifts and their senders. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class PushFinishActivityTest {
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("kk.server", server.baseUrl);
    }

    /** The actor goes live (the push room fetches the push address) and viewers send gifts. */
    private static void broadcastWithGifts(long actor) throws Exception {
        CallbackRegistry.init();
        onAir(server, actor);
        server.state.user(10001).money = 1000;
        server.state.user(10003).money = 1000;
        server.state.giveGift(10001, actor, 2, 3);
        server.state.giveGift(10003, actor, 1, 1);
    }

    /** The actor, signed in, goes live as the push room does: it fetches the push address, then at Go Live sends the start in its room's socket. */
    public static void onAir(BackendServer server, long actor) throws Exception {
        CommonSetting.getInstance().setCurrentUserId(actor);
        CommonSetting.getInstance().setToken(server.state.signIn(actor));
        boolean[] fetched = {false};
        PushUrlFetcher fetcher = new PushUrlFetcher(RuntimeEnvironment.getApplication(), actor, new StatusListener() {
            public void onGetSocketUrlStart() { }
            public void onGetSocketUrl(String url) { }
            public void onGetPushUrlSuccess() { fetched[0] = true; }
            public void onGetPushUrlFailed(long code) { }
            public void onGetSocketUrlFailed(long code) { }
        });
        fetcher.requestPushUrl();
        await(() -> fetched[0]);
        java.net.http.WebSocket socket = java.net.http.HttpClient.newHttpClient().newWebSocketBuilder()
                .buildAsync(java.net.URI.create(server.socketUrl + "/room/" + actor), new java.net.http.WebSocket.Listener() { }).get();
        socket.sendText("{\"MsgTag\":10010201,\"roomId\":" + actor + ",\"token\":\"" + server.state.signIn(actor) + "\"}", true).get();
        await(() -> server.state.inRoom(actor, actor));
        socket.sendText("{\"MsgTag\":10010210,\"screenType\":1,\"roomSource\":9}", true).get();
        await(() -> server.state.liveRooms().contains(actor));
    }

    @Test
    public void showsTheBroadcastsIncomeAndItsGiftSenders() throws Exception {
        broadcastWithGifts(10002);

        // The push room opens the summary by name as it finishes.
        PushFinishActivity screen = Robolectric.buildActivity(PushFinishActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PushFinishActivity.class)).setup().get();
        RecyclerView rankList = screen.findViewById(R.id.kk_push_finish_rank_rv);
        await(() -> rankList.getAdapter().getItemCount() > 0);

        FinishRankAdapter rank = (FinishRankAdapter) rankList.getAdapter();
        assertEquals(2, rank.getItemCount());
        LiveStatBean.GiftRank top = rank.getItem(0);
        assertEquals("Mia", top.nickname);
        assertEquals(150, top.score);
        assertEquals(1, top.isFirstSend);
        assertEquals("Zoe", rank.getItem(1).nickname);
        // 160 coins earned of the 1000 of a level step.
        assertEquals(screen.getString(R.string.kk_push_finish_xp, "840"),
                ((TextView) screen.findViewById(R.id.kk_push_finish_xp)).getText().toString());

        // laid out as a frame does: the summary's cells (duration, viewers, income, ...) and the senders' rows
        RecyclerView cells = screen.findViewById(R.id.kk_push_finish_data_rv);
        for (RecyclerView list : new RecyclerView[] {cells, rankList}) {
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 1280);
        }
        assertEquals("1min", value(cells, 0, R.id.kk_finish_data_value));
        assertEquals("160", value(cells, 2, R.id.kk_finish_data_value));
        assertEquals("Mia", value(rankList, 0, R.id.kk_finish_rank_name));
        assertEquals("150", value(rankList, 0, R.id.kk_finish_rank_gem));
        // a sender's chat button opens the chat with that sender
        rankList.getChildAt(1).findViewById(R.id.kk_finish_rank_im).performClick();
        assertEquals(MeshowIMDetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** The text of the view with that id in the laid-out list's row. */
    public static String value(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void liveStatsShowTheBroadcastsGiftsAndCoins() throws Exception {
        broadcastWithGifts(10004);

        LiveFinishActivity screen = Robolectric.buildActivity(LiveFinishActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveFinishActivity.class).putExtra("user_id", 10004L))
                .setup().get();
        TextView gifts = screen.findViewById(R.id.live_finish_gift_count);
        await(() -> "4".equals(gifts.getText().toString()));

        assertEquals("4", gifts.getText().toString());
        assertEquals("160", ((TextView) screen.findViewById(R.id.live_finish_xiubi_count)).getText().toString());
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
