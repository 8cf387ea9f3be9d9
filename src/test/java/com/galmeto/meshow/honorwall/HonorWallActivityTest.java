package com.galmeto.meshow.honorwall;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.meshow.AppLaunch;
import com.galmeto.meshow.room.struct.GetHonorWallListV2;
import com.galmeto.sktv.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import server.BackendServer;

/** The honor wall's weekly records: each gift's biggest single send this week. */
@RunWith(RobolectricTestRunner.class)
public class HonorWallActivityTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("kk.server", server.baseUrl);
        System.setProperty("kk.im.sdkappid", "1");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void eachGiftsBiggestSendOfTheWeekIsItsRecord() throws Exception {
        AppLaunch.done();
        server.state.user(10003).money = 1000;
        server.state.user(10004).money = 1000;
        server.state.giveGift(10003, 10001, 1, 3);
        server.state.giveGift(10004, 10002, 1, 5);
        server.state.giveGift(10003, 10002, 2, 1);
        CommonSetting.getInstance().setCurrentUserId(10003);
        CommonSetting.getInstance().setToken(server.state.signIn(10003));

        Activity wall = Robolectric.buildActivity(HonorWallActivity.class).setup().get();
        BaseQuickAdapter<?, ?> records = null;
        for (int i = 0; i < 100 && (records == null || records.getData().size() < 2); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            RecyclerView list = wall.findViewById(R.id.kk_sk_record_recycler_view);
            records = list == null ? null : (BaseQuickAdapter<?, ?>) list.getAdapter();
        }
        GetHonorWallListV2.HonorWallListBean rose = (GetHonorWallListV2.HonorWallListBean) records.getData().get(0);
        assertEquals("Rose", rose.giftName);
        assertEquals(5, rose.totalCount);
        assertEquals("Leo", rose.dNickname);
        assertEquals(2, records.getData().size());
    }
}
