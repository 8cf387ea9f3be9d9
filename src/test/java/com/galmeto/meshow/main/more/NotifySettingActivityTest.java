package com.galmeto.meshow.main.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.galmeto.bangim.cache.ImUtils;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.meshow.main.MeTab;
import com.galmeto.sktv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Settings: the notify page's switch and time window, as the IM notifier reads them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class NotifySettingActivityTest {
    @BeforeClass
    public static void startServer() throws Exception {
        MeTab.start();
    }

    /** Turning notifications off and on again keeps the dynamic comment switch on, as it was. */
    @Test
    public void dynamicSwitchSurvivesNotifyOffAndOn() {
        MeTab.signIn(10001);
        NotifySettingActivity notify = MeTab.open(NotifySettingActivity.class, MeTab.intent(NotifySettingActivity.class));
        android.widget.Switch main = notify.findViewById(R.id.notify_choice);
        if (!main.isChecked()) main.performClick();
        android.widget.Switch comment = notify.findViewById(R.id.dynamic_comment_sb);
        if (!comment.isChecked()) comment.performClick();
        main.performClick();
        main.performClick();
        assertTrue(comment.isChecked());
        assertEquals(1, com.galmeto.meshow.AppSettings.getInstance().getDynamicComment());
    }

    /** Turning notifications off puts private messages in do-not-disturb; the time window shows on the notify page. */
    @Test
    public void notifySwitchAndTimeWindow() {
        MeTab.signIn(10001);
        SettingActivity settings = MeTab.open(SettingActivity.class, MeTab.intent(SettingActivity.class));
        settings.findViewById(R.id.notify_setting).performClick();
        NotifySettingActivity notify = MeTab.open(NotifySettingActivity.class, shadowOf(settings).getNextStartedActivity());
        assertTrue(((android.widget.Switch) notify.findViewById(R.id.notify_choice)).isChecked());
        assertFalse(ImUtils.isInDoNotDisturb());

        notify.findViewById(R.id.notify_time_btn).performClick();
        NotifyTimeSetActivity time = MeTab.open(NotifyTimeSetActivity.class, shadowOf(notify).getNextStartedActivity());
        time.findViewById(R.id.notify_choice).performClick();
        time.findViewById(R.id.start_text).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(21, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        NotifySettingActivity again = MeTab.open(NotifySettingActivity.class, MeTab.intent(NotifySettingActivity.class));
        assertEquals(again.getString(R.string.more_setting_notify_time, "21", "30", "08", "00"),
                ((TextView) again.findViewById(R.id.notify_time_btn)).getText().toString());

        // Back on the notify page (opened again, as on resume), notifications are turned off.
        again.findViewById(R.id.notify_choice).performClick();
        assertFalse(CommonSetting.getInstance().isNotifyState());
        // Off with the window 21:30-08:00 set: quiet outside it.
        java.util.Calendar now = java.util.Calendar.getInstance();
        int minute = now.get(java.util.Calendar.HOUR_OF_DAY) * 60 + now.get(java.util.Calendar.MINUTE);
        assertEquals(minute > 8 * 60 && minute < 21 * 60 + 30, ImUtils.isInDoNotDisturb());
    }
}
