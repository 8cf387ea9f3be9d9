package com.galmeto.meshow.push.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.okhttp.bean.LiveStatBean;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkpush.push.PushUrlFetcher;
import com.galmeto.kkpush.push.StatusListener;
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

/** The summary the push room opens when a broadcast ends: its income, level progress and gift senders. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class PushFinishActivityTest {
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("kk.server", server.baseUrl);
    }

    @Test
    public void showsTheBroadcastsIncomeAndItsGiftSenders() throws Exception {
        CallbackRegistry.init2();
        CommonSetting.getInstance().setCurrentUserId(10002);
        CommonSetting.getInstance().setToken(server.state.signIn(10002));
        // Going live: the push room fetches the push address.
        boolean[] fetched = {false};
        PushUrlFetcher fetcher = new PushUrlFetcher(RuntimeEnvironment.getApplication(), 10002, new StatusListener() {
            public void onClose() { }
            public void onError2(String url) { }
            public void onFlush() { fetched[0] = true; }
            public void onReceived(long code) { }
            public void onSent(long code) { }
        });
        fetcher.requestPushUrl();
        await(() -> fetched[0]);
        // Viewers send gifts during the broadcast.
        server.state.user(10001).money = 1000;
        server.state.user(10003).money = 1000;
        server.state.giveGift(10001, 10002, 2, 3);
        server.state.giveGift(10003, 10002, 1, 1);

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
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
