package com.galmeto.bangim.ui.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.galmeto.bangim.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ArrowMenuDialogTest {

    @Test
    public void showsCopyAboveTheMessageAndReportsTheTap() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        TextView message = new TextView(activity);
        activity.setContentView(message);
        final List<String> events = new ArrayList<>();
        ArrowMenuDialog dialog = new ArrowMenuDialog(activity);

        dialog.showAt(message, v -> events.add("copy"), d -> events.add("dismissed"));
        assertTrue(dialog.isShowing());
        TextView copy = findText(dialog.getWindow().getDecorView(), activity.getString(R.string.kk_im_copy));
        copy.performClick();
        dialog.dismiss();
        ShadowLooper.idleMainLooper();

        assertFalse(dialog.isShowing());
        assertEquals("[copy, dismissed]", events.toString());
    }

    private static TextView findText(android.view.View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
