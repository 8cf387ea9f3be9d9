package com.galmeto.kkpush.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galmeto.kkcommon.BitFlags;
import com.galmeto.kkpush.PushSettings;
import com.galmeto.kkpush.activity.GoLiveTest;
import com.galmeto.kkpush.activity.KKPushRoomActivity;
import com.galmeto.kkpush.notification.PushBackgroundService;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.activity.PushFinishActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** A broadcast on air: its controls, going to the background and stopping it, through the push room's screens. */
@RunWith(RobolectricTestRunner.class)
public class LivePushRoomTest {

    @After
    public void closeTheRoom() {
        GoLiveTest.close();
    }

    private static KKPushRoomActivity live() throws Exception {
        Fragment shown = GoLiveTest.live(10002, BitFlags.secondFlagTypeOne, 9, 0);
        assertTrue(((KKPushRoomActivity) shown.getActivity()).isPushing());
        return (KKPushRoomActivity) shown.getActivity();
    }

    @Test
    public void theMicSwitchMutesThePushAndATapFocusesThePreview() throws Exception {
        KKPushRoomActivity room = live();
        // the bottom bar's more panel: the mic switch
        room.findViewById(R.id.btn_more).performClick();
        ShadowLooper.idleMainLooper();
        ShadowWindowManagerImpl windows = Shadow.extract(room.getSystemService(Context.WINDOW_SERVICE));
        for (View window : windows.getViews()) {
            if (window.findViewById(R.id.mic_switch_layout) != null) {
                window.findViewById(R.id.mic_switch_layout).performClick();
            }
        }
        ShadowLooper.idleMainLooper();
        assertEquals(2, PushSettings.getInstance().getMicState());

        // a tap on the preview shows the focus mark where it was pressed
        ViewGroup surfaces = room.findViewById(room.getSurfaceContainerId());
        View preview = surfaces.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 400, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 205, 405, 0));
        assertEquals(View.VISIBLE, surfaces.getChildAt(surfaces.indexOfChild(preview) + 1).getVisibility());
    }

    @Test
    public void inTheBackgroundTheServiceKeepsThePushUntilTheRoomReturns() throws Exception {
        KKPushRoomActivity room = live();
        GoLiveTest.room.pause();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PushBackgroundService.class.getName(), started.getComponent().getClassName());
        // the system starts it: it keeps the push in the foreground with its notification
        PushBackgroundService service = Robolectric.buildService(PushBackgroundService.class, started).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertTrue(room.isPushing());

        GoLiveTest.room.resume();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(room.isPushing());
    }

    @Test
    public void finishingTheBroadcastStopsThePushAndShowsItsSummary() throws Exception {
        KKPushRoomActivity room = live();
        room.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(com.galmeto.kkcommon.R.id.positive_button).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(room.isFinishing());
        Intent next = shadowOf(room).getNextStartedActivity();
        assertEquals(PushFinishActivity.class.getName(), next.getComponent().getClassName());
        // the pusher stops on its own thread
        for (int i = 0; i < 1500 && room.isPushing(); i++) {
            Thread.sleep(20);
        }
        assertFalse(room.isPushing());
    }
}
