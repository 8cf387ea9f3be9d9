package com.galmeto.meshow.room.upgrade;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.meshow.room.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Level upgrade photo: the upgrade message's extras (route /meshowFragment/upgradeLevel) make the level card. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class UpgradeLevelPhotoActivityTest {

    @Test
    public void upgradeMessageFillsTheLevelCard() {
        ARouter.init(KKCommonApplication.getInstance());
        String nickname = CommonSetting.getInstance().getNickname();
        Intent intent = new Intent(KKCommonApplication.getInstance(), UpgradeLevelPhotoActivity.class)
                .putExtra("picture", "https://127.0.0.1/level12.png").putExtra("upgradeLevel", 12).putExtra("dtime", 0L);
        UpgradeLevelPhotoActivity activity = Robolectric.buildActivity(UpgradeLevelPhotoActivity.class, intent).setup().get();

        String tip = ((TextView) activity.findViewById(R.id.kk_view_upgrade_level_tip)).getText().toString();
        assertTrue(tip, tip.startsWith(activity.getString(R.string.kk_ul_photo_tip_a, nickname)));
        assertTrue(tip, tip.contains(activity.getString(R.string.kk_ul_photo_tip_b, "")));
    }

    @Test
    public void upgradeMessageSentAsJsonFillsTheLevelCard() {
        ARouter.init(KKCommonApplication.getInstance());
        long dtime = 1700000000000L;
        Intent intent = new Intent(KKCommonApplication.getInstance(), UpgradeLevelPhotoActivity.class)
                .putExtra("picture", "{\"picture\":\"https://127.0.0.1/level12.png\",\"upgradeLevel\":12,\"dtime\":" + dtime + "}");
        UpgradeLevelPhotoActivity activity = Robolectric.buildActivity(UpgradeLevelPhotoActivity.class, intent).setup().get();

        String tip = ((TextView) activity.findViewById(R.id.kk_view_upgrade_level_tip)).getText().toString();
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(dtime));
        assertTrue(tip, tip.contains(activity.getString(R.string.kk_ul_photo_tip_b, date)));
    }

    @Test
    public void withoutAPictureOnlyAnErrorIsShown() {
        ARouter.init(KKCommonApplication.getInstance());
        Robolectric.buildActivity(UpgradeLevelPhotoActivity.class,
                new Intent(KKCommonApplication.getInstance(), UpgradeLevelPhotoActivity.class)).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
