package com.galmeto.meshow.main.recommend;

import static com.galmeto.meshow.main.MeTab.await;
import static com.galmeto.meshow.main.MeTab.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.MeTab;
import com.galmeto.sktv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.LinkedHashSet;

/** People: after sign-up the recommended actors not yet followed are offered; the checked ones are followed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class RecommendFollowsActivityTest {
    @BeforeClass
    public static void startServer() throws Exception {
        MeTab.start();
    }

    @Test
    public void checkedActorsAreFollowed() {
        // the app opens the screen only after a sign-up (RegSuccessActivity, RegisterSuccess): a new user, not on air
        long me = server.state.newUser("User").id;
        MeTab.signIn(me);
        RecommendFollowsActivity screen = MeTab.open(RecommendFollowsActivity.class, MeTab.intent(RecommendFollowsActivity.class));
        RecyclerView rows = screen.findViewById(R.id.kk_rec_follows_recyclerView);
        RecommendFollowsAdapter tiles = (RecommendFollowsAdapter) rows.getAdapter();
        // The request names no user: the rooms on air are offered (title row, then Mia, Leo, Zoe, Kai), not the new user.
        await(() -> tiles.getData().size() == 5);
        assertEquals("Zoe", tiles.getData().get(3).nickname);
        assertTrue(tiles.getData().stream().noneMatch(tile -> tile.roomId == me));
        // Mia's and Kai's tiles are unchecked; the others stay checked as every tile starts.
        MeTab.row(rows, 1, R.id.kk_item_rec_follows_item).performClick();
        MeTab.row(rows, 4, R.id.kk_item_rec_follows_item).performClick();
        screen.findViewById(R.id.kk_rec_follows_confirm_btn).performClick();
        await(() -> server.state.user(me).follows.size() == 2);
        assertEquals(new LinkedHashSet<>(Arrays.asList(10002L, 10003L)), server.state.user(me).follows);
        await(() -> screen.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
