package com.galmeto.meshow.push.panel;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.WindowManagerGlobal;

import androidx.fragment.app.Fragment;

import com.galmeto.kkcommon.BitFlags;
import com.galmeto.kkpush.activity.GoLiveTest;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.room.RoomEnterTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The voice party broadcast's themes, from its preview. */
@RunWith(RobolectricTestRunner.class)
public class VoicePartyThemeTest {

    /** The preview's theme entry opens the theme list on the store's themes, each with its price. */
    @Test
    public void thePreviewsThemeEntryListsTheStoresThemes() throws Exception {
        GoLiveTest.backend().addTheme(1, "Starry night", 7, 100);
        Fragment preview = GoLiveTest.open(10004, 10004, BitFlags.secondFlagTypeSix, 31, 3);

        preview.getView().findViewById(R.id.voice_party_preview_room_theme_ll).performClick();

        View list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // the popup's first frame: a device draws it before any answer (its traversal holds the main queue back)
        List<?> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mRoots");
        ReflectionHelpers.callInstanceMethod(windows.get(windows.size() - 1), "doTraversal");
        RoomEnterTest.await(() -> laidOut(list) && RoomEnterTest.shows(list, "100/"));
    }

    /** Lays the popup out as a frame on the device does (the pager makes its pages, the lists their rows). */
    private static boolean laidOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
        return true;
    }
}
