package com.galmeto.meshow.room.badge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.meshow.room.R;
import com.galmeto.meshow.FeatureBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TotalBadgesDialogTest extends FeatureBackend {
    private static RecyclerView.Adapter<?> shownFor(long userId) throws InterruptedException {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        // as the room's user card opens the badge wall of a member
        TotalBadgesDialog dialog = new TotalBadgesDialog(room, new View(room));
        dialog.showForUser(userId);
        RecyclerView list = dialog.getCustomView().findViewById(R.id.kk_total_badge_rv);
        for (int i = 0; i < 3000 && list.getAdapter().getItemCount() < 2; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(dialog.isShowing());
        return list.getAdapter();
    }

    @Test
    public void theBadgeWallShowsTheMedalsTheUserEarned() throws Exception {
        server.state.awardMedal(10001, 5, "Star", true);
        server.state.awardMedal(10001, 6, "Rising", false);
        BadgeWallAdapter adapter = (BadgeWallAdapter) shownFor(10001);
        assertEquals(2, adapter.getData().size());
        assertEquals("Star", adapter.getData().get(0).name);
        assertEquals(1, adapter.getData().get(0).isWear);
    }

    @Test
    public void aUserWithoutMedalsKeepsAnEmptyWall() throws Exception {
        BadgeWallAdapter adapter = (BadgeWallAdapter) shownFor(10003);
        assertTrue(adapter.getData().isEmpty());
    }
}
