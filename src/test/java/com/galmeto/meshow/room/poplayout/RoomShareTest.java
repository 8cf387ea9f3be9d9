package com.galmeto.meshow.room.poplayout;

import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.RoomEnterTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import server.BackendServer;

/** The room's share button opens the share popup; its quick link copies the room's link. */
@RunWith(RobolectricTestRunner.class)
public class RoomShareTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = com.galmeto.meshow.room.RoomEnterTest.server();
    }

    @Test
    public void theShareButtonsQuickLinkCopiesTheRoomsLink() throws Exception {
        View room = RoomEnterTest.enter(server, 10002, 10001).getView();
        room.findViewById(R.id.btn_share).performClick();
        RoomEnterTest.await(() -> channels() != null && channels().getAdapter().getItemCount() > 0);
        RecyclerView channels = channels();
        channels.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        channels.layout(0, 0, 1080, 800);
        View quickLink = null;
        for (int i = 0; i < channels.getChildCount(); i++) {
            if (RoomEnterTest.shows(channels.getChildAt(i), "quick link")) {
                quickLink = channels.getChildAt(i);
            }
        }
        quickLink.performClick();

        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        RoomEnterTest.await(() -> clipboard.hasPrimaryClip());
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("/10001"));
    }

    private static RecyclerView channels() {
        PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return pop == null || !pop.isShowing() ? null : pop.getContentView().findViewById(R.id.kk_share_pop_rv);
    }
}
