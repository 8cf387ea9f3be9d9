package com.galmeto.meshow.main.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.meshow.main.LoadingNew;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.MainBackend;
import com.galmeto.meshow.main.hiredtalent.settle.SettleInfoActivity;
import com.galmeto.meshow.main.hiredtalent.settle.WageSettleActivity;
import com.galmeto.meshow.main.more.SettingActivity;
import com.galmeto.meshow.main.roommanager.RoomManagerActivity;
import com.galmeto.sktv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.LinkedHashSet;

import server.BackendServer;

/** Me: the main screen's "me" tab shows the signed-in user's profile and counts from the backend, and the rows his profile allows: the room managers, the settings' payout. */
@RunWith(RobolectricTestRunner.class)
public class MeProfileFragmentTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = MainBackend.start();
    }

    @Test
    public void meTabShowsTheUsersProfile() throws Exception {
        server.state.user(10002).follows.add(10001L);
        server.state.user(10003).follows.add(10001L);
        View me = meTab(10001).getSupportFragmentManager().findFragmentByTag("me").getView();
        TextView name = me.findViewById(R.id.kk_me_profile_name), fans = me.findViewById(R.id.kk_me_profile_scroll_fans);
        MainBackend.await(() -> "2".equals(fans.getText().toString()));

        assertEquals("Mia", name.getText().toString());
        assertEquals("2", fans.getText().toString());
    }

    /** A user whose room has managers finds their row on the me tab, and it opens the room manager page. */
    @Test
    public void managersRowOpensTheRoomManagerPage() throws Exception {
        server.state.managers.computeIfAbsent(10002L, k -> new LinkedHashSet<>()).add(10003L);
        MainActivity main = meTab(10002);
        View row = main.getSupportFragmentManager().findFragmentByTag("me").getView()
                .findViewById(R.id.kk_me_profile_scroll_room_info_manager_layout);
        MainBackend.await(row::isShown);
        assertTrue(row.isShown());
        row.performClick();
        assertEquals(RoomManagerActivity.class.getName(), started(main).getComponent().getClassName());
    }

    /** A signed talent finds the payout row in the settings the me tab opens; its edit leads to the payout form. */
    @Test
    public void signedTalentOpensThePayoutFromTheSettings() throws Exception {
        server.state.talent(10003).signState = 3;
        MainActivity main = meTab(10003);
        MainBackend.await(CommonSetting.getInstance()::isCurrentRoomOwnerStatus);
        main.getSupportFragmentManager().findFragmentByTag("me").getView().findViewById(R.id.kk_me_profile_setting).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, started(main)).setup().get();
        View payout = settings.findViewById(R.id.kk_wage_settle_info);
        assertTrue(payout.isShown());
        payout.performClick();
        SettleInfoActivity summary = Robolectric.buildActivity(SettleInfoActivity.class, started(settings)).setup().get();
        View edit = summary.findViewById(R.id.kk_settle_info_edit_btn);
        MainBackend.await(edit::hasOnClickListeners);
        edit.performClick();
        assertEquals(WageSettleActivity.class.getName(), started(summary).getComponent().getClassName());
    }

    /** The main screen on its "me" tab, signed in as the user, pulled down to load his profile. */
    private static MainActivity meTab(long userId) throws Exception {
        MainBackend.signIn(server, userId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("from", LoadingNew.class.getSimpleName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // the fourth cell of the navigation bar
        ((ViewGroup) main.findViewById(R.id.tablayout)).getChildAt(3).performClick();
        MainBackend.await(() -> main.getSupportFragmentManager().findFragmentByTag("me") != null
                && main.getSupportFragmentManager().findFragmentByTag("me").getView() != null);
        // the user pulls the page down
        SwipeRefreshLayout pull = main.getSupportFragmentManager().findFragmentByTag("me").getView().findViewById(R.id.kk_me_pro_file_refresh);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        return main;
    }

    /** The last screen the activity opened. */
    private static Intent started(Activity screen) {
        Intent next = null;
        for (Intent i = shadowOf(screen).getNextStartedActivity(); i != null; i = shadowOf(screen).getNextStartedActivity()) {
            next = i;
        }
        return next;
    }
}
