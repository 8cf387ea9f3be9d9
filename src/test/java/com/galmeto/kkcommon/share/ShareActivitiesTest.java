package com.galmeto.kkcommon.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import server.BackendServer;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.struct.ShareContent2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class ShareActivitiesTest {

    @Before
    public void setUp() {
        // Debug mode sends every resumed screen back to the main one; the share screens are
        // tested on their own.
        KKCommonApplication.sDebugMode = false;
    }

    private <T extends Activity> T share(Class<T> type) {
        ShareContent2 content = new ShareContent2();
        content.shareType = 1;
        content.link = "https://example.org/room/1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("share", content);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void facebookShareWithoutSignInEndsAsAFailedShare() {
        Activity activity = share(FacebookShareActivity.class);
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.kk_room_share_failed, activity.getString(R.string.kk_room_share_facebook)),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twitterShareWithoutSignInEndsAsACancelledShare() {
        Activity activity = share(TwitterShareActivity.class);
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.kk_room_share_cancel), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void instagramVideoShareDownloadsTheVideoFirst() throws Exception {
        BackendServer server = BackendServer.start(0);
        try {
            HttpURLConnection put = (HttpURLConnection) new URL(server.baseUrl + "/files/clip.mp4").openConnection();
            put.setDoOutput(true);
            put.setRequestProperty("Content-Type", "application/octet-stream");
            put.getOutputStream().write("mp4".getBytes("UTF-8"));
            assertEquals(200, put.getResponseCode());
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
            File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "share/clip.mp4");
            ShareContent2 content = new ShareContent2();
            content.shareType = 6;
            content.cover = server.baseUrl + "/files/clip.mp4";
            content.subtitle = video.getPath();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), InstagramShareActivity.class).putExtra("share", content);
            Activity activity = Robolectric.buildActivity(InstagramShareActivity.class, intent).setup().get();
            for (int i = 0; i < 3000 && !activity.isFinishing(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            // Without Instagram on the phone the user is told once the video is there.
            assertTrue(video.exists());
            assertEquals(activity.getString(R.string.kk_room_share_instagram_uninstall), ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
    }

    @Test
    public void silentTwitterShareOutcomesAreToldWhileThePushRoomListens() {
        // Registered as the broadcast room registers it.
        TwitterShareSilent.getInstance().register(RuntimeEnvironment.getApplication());
        String twitter = RuntimeEnvironment.getApplication().getString(R.string.kk_room_share_twitter);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS").putExtra("EXTRA_TWEET_ID", 5L));
        ShadowLooper.idleMainLooper();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.kk_room_share_success, twitter), ShadowToast.getTextOfLatestToast());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL"));
        ShadowLooper.idleMainLooper();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.kk_room_share_failed, twitter), ShadowToast.getTextOfLatestToast());

        TwitterShareSilent.getInstance().unregister();
        ShadowToast.reset();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS"));
        ShadowLooper.idleMainLooper();
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
