package com.galmeto.meshow.honorwall;

import static com.galmeto.meshow.main.MainBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.kkcommon.okhttp.OkHttpManager;
import com.galmeto.meshow.ActionWebview;
import com.galmeto.meshow.FeatureBackend;
import com.galmeto.meshow.honorwall.ranking.GameRecordRankItem;
import com.galmeto.meshow.honorwall.ranking.HonorWallRankingItem;
import com.galmeto.meshow.room.struct.GetHonorWallListV2;
import com.galmeto.sktv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

import okhttp3.Dispatcher;
import server.BackendServer;

/** The honor wall's weekly records (each gift's biggest single send this week), its game records, and a gift's ranking opened from a web page. */
@RunWith(RobolectricTestRunner.class)
public class HonorWallActivityTest extends FeatureBackend {
    /** The honor wall's sends: 10003 gives 3 roses, 10004 5 roses and 10003 one gift 2; then 10003 signs in. */
    static void giftsSent() {
        server.state.user(10003).money = 1000;
        server.state.user(10004).money = 1000;
        server.state.giveGift(10003, 10001, 1, 3);
        server.state.giveGift(10004, 10002, 1, 5);
        server.state.giveGift(10003, 10002, 2, 1);
        signIn(10003);
    }

    @Test
    public void eachGiftsBiggestSendOfTheWeekIsItsRecord() throws Exception {
        giftsSent();
        Activity wall = Robolectric.buildActivity(HonorWallActivity.class).setup().get();
        BaseQuickAdapter<?, ?>[] records = new BaseQuickAdapter<?, ?>[1];
        await(() -> {
            RecyclerView list = wall.findViewById(R.id.kk_sk_record_recycler_view);
            records[0] = list == null ? null : (BaseQuickAdapter<?, ?>) list.getAdapter();
            return records[0] != null && records[0].getData().size() == 2;
        });
        GetHonorWallListV2.HonorWallListBean rose = (GetHonorWallListV2.HonorWallListBean) records[0].getData().get(0);
        assertEquals("Rose", rose.giftName);
        assertEquals(5, rose.totalCount);
        assertEquals("Leo", rose.dNickname);
        assertEquals(2, records[0].getData().size());
    }

    /** The intent a web page's call of the app's bridge, Application.startCustomActivity(class, keys, values), starts. */
    public static Intent openedByWebPage(String page, Class<?> screen, String[] keys, String[] values) throws Exception {
        ActionWebview web = Robolectric.buildActivity(ActionWebview.class, new Intent(RuntimeEnvironment.getApplication(),
                ActionWebview.class).putExtra(ActionWebview.WEB_URL, page)).setup().get();
        Object bridge = shadowOf((WebView) web.findViewById(R.id.webview)).getJavascriptInterface("Application");
        Method open = bridge.getClass().getMethod("startCustomActivity", String.class, String[].class, String[].class);
        open.setAccessible(true);
        open.invoke(bridge, screen.getName(), keys, values);
        return shadowOf(web).getNextStartedActivity();
    }

    @Test
    public void aGiftsRankingOpenedFromAWebPageListsItsBiggestSends() throws Exception {
        giftsSent();
        Intent open = openedByWebPage(server.baseUrl + "/files/wall.html", SkRecordDetailsActivity.class,
                new String[]{"giftId", "title"}, new String[]{"1", "Rose"});
        FragmentActivity ranking = (FragmentActivity) Robolectric.buildActivity(SkRecordDetailsActivity.class, open).setup().get();
        RecyclerView list = ranking.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.kk_sk_record_details_recyclerView);
        await(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() >= 2);
        HonorWallRankingItem first = (HonorWallRankingItem) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(0);
        assertEquals(5, first.mWallRankingListBean.totalCount);
    }

    @Test
    public void theGameRecordsTabListsEachPlayersBestDig() throws Exception {
        server.state.luckyPlay(10003, 10001, 5, 1, 1);
        server.state.luckyPlay(10003, 10001, 5, 2, 2);
        server.state.luckyPlay(10004, 10002, 9, 3, 1);
        signIn(10003);

        Activity wall = Robolectric.buildActivity(HonorWallActivity.class).setup().get();
        ViewPager tabs = wall.findViewById(R.id.kk_honor_wall_viewpager);
        await(() -> tabs.getAdapter() != null);
        tabs.setCurrentItem(1);
        RecyclerView[] list = new RecyclerView[1];
        await(() -> (list[0] = wall.findViewById(R.id.kk_sk_game_record_rcv)) != null
                && ((BaseQuickAdapter<?, ?>) list[0].getAdapter()).getData().size() == 2);
        GameRecordRankItem best = (GameRecordRankItem) ((BaseQuickAdapter<?, ?>) list[0].getAdapter()).getData().get(0);
        assertEquals("Kai", best.nickname);
        assertEquals(500, best.score);

        // a pull with no network: the request fails and the spinner stops
        SwipeRefreshLayout pull = wall.findViewById(R.id.kk_sk_game_record_swipe_refresh);
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        server.stop();
        try {
            pull.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
            Dispatcher calls = OkHttpManager.getInstance().getClient().dispatcher();
            await(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
            ShadowLooper.idleMainLooper();
        } finally {
            // the backend back on its address for the class's other tests
            server = BackendServer.start(java.net.URI.create(server.baseUrl).getPort());
        }
        assertFalse(pull.isRefreshing());
    }
}
