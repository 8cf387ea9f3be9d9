package com.galmeto.multidex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galmeto.kkcommon.KKCommonApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class WaitingActivityTest {

    @Test
    public void opensTheTargetWithItsExtrasOnceTheDexFilesAreLoaded() throws Exception {
        // As after LoadingNew: otherwise BaseActivity's restore guard sends every resume to MainActivity.
        KKCommonApplication.sDebugMode = false;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WaitingActivity.class)
                .putExtra("target", "com.galmeto.meshow.main.LoadingNew").putExtra("roomId", 7L);
        WaitingActivity screen = Robolectric.buildActivity(WaitingActivity.class, intent).setup().get();
        Thread.sleep(300);
        assertEquals(null, shadowOf(screen).getNextStartedActivity());

        KKCommonApplication.sReady = true;
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(20);
            next = shadowOf(screen).getNextStartedActivity();
        }
        assertEquals("com.galmeto.meshow.main.LoadingNew", next.getComponent().getClassName());
        assertEquals(7L, next.getLongExtra("roomId", 0));
        // finish() follows startActivity on the timer's thread.
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            Thread.sleep(20);
        }
        assertTrue(screen.isFinishing());
    }
}
