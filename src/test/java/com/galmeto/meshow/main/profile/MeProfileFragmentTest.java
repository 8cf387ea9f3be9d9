package com.galmeto.meshow.main.profile;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galmeto.meshow.main.LoadingNew;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.MainBackend;
import com.galmeto.sktv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import server.BackendServer;

/** Me: the main screen's "me" tab shows the signed-in user's profile and counts from the backend. */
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
        MainBackend.signIn(server, 10001);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("from", LoadingNew.class.getSimpleName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // the fourth cell of the navigation bar
        ((ViewGroup) main.findViewById(R.id.tablayout)).getChildAt(3).performClick();
        MainBackend.await(() -> main.getSupportFragmentManager().findFragmentByTag("me") != null
                && main.getSupportFragmentManager().findFragmentByTag("me").getView() != null);
        View me = main.getSupportFragmentManager().findFragmentByTag("me").getView();
        TextView name = me.findViewById(R.id.kk_me_profile_name), fans = me.findViewById(R.id.kk_me_profile_scroll_fans);
        // the user pulls the page down
        SwipeRefreshLayout pull = me.findViewById(R.id.kk_me_pro_file_refresh);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        MainBackend.await(() -> "2".equals(fans.getText().toString()));

        assertEquals("Mia", name.getText().toString());
        assertEquals("2", fans.getText().toString());
    }
}
