package com.galmeto.meshow.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.galmeto.meshow.room.overlay2.GiftPanelTest.find;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.main.userprofile.UserProfileActivity;
import com.galmeto.sktv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/** Profiles: the profile page's menu opens the user's details: name, country, introduction and an actor's medals. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = MainBackend.start();
    }

    @Test
    public void menuOpensTheUsersDetails() throws Exception {
        server.state.user(10003).city = "1159";
        server.state.awardMedal(10003, 7, "Star of the week", true);
        MainBackend.signIn(server, 10001);
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.openUserProfile(app, 10003, "45");
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TextView profileName = profile.findViewById(R.id.kk_user_profile_name);
        MainBackend.await(() -> profileName.getText().length() > 0);

        profile.findViewById(R.id.kk_user_profile_more).performClick();
        ListView menu = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        TextView first = find(menu.getAdapter().getView(0, null, menu), TextView.class);
        assertEquals(app.getString(R.string.kk_profile), first.getText().toString());
        first.performClick();
        Intent details = shadowOf(profile).getNextStartedActivity();
        UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class, details).setup().get();

        assertEquals("Zoe", ((TextView) screen.findViewById(R.id.name)).getText().toString());
        assertEquals("Pakistan", ((TextView) screen.findViewById(R.id.area)).getText().toString());
        assertEquals("Live every evening", ((TextView) screen.findViewById(R.id.introduction)).getText().toString());
        // and the actor's medals (10005066) in its honor row
        LinearLayout honors = screen.findViewById(R.id.honor_ll);
        MainBackend.await(() -> honors.getChildCount() == 1);
        assertEquals(1, honors.getChildCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.honor).getVisibility());
    }
}
