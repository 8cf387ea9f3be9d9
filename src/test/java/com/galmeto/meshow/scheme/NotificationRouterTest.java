package com.galmeto.meshow.scheme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galmeto.kkcommon.struct.NotifyInfo;
import com.galmeto.meshow.main.LoadingNew;
import com.galmeto.meshow.FeatureBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A tapped private-message notification (it names only its sender) opens the app from its launch screen. */
@RunWith(RobolectricTestRunner.class)
public class NotificationRouterTest extends FeatureBackend {
    @Test
    public void aTappedMessageNotificationStartsTheLaunchScreen() {
        NotifyInfo info = new NotifyInfo();
        info.processLogicType = NotifyInfo.ProcessLogicType.imMsg.ordinal();
        info.from = 10002;
        Robolectric.buildActivity(AppLauncher.class, new Intent().putExtra("notify_info", info)).setup();
        ShadowLooper.idleMainLooper();

        assertEquals(LoadingNew.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
