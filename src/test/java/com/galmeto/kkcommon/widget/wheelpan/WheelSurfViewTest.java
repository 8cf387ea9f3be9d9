package com.galmeto.kkcommon.widget.wheelpan;

import static org.junit.Assert.assertEquals;

import android.animation.ValueAnimator;
import android.app.Application;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WheelSurfViewTest {

    @Test
    public void spinStopsWithTheWinningSectorUnderThePointer() {
        Application app = RuntimeEnvironment.getApplication();
        WheelSurfView wheel = new WheelSurfView(app);
        WheelSurfView.Builder builder = new WheelSurfView.Builder()
                .setSectorCount(4).setNames(new String[]{"a", "b", "c", "d"}).setDuration(1000);
        wheel.setConfig(builder.build());
        List<String> results = new ArrayList<>();
        wheel.setRotateListener(new RotateListener() {
            @Override
            public void onSpinStarted(ValueAnimator animator) {
                results.add("start");
            }

            @Override
            public void onSpinFinished(int position, String result) {
                results.add(position + result);
            }

            @Override
            public void onSpinStopped(ImageView stopView) {
                results.add("stopped");
            }
        });
        wheel.startRotate(3);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("[start, 3c]", results.toString());
        // Sector 3 starts 180 degrees clockwise from the top: the disc turned back by that much.
        assertEquals(180f, wheel.getPanView().getRotation() % 360f, 0.5f);
    }

    @Test
    public void withoutASectorCountEachNameGetsItsSector() {
        WheelSurfView wheel = new WheelSurfView(RuntimeEnvironment.getApplication());
        wheel.setConfig(new WheelSurfView.Builder().setNames(new String[]{"a", "b", "c"}).setDuration(1000));
        List<String> results = new ArrayList<>();
        wheel.setRotateListener(new RotateListener() {
            @Override
            public void onSpinStarted(ValueAnimator animator) {
            }

            @Override
            public void onSpinFinished(int position, String result) {
                results.add(position + result);
            }

            @Override
            public void onSpinStopped(ImageView stopView) {
            }
        });
        wheel.startRotate(2);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("[2b]", results.toString());
    }
}
