package com.galmeto.meshow.room.pkrank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.widget.PKRankBattleSituationBarIndicator;
import com.galmeto.meshow.room.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** PK rank ("battle situation"): record, reward and rule pages in a pager; back closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class PKRankPageControllerTest {

    @Test
    public void showsThreePagesAndSwitchesTabsAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // As BattleSituationPopup builds it.
        View root = LayoutInflater.from(activity).inflate(R.layout.kk_pk_rank_battle_situation_pop, null);
        final boolean[] closed = {false};
        PKRankPageController controller = new PKRankPageController(activity, root, 7L, new PKRankPageController.PKRankPageListener() {
            @Override
            public void onClose() {
                closed[0] = true;
            }

            @Override
            public void onUserClick(long uid) {
            }
        });
        controller.setUserId(7L);

        ViewPager pager = root.findViewById(R.id.main_view_page);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(activity.getString(R.string.kk_pk_rank_battle_situation_title),
                ((TextView) root.findViewById(R.id.kk_title_text)).getText().toString());
        pager.setCurrentItem(2);
        assertEquals(2, ((PKRankBattleSituationBarIndicator) root.findViewById(R.id.topbar_indicator)).getCurrentTab());
        root.findViewById(R.id.left_bt).performClick();
        assertTrue(closed[0]);
    }

    @Test
    public void recordPagingStopsAfterTheFifthPage() {
        PKRankRetryPage paging = new PKRankRetryPage(null);
        final int[] limits = {0};
        paging.setListener(() -> limits[0]++);
        paging.restart();
        for (int i = 0; i < 6; i++) {
            paging.retry();
        }
        assertEquals(1, limits[0]);
    }
}
