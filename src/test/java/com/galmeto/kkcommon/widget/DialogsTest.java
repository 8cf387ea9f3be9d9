package com.galmeto.kkcommon.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowDialog;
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

    @Test
    public void bottomMenuListsItsRowsAndRunsTheTappedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> taps = new ArrayList<>();
        // Built as the chat settings build their clear-history menu.
        ReportContextMenu menu = new ReportContextMenu(activity);
        menu.addColoredItem(R.string.kk_im_clear_history, R.color.kk_custom_dialog_btn_stake_color, v -> taps.add("clear"));
        menu.addItem("Report", v -> taps.add("report"));
        menu.showList();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        ListView rows = sheet.findViewById(R.id.kk_report_context_menu_lv);
        assertEquals(2, rows.getAdapter().getCount());
        TextView report = ((View) rows.getAdapter().getView(1, null, rows)).findViewById(R.id.text);
        assertEquals("Report", report.getText().toString());
        report.performClick();
        assertEquals(List.of("report"), taps);

        sheet.findViewById(R.id.kk_report_context_menu_cancel).performClick();
        assertFalse(sheet.isShowing());
    }
}
