package com.galmeto.meshow.main.mypeople;

import static com.galmeto.meshow.main.MeTab.await;
import static com.galmeto.meshow.main.MeTab.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.main.MeTab;
import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.sktv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** People: "my people" opens on the follows tab; the history tab lists the rooms entered, until cleared. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class MyPeopleActivityTest {
    @BeforeClass
    public static void startServer() throws Exception {
        MeTab.start();
    }

    @Test
    public void followsAndHistoryTabs() throws Exception {
        server.state.user(10001).follows.add(10004L);
        MeTab.signIn(10001);
        // a room the user entered from its room intent
        RoomEnterTest.enter(server, 10001, 10003).getActivity().finish();
        await(() -> CommonSetting.getInstance().getUserRoomHistory() != null);
        // As the "me" tab's my-people entry opens it.
        MyPeopleActivity screen = MeTab.open(MyPeopleActivity.class, MeTab.intent(MyPeopleActivity.class));
        ViewPager pager = screen.findViewById(R.id.kk_my_people_viewpager);
        assertEquals(10004L, firstRow(pager, 0).userId);
        pager.setCurrentItem(2);
        assertEquals(10003L, firstRow(pager, 2).userId);

        // Cleared from the tab's clear button, the history starts again with the next room entered.
        Fragment history = (Fragment) pager.getAdapter().instantiateItem(pager, 2);
        history.getView().findViewById(R.id.kk_clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.galmeto.kkcommon.R.id.positive_button).performClick();
        assertNull(AppSettings.getInstance().getHistoryIds());
        CommonSetting.getInstance().addRoomToHistory(10002, 9);
        assertEquals("10002", AppSettings.getInstance().getHistoryIds());
    }

    /** After the user unfollows everyone elsewhere, a pull on the follows tab empties the list. */
    @Test
    public void refreshWithNoFollowsEmptiesTheList() throws Exception {
        server.state.user(10001).follows.add(10004L);
        MeTab.signIn(10001);
        MyPeopleActivity screen = MeTab.open(MyPeopleActivity.class, MeTab.intent(MyPeopleActivity.class));
        ViewPager pager = screen.findViewById(R.id.kk_my_people_viewpager);
        assertEquals(10004L, firstRow(pager, 0).userId);
        server.state.user(10001).follows.clear();
        Fragment follows = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        SwipeRefreshLayout pull = follows.getView().findViewById(R.id.kk_frag_my_people_fresh);
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        pull.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        await(() -> !pull.isRefreshing());
        assertTrue(((MyPeopleAdapter) ((RecyclerView) follows.getView().findViewById(R.id.kk_frag_my_people_list)).getAdapter()).getData().isEmpty());
    }

    private static com.galmeto.kkcommon.struct.RoomNode firstRow(ViewPager pager, int tab) {
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, tab);
        await(() -> page.getView() != null);
        MyPeopleAdapter rows = (MyPeopleAdapter) ((RecyclerView) page.getView().findViewById(R.id.kk_frag_my_people_list)).getAdapter();
        await(() -> !rows.getData().isEmpty());
        return rows.getData().get(0);
    }
}
