package com.galmeto.kkcommon.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class DialogsTest {

    @Test
    public void confirmDialogRunsTheTappedButtonThenCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> taps = new ArrayList<>();
        KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(activity)
                .setTitle("Leave room?").setMessage("The broadcast goes on without you.")
                .setPositiveButton("Leave", (d, which) -> taps.add("positive " + which))
                .setNegativeButton("Stay", (d, which) -> taps.add("negative " + which));
        KkDialog dialog = builder.show();
        assertEquals("The broadcast goes on without you.", dialog.getContentView().getText().toString());
        assertEquals("Leave", ((TextView) dialog.findViewById(R.id.positive_button)).getText().toString());

        dialog.findViewById(R.id.negative_button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("negative " + DialogInterface.BUTTON_NEGATIVE), taps);
        assertFalse(dialog.isShowing());
        // A closed dialog lets go of its callbacks; the next show builds a new one without them.
        KkDialog again = builder.show();
        again.findViewById(R.id.positive_button).performClick();
        assertEquals(1, taps.size());
    }

    @Test
    public void noticeShowsOneButtonAndNothingOverAFinishedScreen() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        KkDialog notice = AppUtils.showInfoDialog(screen.get(), "Saved");
        assertTrue(notice.isShowing());
        assertEquals(View.GONE, notice.findViewById(R.id.negative_button).getVisibility());
        assertEquals(View.GONE, notice.findViewById(R.id.title).getVisibility());
        notice.findViewById(R.id.positive_button).performClick();
        assertFalse(notice.isShowing());

        screen.get().finish();
        assertNull(AppUtils.showInfoDialog(screen.get(), "Saved"));
    }
}
