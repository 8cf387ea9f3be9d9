package com.galmeto.meshow.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.sktv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Wealth levels: the explanation lists one row per level name of the app's table. */
@RunWith(RobolectricTestRunner.class)
public class WealthLevelExActivityTest {

    @Test
    public void listsEveryWealthLevel() {
        KKCommonApplication.sDebugMode = false;
        WealthLevelExActivity screen = Robolectric.buildActivity(WealthLevelExActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WealthLevelExActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        ListView levels = screen.findViewById(R.id.kk_wealth_lv_ex_listview);
        assertEquals(screen.getResources().getStringArray(R.array.wealth_level_ex_list).length,
                levels.getAdapter().getCount());
    }
}
