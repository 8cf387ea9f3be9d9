package com.galmeto.meshow.push.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galmeto.kkcommon.BitFlags;
import com.galmeto.kkcommon.share.FacebookShareActivity;
import com.galmeto.kkcommon.share.TwitterShareActivity;
import com.galmeto.kkcommon.struct.ShareContent2;
import com.galmeto.kkpush.activity.GoLiveTest;
import com.galmeto.meshow.push.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The preview's share row: a platform opens its share screen with the actor's room; WeChat, missing, is offered from the store. */
@RunWith(RobolectricTestRunner.class)
public class KKPluginShareViewTest {
    @Test
    public void eachPlatformSharesTheActorsRoom() throws Exception {
        Activity room = GoLiveTest.open(10002, 10002L, BitFlags.secondFlagTypeOne, 9, 0).getActivity();
        room.findViewById(R.id.preview_share_view).findViewById(R.id.share_facebook_layout).performClick();

        Intent next = shadowOf(room).getNextStartedActivity();
        assertEquals(FacebookShareActivity.class.getName(), next.getComponent().getClassName());
        ShareContent2 share = (ShareContent2) next.getSerializableExtra("share");
        assertEquals(10002, share.roomId);
        assertEquals(7, share.platform);

        // Twitter the same way, on its share screen
        room.findViewById(R.id.preview_share_view).findViewById(R.id.share_twitter_layout).performClick();
        next = shadowOf(room).getNextStartedActivity();
        assertEquals(TwitterShareActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(8, ((ShareContent2) next.getSerializableExtra("share")).platform);
        // WeChat moments without WeChat on the phone: a dialog asks to install it, from the store
        room.findViewById(R.id.preview_share_view).findViewById(R.id.share_wechat_circle_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.galmeto.kkcommon.R.id.positive_button).performClick();
        assertEquals("market://details?id=com.tencent.mm", shadowOf(room).getNextStartedActivity().getDataString());
    }
}
