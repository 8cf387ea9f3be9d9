package com.galmeto.meshow.im.conversation2;

import static org.junit.Assert.assertEquals;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.okhttp.bean.RecommendGroups;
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
 * Recommended groups and the join application sent from their rows.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: RetrofitManager keeps the first server address it is given.
@Config(application = KKCommonApplication.class, instrumentedPackages = "com.galmeto.meshow.im.conversation2")
public class RecommendGroupsPresenterTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RoomEnterTest.server();
    }

    @Test
    public void listsGroupsAndSendsTheJoinApplication() throws Exception {
        CallbackRegistry.init();
        server.state.group(7, "Night Owls").members.add(10002L);
        server.state.group(8, "Early Birds");
        MainBackend.signIn(server, 10001);

        List<String> events = new ArrayList<>();
        RecommendGroupsPresenter presenter = new RecommendGroupsPresenter(RuntimeEnvironment.getApplication());
        presenter.setCallback(new RecommendGroupsPresenter.RecommendGroupsCallback() {
            @Override
            public void onLoaded(boolean refresh, RecommendGroups bean) {
                for (RecommendGroups.GroupList g : bean.groupList) {
                    events.add(g.name + " " + g.memberNum + " " + g.userStatus);
                }
            }

            @Override
            public void onLoadFailed(boolean refresh, long code, String msg) {
                events.add("failed " + code);
            }

            @Override
            public void onError(long code, String msg) {
                events.add("error " + code);
            }

            @Override
            public void onJoined(RecommendGroups.GroupList child, int position) {
                events.add("applied " + child.id + " at " + position);
            }
        });
        presenter.refresh(false);
        await(events, 2);
        RecommendGroups.GroupList owls = new RecommendGroups.GroupList();
        owls.id = 7;
        presenter.joinGroup(owls, 0);
        await(events, 3);
        presenter.refresh(false);
        await(events, 5);

        assertEquals("[Night Owls 1 0, Early Birds 0 0, applied 7 at 0, Night Owls 1 1, Early Birds 0 0]",
                events.toString());
    }

    private static void await(List<String> events, int size) throws InterruptedException {
        for (int i = 0; i < 600 && events.size() < size; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }
}
