package com.galmeto.kkcommon.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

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
}
