package com.galmeto.meshow.main.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.struct.RoomNodeWithId;
import com.galmeto.meshow.struct.MediaInfo;
import com.galmeto.sktv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class RankGiftDetailActivityTest {

    private static RoomNodeWithId node(long userId, int actorTag) {
        RoomNodeWithId n = new RoomNodeWithId();
        n.userId = userId;
        n.actorTag = actorTag;
        n.roomName = "n" + userId;
        return n;
    }

    /** The week-star row opens this screen with the gift's MediaInfo, as WeekStarRankAdapter does. */
    @Test
    public void showsTheGiftsRankList() {
        MediaInfo gift = new MediaInfo();
        gift.title = "Rose";
        gift.images = new ArrayList<>();
        gift.images.add(node(10001, 1));
        gift.images.add(node(10002, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankGiftDetailActivity.class);
        intent.putExtra("GiftRankInfo", gift);

        RankGiftDetailActivity activity = Robolectric.buildActivity(RankGiftDetailActivity.class, intent).setup().get();

        assertEquals("Rose", ((TextView) activity.findViewById(R.id.kk_title_text)).getText().toString());
        assertEquals(2, ((ListView) activity.findViewById(R.id.rank_list)).getAdapter().getCount());
    }

    @Test
    public void withoutTheGiftTheScreenCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankGiftDetailActivity.class);
        assertTrue(Robolectric.buildActivity(RankGiftDetailActivity.class, intent).setup().get().isFinishing());
    }
}
