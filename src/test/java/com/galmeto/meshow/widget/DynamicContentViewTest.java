package com.galmeto.meshow.widget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.galmeto.kkcommon.KKCommonApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** A feed or detail item that is shown before its news is bound (the detail header while it loads). */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class DynamicContentViewTest {

    @Test
    public void aSingleTapOnAnItemNotYetBoundIsIgnored() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DynamicContentView item = new DynamicContentView(activity);
        activity.setContentView(item);

        long now = SystemClock.uptimeMillis();
        item.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        item.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // The tap is counted and handled 170 ms later; it must not crash the app.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
