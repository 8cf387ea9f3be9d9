package com.galmeto.meshow.room.chat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.widget.GiftComboLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** A gift in the room's gift combo rows: the row shows its sender's avatar. */
@RunWith(RobolectricTestRunner.class)
public class GiftWinChatItemTest {

    @Test
    public void aGiftsRowShowsItsSendersAvatar() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.getLayoutInflater().inflate(R.layout.kk_vs_stub_vert_gift_combo, root);
        activity.setContentView(root);
        RoomMember sender = new RoomMember(11L);
        sender.setNickName("Ann");
        sender.setPortraitUrl("file://" + new File("src/main/res/drawable/kk_rlv_card0.png").getAbsolutePath());
        RoomMember receiver = new RoomMember(12L);
        GiftWinChatItem item = new GiftWinChatItem(activity, null, 10001, sender, receiver, 1, 10, "", "Rose", "", "1", 1, 1);
        ((GiftComboLayout) root.findViewById(R.id.gift_combo_1)).addCombo(item);

        ImageView avatar = root.findViewById(R.id.gift_combo_1).findViewById(R.id.avatar);
        for (int i = 0; i < 500 && !loadedFromUrl(avatar); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(loadedFromUrl(avatar));
    }

    /** Shown from the avatar's address, not a drawable of the app's. */
    private static boolean loadedFromUrl(ImageView view) {
        return view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() == -1;
    }
}
