package com.galmeto.meshow.main.userprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.main.NameCardDynamicAdapter;
import com.galmeto.sktv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.galmeto.meshow.room.RoomEnterTest;
import server.BackendServer;

/** Profiles: another user's profile, opened the way search results and lists open it, shows the user and his posts. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = RoomEnterTest.server();
    }

    @Test
    public void showsTheUsersProfile() throws Exception {
        KKCommonApplication.sDebugMode = false;
        CommonSetting.getInstance().setCurrentUserId(10001);
        CommonSetting.getInstance().setToken(server.state.signIn(10001));
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.openUserProfile(app, 10003, "45");
        Intent intent = shadowOf(app).getNextStartedActivity();
        UserProfileActivity screen = Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();

        TextView name = screen.findViewById(R.id.kk_user_profile_name);
        await(() -> name.getText().length() > 0);
        assertEquals(server.state.user(10003).nickname, name.getText().toString());
    }

    @Test
    public void showsTheUsersPostsWithTheirTextAndPicture() throws Exception {
        KKCommonApplication.sDebugMode = false;
        CommonSetting.getInstance().setCurrentUserId(10001);
        CommonSetting.getInstance().setToken(server.state.signIn(10001));
        server.state.publish(10002, 0, "Rehearsal at noon").picture = "/files/stage.png";
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.openUserProfile(app, 10002, "45");
        UserProfileActivity screen = Robolectric.buildActivity(UserProfileActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        ListView posts = screen.findViewById(R.id.kk_user_profile_status_lv);
        NameCardDynamicAdapter list = (NameCardDynamicAdapter) ((HeaderViewListAdapter) posts.getAdapter()).getWrappedAdapter();
        await(() -> list.getNewsList().stream().anyMatch(item -> item.value instanceof UserNews));
        int position = list.getNewsList().indexOf(list.getNewsList().stream().filter(item -> item.value instanceof UserNews).findFirst().get());
        View row = list.getView(position, null, posts);
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertTrue(row.getMeasuredHeight() > 100);
        assertEquals("Rehearsal at noon", ((TextView) row.findViewById(R.id.dynamic_content)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.image_frame_view).getVisibility());
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // The screen loads after a short delay, so the clock moves on with the wait.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }
}
