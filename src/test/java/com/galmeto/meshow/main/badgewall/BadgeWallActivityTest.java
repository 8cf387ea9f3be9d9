package com.galmeto.meshow.main.badgewall;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.kkcommon.okhttp.bean.AchievementMedals;
import com.galmeto.kkcommon.okhttp.bean.CustomWearMedalList;
import com.galmeto.meshow.main.MainBackend;
import com.galmeto.sktv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import server.BackendServer;

/** Badge wall: the strip shows the medals the user wears, the achievements tab every medal earned. */
@RunWith(RobolectricTestRunner.class)
public class BadgeWallActivityTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = MainBackend.start();
    }

    @Test
    public void showsWornAndEarnedMedals() throws Exception {
        server.state.awardMedal(10001, 1, "First Gift", true);
        server.state.awardMedal(10001, 2, "Night Owl", false);
        MainBackend.signIn(server, 10001);
        BadgeWallActivity screen;
        // the backend answers after the first frame has laid out the tabs' pages, as on a phone
        synchronized (server.state) {
            // as the me tab's badge wall entry opens it
            screen = Robolectric.buildActivity(BadgeWallActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), BadgeWallActivity.class)).setup().get();
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        BaseQuickAdapter<?, ?> worn = (BaseQuickAdapter<?, ?>) ((RecyclerView) screen.findViewById(R.id.kk_bw_rv)).getAdapter();
        MainBackend.await(() -> !worn.getData().isEmpty());

        assertEquals(1, worn.getData().size());
        assertEquals("First Gift", ((CustomWearMedalList) worn.getData().get(0)).name);
        RecyclerView groups = screen.findViewById(R.id.kk_bw_viewpager).findViewById(R.id.kk_achv_badge_rv);
        AchievementMedals.MedalGroupListBean group = (AchievementMedals.MedalGroupListBean)
                ((BaseQuickAdapter<?, ?>) groups.getAdapter()).getData().get(0);
        assertEquals(2, group.medalList.size());
    }

    /** The medals may answer before the first frame has laid out the tabs' pages: the achievements tab shows them. */
    @Test
    public void showsEarnedMedalsAnsweredBeforeThePages() throws Exception {
        server.state.awardMedal(10002, 3, "Top Fan", true);
        MainBackend.signIn(server, 10002);
        ActivityController<BadgeWallActivity> wall = Robolectric.buildActivity(BadgeWallActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BadgeWallActivity.class)).create();
        BaseQuickAdapter<?, ?> worn = (BaseQuickAdapter<?, ?>) ((RecyclerView) wall.get().findViewById(R.id.kk_bw_rv)).getAdapter();
        MainBackend.await(() -> !worn.getData().isEmpty());

        BadgeWallActivity screen = wall.start().resume().visible().get();
        MainBackend.await(() -> screen.findViewById(R.id.kk_achv_badge_rv) != null);
        RecyclerView groups = screen.findViewById(R.id.kk_bw_viewpager).findViewById(R.id.kk_achv_badge_rv);
        AchievementMedals.MedalGroupListBean group = (AchievementMedals.MedalGroupListBean)
                ((BaseQuickAdapter<?, ?>) groups.getAdapter()).getData().get(0);
        assertEquals("Top Fan", group.medalList.get(0).name);
    }
}
