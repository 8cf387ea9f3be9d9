package com.galmeto.meshow.main.homeFrag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.meshow.ActionWebview;
import com.galmeto.meshow.main.LoadingNew;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.MainBackend;
import com.galmeto.meshow.main.country.SwitchCountryActivity;
import com.galmeto.meshow.main.homeFrag.adapter.HomeListAdapter;
import com.galmeto.meshow.main.homeFrag.channel.OfficialRecActivity;
import com.galmeto.sktv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.BackendServer;

/** Home feeds: every channel of the live tab lists the rooms on air; the region switch narrows the popular tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedsTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = MainBackend.start();
    }

    private static ViewPager channels(MainActivity main) throws InterruptedException {
        ViewPager pager = main.getSupportFragmentManager().findFragmentByTag("live").getView().findViewById(R.id.viewPager);
        MainBackend.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        return pager;
    }

    /** The rooms a channel tab shows, once it has loaded them. */
    private static int rooms(ViewPager pager, int tab, int expected) throws InterruptedException {
        pager.setCurrentItem(tab);
        Fragment f = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab);
        MainBackend.await(() -> f.getView() != null);
        HomeListAdapter list = (HomeListAdapter) ((ListView) f.getView().findViewById(R.id.channel_list_view)).getAdapter();
        MainBackend.await(() -> list.getLoadedCount() == expected);
        return list.getLoadedCount();
    }

    private static MainActivity main() {
        MainBackend.signIn(server, 10001);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("from", LoadingNew.class.getSimpleName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void everyChannelListsTheRoomsOnAir() throws Exception {
        ViewPager pager = channels(main());
        int onAir = server.state.liveRooms().size();
        // popular, discovery, a plain channel and recommend
        for (int tab = 0; tab < pager.getAdapter().getCount(); tab++) {
            assertEquals(pager.getAdapter().getPageTitle(tab).toString(), onAir, rooms(pager, tab, onAir));
        }
    }

    /** The discovery tab shows the backend's video news (51060805). */
    @Test
    public void discoveryShowsTheVideoNews() throws Exception {
        server.state.publish(10003, 0, "my clip").video = "/files/clip.mp4";
        ViewPager pager = channels(main());
        int onAir = server.state.liveRooms().size();
        rooms(pager, 1, onAir);
        ListView discovery = list(pager, 1);
        MainBackend.await(() -> showing(discovery, R.id.kk_cool_video_name, "Zoe"));
        assertTrue(showing(discovery, R.id.kk_cool_video_name, "Zoe"));
    }

    /** The popular tab's super-hot strip shows the actor and the sender of a room on the backend's list (51060612). */
    @Test
    public void popularShowsTheSuperHotStrip() throws Exception {
        server.state.superHot(10004, 10002, 3, 66, 600);
        ViewPager pager = channels(main());
        rooms(pager, 0, server.state.liveRooms().size());
        ListView popular = list(pager, 0);
        MainBackend.await(() -> showing(popular, R.id.kk_item_super_hot_talent_name, "Kai"));
        assertTrue(showing(popular, R.id.kk_item_super_hot_user_name, "Leo"));
    }

    /** The popular tab's super-hot strip goes once the times of all its three rooms have run out. */
    @Test
    public void superHotStripGoesWhenItsRoomsRunOut() throws Exception {
        for (long actor = 10002; actor <= 10004; actor++) {
            server.state.superHot(actor, 10002, 3, 66, 60);
        }
        ViewPager pager = channels(main());
        rooms(pager, 0, server.state.liveRooms().size());
        ListView popular = list(pager, 0);
        MainBackend.await(() -> showing(popular, R.id.kk_item_super_hot_talent_name, "Kai"));
        assertTrue(superHotRow(popular));
        // the strip's countdowns run on the main looper's clock
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertFalse(superHotRow(popular));
    }

    private static boolean superHotRow(ListView list) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == 7) {
                return true;
            }
        }
        return false;
    }

    /** The popular tab's banner strip shows the channel's banners on the backend (50002002); a tap opens the banner's page. */
    @Test
    public void popularShowsItsBannersAndOpensOne() throws Exception {
        server.state.banners.computeIfAbsent(1275, k -> new java.util.LinkedHashMap<>()).put(7L, "Tonight on air");
        MainActivity main = main();
        ViewPager pager = channels(main);
        rooms(pager, 0, server.state.liveRooms().size());
        ListView popular = list(pager, 0);
        MainBackend.await(() -> banner(popular) != null);
        ViewPager strip = banner(popular);
        assertEquals(1, strip.getAdapter().getCount());
        View page = strip.getChildAt(0);
        assertTrue(page.isShown());
        MainBackend.awaitTapThrottle();
        page.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ActionWebview.class.getName(), opened.getComponent().getClassName());
        assertEquals(server.baseUrl + "/files/banner7.html", opened.getStringExtra("url"));
    }

    /** The banner strip's pages as the list lays it out, once it has some. */
    private static ViewPager banner(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> found = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), R.id.kk_home_banner_b_vp, found);
        }
        return found.stream().map(v -> (ViewPager) v).filter(v -> v.getAdapter() != null && v.getChildCount() > 0).findFirst().orElse(null);
    }

    private static ListView list(ViewPager pager, int tab) {
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.channel_list_view);
    }

    /** Whether a row the list shows holds the text in a view of that id. */
    private static boolean showing(ListView list, int id, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> found = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), id, found);
        }
        return found.stream().anyMatch(v -> v.isShown() && ((TextView) v).getText().toString().equals(text));
    }

    private static void collect(View v, int id, List<View> found) {
        if (v.getId() == id) {
            found.add(v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), id, found);
            }
        }
    }

    /** The recommend tab draws its rows: the featured rooms' strip with one entry a room, and the rooms below. */
    @Test
    public void recommendChannelListsItsRows() throws Exception {
        ViewPager pager = channels(main());
        int tab = 0;
        while (!"Recommend".equals(pager.getAdapter().getPageTitle(tab).toString())) tab++;
        int onAir = server.state.liveRooms().size();
        rooms(pager, tab, onAir);
        ListView list = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.channel_list_view);
        MainBackend.await(() -> list.findViewById(R.id.kk_home_recommend_official_rv) != null);
        RecyclerView featured = list.findViewById(R.id.kk_home_recommend_official_rv);
        MainBackend.await(() -> featured.getAdapter().getItemCount() > onAir);
        // the featured rooms and the "more" entry after them
        assertEquals(onAir + 1, featured.getAdapter().getItemCount());
        assertTrue(list.getChildCount() > 1);
    }

    /** The recommend tab's "more" opens the official list of its featured rooms. */
    @Test
    public void officialListShowsTheFeaturedRooms() throws Exception {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OfficialRecActivity.class);
        intent.putExtra("recommendTitleId", 1301);
        intent.putExtra("key_chanel", 1300);
        OfficialRecActivity screen = Robolectric.buildActivity(OfficialRecActivity.class, intent).setup().get();
        HomeListAdapter list = (HomeListAdapter) ((ListView) screen.findViewById(R.id.channel_list_view)).getAdapter();
        MainBackend.await(() -> list.getLoadedCount() > 0);
        assertEquals(server.state.liveRooms().size(), list.getLoadedCount());
    }

    /** Picking a country in the popular tab's region switch reloads the tab with that country's rooms. */
    @Test
    public void regionSwitchNarrowsThePopularTab() throws Exception {
        MainActivity main = main();
        ViewPager pager = channels(main);
        rooms(pager, 0, server.state.liveRooms().size());
        Fragment popular = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
        // as the tab's "region" quick entry opens it
        popular.startActivityForResult(new Intent(main, SwitchCountryActivity.class), 32);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        SwitchCountryActivity regions = Robolectric.buildActivity(SwitchCountryActivity.class, pick.intent).setup().get();
        RecyclerView list = regions.findViewById(R.id.kk_switch_country_recyclerView);
        MainBackend.await(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View pakistan = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Pakistan", ((TextView) pakistan.findViewById(R.id.kk_item_switch_country_name)).getText().toString());
        pakistan.findViewById(R.id.kk_item_switch_country_view).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(regions).getResultCode());
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, null);
        assertEquals(1, rooms(pager, 0, 1));
    }
}
