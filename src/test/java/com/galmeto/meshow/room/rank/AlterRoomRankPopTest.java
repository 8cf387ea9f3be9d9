package com.galmeto.meshow.room.rank;

import android.app.Activity;
import android.view.View;

import com.galmeto.meshow.room.rank.fans.RankPopupTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The program room's rank window: star and rich lists of the room's givers. */
@RunWith(RobolectricTestRunner.class)
public class AlterRoomRankPopTest {

    @BeforeClass
    public static void imAppId() {
        System.setProperty("kk.im.sdkappid", "1"); // the IM app id MeshowApp reads
    }

    @Test
    public void aNewActorBeforeTheWindowIsShownIsTakenWithoutCrashing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = activity.findViewById(android.R.id.content);
        // As ProgramRankPopup.showBlackList builds the window and then passes the current actor.
        AlterRoomRankPop pop = new AlterRoomRankPop(activity, anchor, null, 10002, RankPopupTest.NO_PANEL, null);
        pop.updateRoomId(10003);
    }
}
