package com.galmeto.meshow.main.search;

import static com.galmeto.meshow.room.RoomEnterTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galmeto.kkcommon.config.StatisticsSwitch;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.meshow.room.sns.httpparser.SearchInterestBean;
import com.galmeto.sktv.R;

import org.java_websocket.client.WebSocketClient;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;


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

    @Test
    public void theSecondPageOfResultsDoesNotRepeatTheFirst() throws Exception {
        KKCommonApplication.sDebugMode = false;
        // 21 rooms on air named Star: a page of 20 (pageNum 1), and one more on page 2
        List<WebSocketClient> actors = onAir("Star", 21);
        ListView results = searchFirstPage("star").findViewById(R.id.search_relevant_user);

        // dragged to its bottom, the list asks the next page
        results.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 1080, 1920);
        long t = SystemClock.uptimeMillis();
        results.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 540, 1800, 0));
        for (int y = 1700; y >= 0; y -= 100) {
            results.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, 540, y, 0));
        }
        results.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 540, 0, 0));
        await(() -> results.getFooterViewsCount() == 0); // the last page came
        Set<Long> shown = new HashSet<>();
        for (int i = 0; i < results.getCount(); i++) {
            shown.add(((SearchInterestBean) results.getItemAtPosition(i)).userId);
        }
        assertEquals("21 rows, 21 rooms", results.getCount() + " rows, " + shown.size() + " rooms");
        for (WebSocketClient actor : actors) {
            actor.closeBlocking();
        }
    }

    /** The loading footer under the first page of results is no result: tapping it opens nothing. */
    @Test
    public void tappingTheLoadingFooterOpensNothing() throws Exception {
        KKCommonApplication.sDebugMode = false;
        List<WebSocketClient> actors = onAir("Nova", 21);
        SearchActivity screen = searchFirstPage("nova");
        ListView results = screen.findViewById(R.id.search_relevant_user);

        results.performItemClick(results.getAdapter().getView(20, null, results), 20, 0);
        assertNull(shadowOf(screen).getNextStartedActivity());
        for (WebSocketClient actor : actors) {
            actor.closeBlocking();
        }
    }

    /** The search screen after the keyword's search, once it shows a first page of 20 rows and the loading footer. */
    private static SearchActivity searchFirstPage(String keyword) throws Exception {
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup().get();
        ((EditText) screen.findViewById(R.id.search_edit)).setText(keyword);
        screen.findViewById(R.id.search_btn).performClick();
        ListView results = screen.findViewById(R.id.search_relevant_user);
        await(() -> results.getCount() == 21);
        return screen;
    }

    /** Rooms on air named NAME 0, NAME 1 and on, as their actors' sockets start the live; the sockets are returned. */
    private static List<WebSocketClient> onAir(String name, int count) throws Exception {
        List<WebSocketClient> actors = new ArrayList<>();
        List<Long> rooms = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            rooms.add(server.state.newUser(name + " " + i).id);
            actors.add(RoomEnterTest.viewer(server, rooms.get(i), rooms.get(i)));
            actors.get(i).send("{\"MsgTag\":10010210}");
        }
        await(() -> server.state.liveRooms().containsAll(rooms));
        return actors;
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
