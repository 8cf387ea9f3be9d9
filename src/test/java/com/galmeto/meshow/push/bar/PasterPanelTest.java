package com.galmeto.meshow.push.bar;

import static com.galmeto.meshow.push.bar.PushBottomBarTest.click;
import static com.galmeto.meshow.push.bar.PushBottomBarTest.inWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.kkcommon.BitFlags;
import com.galmeto.kkpush.PushSettings;
import com.galmeto.kkpush.activity.GoLiveTest;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.pk.paster.PasterItem;
import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.meshow.main.MainBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** A live actor's pasters: the more panel's paster entry lists the server's pasters; a picked one goes on the broadcast. */
@RunWith(RobolectricTestRunner.class)
public class PasterPanelTest {
    @Test
    public void aPickedPasterIsShownAndSentToTheRoom() throws Exception {
        GoLiveTest.backend().addPaster(31, "Stars", null);
        Activity room = GoLiveTest.live(10002, BitFlags.secondFlagTypeOne, 9, 0).getActivity();
        pick(room, "Stars");
        assertNotNull(room.findViewById(R.id.paster_root));
        assertEquals(31, PushSettings.getInstance().getPasterInfos().get(0).id);
    }

    /** A text paster on the broadcast: a tap opens its text in the chat input, the edited text goes to the room; dragged onto the remove area it goes. */
    @Test
    public void aTextPasterIsEditedThenDraggedOff() throws Exception {
        GoLiveTest.backend().addPaster(32, "Bubble", "Say hi");
        Activity room = GoLiveTest.live(10002, BitFlags.secondFlagTypeOne, 9, 0).getActivity();
        List<String> heard = GoLiveTest.viewer(10002, 10003);
        pick(room, "Bubble");
        // a frame: the paster area is measured and its paster placed
        View screen = room.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        ViewGroup area = room.findViewById(R.id.paster_root).findViewById(R.id.paster_show_area);
        area.getViewTreeObserver().dispatchOnPreDraw();
        View paster = area.getChildAt(0);
        assertTrue(RoomEnterTest.shows(paster, "Say hi"));

        long now = SystemClock.uptimeMillis();
        paster.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        paster.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        EditText input = room.findViewById(R.id.chat_edit);
        assertEquals("Say hi", input.getText().toString());
        input.setText("Hello all");
        MainBackend.awaitTapThrottle(); // taps a second apart (AppUtils.allowAction)
        room.findViewById(R.id.send_btn).performClick();
        assertTrue(GoLiveTest.heard(heard, "\"MsgTag\":10010374", "\"defaultText\":\"Hello all\""));

        // dragged up onto the remove area, the paster goes: the room hears no paster left
        paster = area.getChildAt(0);
        paster.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        paster.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, -400, 0));
        paster.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, -400, 0));
        assertEquals(0, area.getChildCount());
        assertTrue(GoLiveTest.heard(heard, "\"MsgTag\":10010374", "\"pics\":[]"));
    }

    /** Opens the more panel's pasters and picks the one of that name once the server's list came in. */
    private static void pick(Activity room, String name) throws Exception {
        room.findViewById(R.id.btn_more).performClick();
        click(room, R.id.paster_rl);
        RecyclerView pasters = (RecyclerView) inWindow(room, R.id.kk_pasters_rcv);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) pasters.getAdapter();
        RoomEnterTest.await(() -> adapter.getData().stream().anyMatch(i -> ((PasterItem) i).paster != null && name.equals(((PasterItem) i).paster.name)));
        List<?> items = adapter.getData();
        for (int i = 0; i < items.size(); i++) {
            if (((PasterItem) items.get(i)).paster != null && name.equals(((PasterItem) items.get(i)).paster.name)) {
                adapter.getOnItemClickListener().onItemClick(adapter, null, i);
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
