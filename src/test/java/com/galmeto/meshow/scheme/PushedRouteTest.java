package com.galmeto.meshow.scheme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.galmeto.meshow.FeatureBackend;
import com.galmeto.meshow.fcm.MyFirebaseMessagingService;
import com.galmeto.meshow.main.LoadingNew;
import com.galmeto.meshow.main.MainBackend;
import com.galmeto.meshow.main.userprofile.UserProfileActivity;
import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.sktv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A pushed route link, tapped in its notification while the app runs, opens its screen (through
 * ARouter's route table) with the values the link carries. One test per class: ARouter keeps the
 * application it was first set up with.
 */
@RunWith(RobolectricTestRunner.class)
public class PushedRouteTest extends FeatureBackend {
    @Test
    public void aTappedProfileLinkOpensThatUsersProfile() throws Exception {
        signIn(10002);
        Application app = RuntimeEnvironment.getApplication();
        // the app runs (its launch screen is up) when the push arrives
        Robolectric.buildActivity(LoadingNew.class).setup();
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("sender")
                .addData("data", "{\"processLogicType\":1,\"route\":\"/KKMeshow/user?userId=10004\",\"title\":\"Kai\",\"msg\":\"See my profile\"}")
                .build());
        ShadowLooper.idleMainLooper();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tapped = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();

        Robolectric.buildActivity(AppLauncher.class, tapped).setup();
        Intent[] opened = new Intent[1];
        RoomEnterTest.await(() -> {
            for (Intent i = shadowOf(app).getNextStartedActivity(); i != null && opened[0] == null; i = shadowOf(app).getNextStartedActivity()) {
                if (i.getComponent() != null && UserProfileActivity.class.getName().equals(i.getComponent().getClassName())) {
                    opened[0] = i;
                }
            }
            return opened[0] != null;
        });
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, opened[0]).setup().get();
        TextView name = profile.findViewById(R.id.kk_user_profile_name);
        // the screen loads after a short delay: the wait moves the clock on
        MainBackend.await(() -> name.getText().length() > 0);
        assertEquals(server.state.user(10004).nickname, name.getText().toString());
    }
}
