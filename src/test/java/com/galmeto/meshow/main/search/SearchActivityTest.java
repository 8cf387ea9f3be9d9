package com.galmeto.meshow.main.search;

import static com.galmeto.meshow.room.RoomEnterTest.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galmeto.kkcommon.config.StatisticsSwitch;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.meshow.room.sns.httpparser.SearchInterestBean;
import com.galmeto.sktv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import com.galmeto.meshow.room.RoomEnterTest;
import server.BackendServer;

/** Home: the search from the home page finds a live actor by name; the debug menu answers there too. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RoomEnterTest.server();
    }

    @Test
    public void searchFindsTheActorByName() throws Exception {
        KKCommonApplication.sDebugMode = false;
        // As the home page's search icon opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.search_edit)).setText("leo");
        screen.findViewById(R.id.search_btn).performClick();

        ListView results = screen.findViewById(R.id.search_relevant_user);
        await(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0
                && results.getAdapter().getItem(0) != null);
        SearchInterestBean found = (SearchInterestBean) results.getAdapter().getItem(0);
        assertEquals("Leo", found.nickname);
        assertEquals(10002, found.userId);
    }

    /** A debug key typed into the search runs its debug action instead of a search. */
    @Test
    public void debugKeyTogglesBetaModeWithoutSearching() {
        KKCommonApplication.sDebugMode = false;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        boolean beta = StatisticsSwitch.isTest;
        ((EditText) screen.findViewById(R.id.search_edit)).setText("kk-beta");
        screen.findViewById(R.id.search_btn).performClick();

        assertEquals(!beta, StatisticsSwitch.isTest);
        assertEquals("Beta Mode = " + !beta, ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.search_result_view).getVisibility());
    }
}
