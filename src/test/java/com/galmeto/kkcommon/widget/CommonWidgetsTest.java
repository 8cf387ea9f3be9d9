package com.galmeto.kkcommon.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.galmeto.kkcommon.widget.badge.BadgeView;
import com.galmeto.kkcommon.widget.fab.SpeedDialActionItem;
import com.galmeto.kkcommon.widget.fab.SpeedDialView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.galmeto.kkcommon.KKCommonApplication.class)
public class CommonWidgetsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void switchButtonTogglesOnTapAndTellsItsListener() {
        SwitchButton button = new SwitchButton(app);
        List<Boolean> states = new ArrayList<>();
        button.setOnCheckedChangeListener((b, checked) -> states.add(checked));
        button.performClick();
        button.performClick();
        assertEquals(2, states.size());
        assertTrue(states.get(0));
        assertFalse(button.isChecked());
    }

    @Test
    public void sideBarReportsTheLetterUnderTheFinger() {
        SideBarView bar = new SideBarView(app);
        bar.layout(0, 0, 20, 270);
        List<String> letters = new ArrayList<>();
        bar.setOnLetterChangedListener((index, letter) -> letters.add(index + letter));
        long t = SystemClock.uptimeMillis();
        // 27 entries of 10 px: y 35 is the fourth, "C"; moving inside it reports nothing new.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 35, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 5, 38, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 5, 5, 0));
        assertEquals(2, letters.size());
        assertEquals("3C", letters.get(0));
        assertEquals("0#", letters.get(1));
    }

    @Test
    public void codeViewCompletesAtSixDigits() {
        VerificationCodeView view = new VerificationCodeView(app);
        List<String> done = new ArrayList<>();
        List<String> changes = new ArrayList<>();
        view.setOnCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {
            @Override
            public void onTextChange(View v, String content) {
                changes.add(content);
            }

            @Override
            public void onComplete(View v, String content) {
                done.add(content);
            }
        });
        EditText input = findEdit(view);
        input.setText("12345");
        assertTrue(done.isEmpty());
        input.setText("1234567");
        assertEquals("123456", view.getResult());
        assertEquals(1, done.size());
        assertEquals("123456", done.get(0));
        assertEquals(2, changes.size());
    }

    @Test
    public void badgeShowsItsCountOnTheTargetAndHides() {
        FrameLayout parent = new FrameLayout(app);
        View target = new View(app);
        parent.addView(target);
        BadgeView badge = new BadgeView(app).bindTarget(target);
        assertTrue(badge.getParent() == target.getParent());
        badge.setBadgeNumber(120);
        assertEquals("99+", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        badge.hide(false);
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(0, badge.getBadgeNumber());
    }

    @Test
    public void speedDialOpensOnTheMainButtonAndClosesAfterAnAction() {
        SpeedDialView dial = new SpeedDialView(app);
        dial.addActionItem(new SpeedDialActionItem.Builder(42, android.R.drawable.ic_menu_camera).create());
        List<Integer> chosen = new ArrayList<>();
        dial.setOnActionSelectedListener(item -> {
            chosen.add(item.getId());
            return false;
        });
        ViewGroup column = (ViewGroup) dial.getChildAt(0);
        dial.getChildAt(1).performClick();
        assertTrue(dial.isOpen());
        column.getChildAt(0).performClick();
        assertEquals(42, (int) chosen.get(0));
        assertFalse(dial.isOpen());
    }

    @Test
    public void barIndicatorSelectsTheTappedTabAndTellsTheCallback() {
        PKRankBattleSituationBarIndicator bar = new PKRankBattleSituationBarIndicator(app);
        bar.setTextColors(0xFFFFD630, 0xFF999999);
        List<Integer> taps = new ArrayList<>();
        bar.setTabClickCallBack(taps::add);
        bar.findViewById(com.galmeto.kkcommon.R.id.txt_reward).performClick();
        assertEquals("[1]", taps.toString());
        assertEquals(1, bar.getCurrentTab());
        assertEquals(0xFFFFD630, ((android.widget.TextView) bar.findViewById(com.galmeto.kkcommon.R.id.txt_reward)).getCurrentTextColor());
        assertEquals(0xFF999999, ((android.widget.TextView) bar.findViewById(com.galmeto.kkcommon.R.id.txt_rule)).getCurrentTextColor());
    }

    @Test
    public void speakingRingsRunOutShortlyAfterTheSpeakerStops() {
        DateWave wave = new DateWave(app);
        wave.startWave();
        assertTrue(wave.isAnimating());
        wave.stopWave();
        // A short pause in speech keeps the rings going.
        assertTrue(wave.isAnimating());
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(wave.isAnimating());
    }

    private static EditText findEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEdit(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
