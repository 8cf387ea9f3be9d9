package com.galmeto.meshow.im.conversation2;

import static org.junit.Assert.assertEquals;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.okhttp.bean.GroupPrestigeBean;
import com.galmeto.kkcommon.okhttp.bean.GroupRankBean;
import com.galmeto.kkcommon.okhttp.bean.RankBannersBean;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.meshow.main.MainBackend;
import server.BackendServer;

/**
 * The group honour board: groups ranked by the server, page by page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class, instrumentedPackages = "com.galmeto.meshow.im.conversation2")
public class GroupRankPresenterTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RoomEnterTest.server();
    }

    @Test
    public void loadsTheBoardAndTheNextPage() throws Exception {
        CallbackRegistry.init();
        server.state.group(7, "Night Owls").members.add(10002L);
        server.state.group(8, "Early Birds").members.addAll(java.util.Arrays.asList(10003L, 10004L));
        MainBackend.signIn(server, 10001);

        List<String> events = new ArrayList<>();
        GroupRankPresenter presenter = new GroupRankPresenter(RuntimeEnvironment.getApplication());
        presenter.setListener(new GroupRankPresenter.GroupRankCallback() {
            @Override
            public void onBannersLoaded(RankBannersBean bean) {
            }

            @Override
            public void onRankLoaded(boolean loadMore, GroupRankBean bean) {
                List<String> names = new ArrayList<>();
                for (GroupRankBean.GroupRank g : bean.groupRank) {
                    names.add(g.name);
                }
                events.add((loadMore ? "more " : "first ") + names);
            }

            @Override
            public void onRankError(boolean loadMore, long code, String msg) {
                events.add("error " + code);
            }

            @Override
            public void onError(long code, String msg) {
            }

            @Override
            public void onPrestigeLoaded(GroupPrestigeBean bean) {
            }

            @Override
            public void onPrestigeError(long code, String msg) {
            }
        });
        presenter.refresh(false);
        await(events, 1);
        presenter.refresh(true);
        await(events, 2);

        assertEquals("[first [Early Birds, Night Owls], more []]", events.toString());
    }

    private static void await(List<String> events, int size) throws InterruptedException {
        for (int i = 0; i < 600 && events.size() < size; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }
}
