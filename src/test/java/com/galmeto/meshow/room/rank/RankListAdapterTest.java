package com.galmeto.meshow.room.rank;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.galmeto.meshow.room.struct.TradeRecord;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The rows of the program room's star and rich lists. */
@RunWith(RobolectricTestRunner.class)
public class RankListAdapterTest {

    @BeforeClass
    public static void imAppId() {
        System.setProperty("kk.im.sdkappid", "1"); // the IM app id MeshowApp reads
    }

    @Test
    public void aRankListThatComesBackEmptyShowsNoRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RankListAdapter adapter = new RankListAdapter(activity, 10002, 10002, 1);
        adapter.setItems(Arrays.asList(new TradeRecord(), new TradeRecord()));
        // A later reply without a list.
        adapter.setItems(null);
        assertEquals(0, adapter.getCount());
    }
}
