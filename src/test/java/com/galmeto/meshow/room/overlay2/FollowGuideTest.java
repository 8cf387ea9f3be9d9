package com.galmeto.meshow.room.overlay2;

import android.view.View;
import android.widget.PopupWindow;

import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.RoomEnterTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import server.BackendServer;

/** GuidePopController: three minutes into a room of source 9 that the viewer doesn't follow, the follow guide (FollowGuidePop) offers the actor. */
@RunWith(RobolectricTestRunner.class)
public class FollowGuideTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RoomEnterTest.server();
    }

    @Test
    public void theFollowGuideFollowsTheActor() throws Exception {
        View room = RoomEnterTest.enter(server, 10002, 10001, 9).getView();
        RoomEnterTest.await(() -> RoomEnterTest.shows(room, "Mia"));
        ShadowLooper.idleMainLooper(180, TimeUnit.SECONDS);
        RoomEnterTest.await(() -> guide() != null && RoomEnterTest.shows(guide(), "Mia"));
        guide().findViewById(R.id.kk_room_rec_follow_rv).performClick();
        RoomEnterTest.await(() -> server.state.user(10002).follows.contains(10001L));
    }

    private static View guide() {
        PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return pop == null || !pop.isShowing() || pop.getContentView().findViewById(R.id.kk_room_rec_follow_rv) == null
                ? null : pop.getContentView();
    }
}
