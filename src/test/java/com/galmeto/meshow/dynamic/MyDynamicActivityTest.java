package com.galmeto.meshow.dynamic;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.meshow.AppLaunch;
import com.galmeto.meshow.dynamic.adapter.DynamicNewsAdapter;
import com.galmeto.sktv.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.BackendServer;

/** My dynamics: the signed-in user's published news, newest first. */
@RunWith(RobolectricTestRunner.class)
public class MyDynamicActivityTest {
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
    public void myPublishedNewsAreListedNewestFirst() throws Exception {
        AppLaunch.done();
        server.state.publish(10001, 0, "First show tonight");
        server.state.publish(10002, 0, "Not mine");
        server.state.publish(10001, 0, "Thanks for the roses");
        CommonSetting.getInstance().setCurrentUserId(10001);
        CommonSetting.getInstance().setToken(server.state.signIn(10001));

        MyDynamicActivity mine = Robolectric.buildActivity(MyDynamicActivity.class).setup().get();
        DynamicNewsAdapter list = (DynamicNewsAdapter) ((ListView) mine.findViewById(R.id.hot_dyna_listview)).getAdapter();
        for (int i = 0; i < 50 && list.getNewsList().isEmpty(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        List<String> texts = new ArrayList<>();
        for (TaggedValue item : list.getNewsList()) {
            texts.add(((UserNews) item.value).content);
        }
        assertEquals("[Thanks for the roses, First show tonight]", texts.toString());
    }
}
