package com.galmeto.kkpush.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.EventMessage;
import com.galmeto.kkpush.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A push kept alive in the background, then stopped by the room's stop event. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class PushBackgroundServiceTest {

    private static ServiceController<PushBackgroundService> start(boolean pushing) {
        // The room marks the push as running in the background before it starts the service.
        KKCommonApplication.getInstance().putExtra("need_pushing_background", Boolean.valueOf(pushing));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushBackgroundService.class);
        return Robolectric.buildService(PushBackgroundService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void keepsPushInForegroundUntilRoomStopsIt() {
        ServiceController<PushBackgroundService> controller = start(true);
        PushBackgroundService service = controller.get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.backgound_living_title),
                shadowOf(notification).getContentTitle());
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // Other room events leave the service running; the room's stop event (-65389) ends it.
        EventBus.post(new EventMessage(-65388));
        ShadowLooper.idleMainLooper();
        assertFalse(shadowOf(service).isStoppedBySelf());
        EventBus.post(new EventMessage(-65389));
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(service).isStoppedBySelf());

        controller.destroy();
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void stopsAtOnceWhenNoPushRuns() {
        assertTrue(shadowOf(start(false).get()).isStoppedBySelf());
    }
}
