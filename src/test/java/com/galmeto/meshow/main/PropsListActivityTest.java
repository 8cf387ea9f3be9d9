package com.galmeto.meshow.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.galmeto.meshow.main.vip.BuyVipActivity;
import com.galmeto.sktv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** The bag: the VIP a user bought shows with its days left; its renew button leads to buying VIP; others only see it. */
@RunWith(RobolectricTestRunner.class)
public class PropsListActivityTest {
    @BeforeClass
    public static void startServer() throws Exception {
        MeTab.start();
    }

    @Test
    public void boughtVipShowsAndRenews() {
        PropsListActivity screen = bagOf(10001);
        View row = firstRow(screen);

        assertEquals("VIP", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(screen.getString(R.string.kk_prop_expiry, "10"), ((TextView) row.findViewById(R.id.pro_text)).getText().toString());
        row.findViewById(R.id.pro_continue).performClick();
        assertEquals(BuyVipActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** Another user's bag (from their profile) shows their VIP without the days left or the renew button. */
    @Test
    public void anotherUsersBagHasNoActions() {
        View row = firstRow(bagOf(10002));
        assertEquals("VIP", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.pro_text).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.pro_continue).getVisibility());
    }

    /** The owner's bag lists his lucky tickets (10005037) and his lucky ids (10005052) as the backend holds them. */
    @Test
    public void ticketsAndLuckyIdsShowInTheOwnersBag() {
        MeTab.server.state.tickets.put(10003L, new int[]{2, 0, 0});
        MeTab.server.state.luckyIds.computeIfAbsent(10003L, k -> new HashMap<>()).put(888888, tenDaysOnAtNoon());
        MeTab.signIn(10003);
        PropsListActivity screen = MeTab.open(PropsListActivity.class, MeTab.intent(PropsListActivity.class).putExtra("userid", 10003L));
        GridView grid = screen.findViewById(R.id.props_list);
        MeTab.await(() -> grid.getAdapter().getCount() == 2);

        View lucky = null, ticket = null;
        for (int i = 0; i < 2; i++) {
            View row = grid.getAdapter().getView(i, null, grid);
            if (row.findViewById(R.id.lucky_id).getVisibility() == View.VISIBLE) {
                lucky = row;
            } else {
                ticket = row;
            }
        }
        assertEquals("Lucky ID", ((TextView) lucky.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("888888", ((TextView) lucky.findViewById(R.id.lucky_id)).getText().toString());
        assertEquals(View.VISIBLE, ticket.findViewById(R.id.pro_content).getVisibility());
    }

    /** The owner's medals show in his bag; the wear button on one asks for his medals (10005065), which show under a "Badges" header. */
    @Test
    public void theOwnersMedalsShowUnderBadges() {
        MeTab.server.state.awardMedal(10004, 7, "Rising Star", true);
        MeTab.server.state.awardMedal(10004, 8, "Night Owl", false);
        MeTab.signIn(10004);
        PropsListActivity screen = MeTab.open(PropsListActivity.class, MeTab.intent(PropsListActivity.class).putExtra("userid", 10004L));
        GridView grid = screen.findViewById(R.id.props_list);
        MeTab.await(() -> grid.getAdapter().getCount() == 2);
        View wear = grid.getAdapter().getView(0, null, grid).findViewById(R.id.wear);
        assertTrue(wear.getVisibility() == View.VISIBLE && wear.isEnabled());
        wear.performClick();

        MeTab.await(() -> grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_title).getVisibility() == View.VISIBLE);
        java.util.Set<String> names = new java.util.HashSet<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_name)).getText().toString());
        }
        assertEquals(java.util.Set.of("Rising Star", "Night Owl"), names);
        assertEquals("Badges", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_title)).getText().toString());
    }

    /** The bag of a user holding ten days of VIP, opened by user 10001 as the app opens it. */
    private static PropsListActivity bagOf(long userId) {
        MeTab.server.state.vipUntil.computeIfAbsent(userId, k -> new HashMap<>())
                .put(100001, tenDaysOnAtNoon());
        MeTab.signIn(10001);
        return MeTab.open(PropsListActivity.class, MeTab.intent(PropsListActivity.class).putExtra("userid", userId));
    }

    /** Noon, ten calendar days from today: ten days left at any hour the test runs (the bag counts calendar days). */
    private static long tenDaysOnAtNoon() {
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.set(java.util.Calendar.HOUR_OF_DAY, 12);
        day.add(java.util.Calendar.DAY_OF_MONTH, 10);
        return day.getTimeInMillis();
    }

    private static View firstRow(PropsListActivity screen) {
        GridView grid = screen.findViewById(R.id.props_list);
        MeTab.await(() -> grid.getAdapter().getCount() == 1);
        return grid.getAdapter().getView(0, null, grid);
    }
}
