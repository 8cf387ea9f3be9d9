package com.galmeto.meshow.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.meshow.AppLaunch;
import com.galmeto.meshow.discovery.DynamicPublishHistoryActivity;
import com.galmeto.meshow.discovery.DynamicPublishManager;
import com.galmeto.meshow.dynamic.adapter.DynamicNewsAdapter;
import com.galmeto.sktv.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.meshow.main.MainBackend;
import server.BackendServer;

/** A group's news as its home page opens them, with their pictures; leaving the screen leaves the app's publishing running. */
@RunWith(RobolectricTestRunner.class)
public class GroupDynamicActivityTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RoomEnterTest.server();
        server.state.group(7, "Night Owls").members.add(10001L);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void theGroupsNewsAreListedNewestFirst() throws Exception {
        AppLaunch.done();
        MainBackend.signIn(server, 10001);
        server.state.publish(10001, 7, "Welcome, owls");
        server.state.publish(10002, 8, "Another group");
        server.state.publish(10002, 7, "Tonight at ten");
        DynamicPublishManager publishing = DynamicPublishManager.getInstance();

        ActivityController<GroupDynamicActivity> screen = Robolectric.buildActivity(GroupDynamicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupDynamicActivity.class)
                        .putExtra("groupId", 7L).putExtra("isJoin", true)).setup();
        DynamicNewsAdapter list = (DynamicNewsAdapter) ((ListView) screen.get().findViewById(R.id.kk_group_dynamic_lv)).getAdapter();
        for (int i = 0; i < 600 && list.getNewsList().size() < 2; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("Tonight at ten", ((UserNews) list.getNewsList().get(0).value).content);
        assertEquals(2, list.getNewsList().size());

        screen.pause().stop().destroy();
        assertSame(publishing, DynamicPublishManager.getInstance());
    }

    @Test
    public void anotherMembersPicturePostShowsItsPicture() throws Exception {
        AppLaunch.done();
        MainBackend.signIn(server, 10001);
        server.state.group(9, "Owl Watch").members.add(10001L);
        server.state.publish(10002, 9, "Owls at dusk").picture = "/files/owls.png";

        ActivityController<GroupDynamicActivity> screen = Robolectric.buildActivity(GroupDynamicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupDynamicActivity.class)
                        .putExtra("groupId", 9L).putExtra("isJoin", true)).setup();
        DynamicNewsAdapter list = (DynamicNewsAdapter) ((ListView) screen.get().findViewById(R.id.kk_group_dynamic_lv)).getAdapter();
        MainBackend.await(() -> list.getNewsList().size() == 1);
        UserNews owls = (UserNews) list.getNewsList().get(0).value;
        // the picture's address as the other news lists give it (their pathPrefix joined)
        assertEquals(server.baseUrl + "/files/owls.png", owls.picArray.get(0).imageUrl_400);
    }

    @Test
    public void tappingTheUploadBarOpensThePublishHistory() throws Exception {
        AppLaunch.done();
        MainBackend.signIn(server, 10001);
        GroupDynamicActivity screen = Robolectric.buildActivity(GroupDynamicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupDynamicActivity.class)
                        .putExtra("groupId", 7L).putExtra("isJoin", true)).setup().get();
        ((View) screen.findViewById(R.id.progress).getParent()).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DynamicPublishHistoryActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
    }
}
