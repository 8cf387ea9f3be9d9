package com.galmeto.meshow.room.UI.vert.mgr.hourRank;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.galmeto.kkcommon.BitFlags;
import com.galmeto.kkpush.activity.GoLiveTest;
import com.galmeto.meshow.room.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The hour rank's praise: the last period's top one is praised from the entrance, and the first praise is rewarded (HourRankCongratsPop). */
@RunWith(RobolectricTestRunner.class)
public class HourRankPraiseTest {

    @Test
    public void praisingTheLastTopOneShowsTheReward() throws Exception {
        Fragment pushed = GoLiveTest.live(10002, BitFlags.secondFlagTypeOne, 9, 0);
        long period = 5000; // a short rank period, so the gift below is the last period's when the top one is asked
        GoLiveTest.server.state.hourMillis = period;
        GoLiveTest.server.state.user(10003).money = 1000;
        GoLiveTest.server.state.giveGift(10003, 10002, 2, 1);
        Thread.sleep(period - System.currentTimeMillis() % period + 50);
        // the top one is asked a second after the live room loads
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        HourRankEntranceView entrance = pushed.getView().findViewById(R.id.hour_rank_entrance_v);
        for (int i = 0; i < 600 && entrance.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        entrance.getChildAt(4).performClick(); // the praise count
        for (int i = 0; i < 600 && !rewarded(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(rewarded());
    }

    private static boolean rewarded() {
        java.util.List<View> windows = org.robolectric.util.ReflectionHelpers.callInstanceMethod(
                android.view.WindowManagerGlobal.getInstance(), "getWindowViews");
        return windows.stream().anyMatch(w -> w.findViewById(R.id.congrats_content_v) != null && w.findViewById(R.id.congrats_content_v).isShown());
    }
}
