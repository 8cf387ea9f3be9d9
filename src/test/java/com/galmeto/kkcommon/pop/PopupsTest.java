package com.galmeto.kkcommon.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.struct.Photo;
import com.galmeto.kkcommon.widget.ImagePreviewBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class PopupsTest {

    @Test
    public void rankListDropsDownBelowItsTitleAndReportsThePickedRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View title = activity.findViewById(android.R.id.content);
        // Opened as the rank screen opens it: content first, then shown at its anchor.
        PopupHelper helper = new PopupHelper(title);
        RankColorPop pop = new RankColorPop(activity);
        pop.setSelectedText(activity.getResources().getStringArray(R.array.kk_rank_list_string)[1]);
        List<Integer> picked = new ArrayList<>();
        pop.setListener(picked::add);
        helper.show(pop);
        helper.showAtAnchor();
        assertTrue(helper.isShowing());

        ListView list = pop.getView().findViewById(R.id.rank_color_list);
        String[] labels = activity.getResources().getStringArray(R.array.kk_rank_list_string);
        assertEquals(labels.length, list.getAdapter().getCount());
        TextView first = (TextView) list.getAdapter().getView(0, null, list);
        assertEquals(labels[0], first.getText().toString());
        first.performClick();
        assertEquals(Arrays.asList(0), picked);
        helper.dismiss();
        assertFalse(helper.isShowing());
    }

    @Test
    public void aRecycledRankRowShowsTheStateOfItsNewLabel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] labels = activity.getResources().getStringArray(R.array.kk_rank_list_string);
        RankColorPop pop = new RankColorPop(activity);
        pop.setSelectedText(labels[1]);
        ListView list = pop.getView().findViewById(R.id.rank_color_list);
        TextView row = (TextView) list.getAdapter().getView(1, null, list);
        int selected = row.getCurrentTextColor();

        // The list scrolls and hands the selected row back for an unselected label.
        TextView reused = (TextView) list.getAdapter().getView(0, row, list);
        assertEquals(labels[0], reused.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.kk_999999), reused.getCurrentTextColor());
        // And an unselected row handed back for the selected label takes the selected colour.
        assertEquals(selected, ((TextView) list.getAdapter().getView(1, reused, list)).getCurrentTextColor());
    }

    @Test
    public void imagePreviewPagesThroughThePhotosFromTheTappedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A photo with no address at all is left out.
        List<Photo> photos = Arrays.asList(new Photo("file:///a.jpg"), new Photo(), new Photo("file:///b.jpg"));
        ImagePreviewBuilder.create(activity).setPhotoNodes(photos).setImageView(null, 1).show();
        ShadowLooper.idleMainLooper();

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ViewPager pager = findPager(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    private static ViewPager findPager(View v) {
        if (v instanceof ViewPager) {
            return (ViewPager) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ViewPager p = findPager(((android.view.ViewGroup) v).getChildAt(i));
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    @Test
    public void bottomSheetShowsOnlyOverALiveScreen() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = screen.get();
        BottomPopupWindow sheet = new BottomPopupWindow(new FrameLayout(activity)) { };
        sheet.showAtBottom(activity.findViewById(android.R.id.content));
        assertTrue(sheet.isShowing());
        sheet.dismiss();

        activity.finish();
        sheet.showAtBottom(activity.findViewById(android.R.id.content));
        assertFalse(sheet.isShowing());
    }
}
