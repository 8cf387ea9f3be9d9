package com.galmeto.meshow.room.onmic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.galmeto.kkcommon.KKAppInitializer;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.TypeCodeMapper;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.overlay2.MicLayoutController;
import com.galmeto.meshow.room.overlay2.RoomGroupManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class FloatingMicControllerTest {
    private final List<String> calls = new ArrayList<>();
    private FloatingMicController mic;

    @Test
    public void theIdleMicButtonFollowsTheRoomsMicModeAndTheKeyboard() {
        FrameLayout root = guestsMayGoOnMic();
        View idle = root.findViewById(R.id.mic_idle_layout);
        assertEquals(View.VISIBLE, idle.getVisibility());

        // the chat keyboard covers the button while it is up
        RoomGroupManager.getInstance().onKeyboardShow(600);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, idle.getVisibility());
        RoomGroupManager.getInstance().onKeyboardHide();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, idle.getVisibility());

        // a tap on the idle button opens the mic layout
        idle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[reset]", calls.toString());

        // a room in listen-only mode has no mic button
        RoomGroupManager.getInstance().onVisibilityChanged(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, idle.getVisibility());
    }

    /** The floating button dragged to the left edge and let go is a drag, not a tap: the mic layout stays as it is. */
    @Test
    public void aDragToTheLeftEdgeIsNoTap() {
        KKAppInitializer.initNoNeedPermissions(KKCommonApplication.getInstance(), 35, false); // the screen size, as the app's start measures it
        View button = guestsMayGoOnMic().findViewById(R.id.mic_btn);
        mic.refreshMicState(true, 1); // the viewer has asked for the mic: the floating button (VertMicRoomFragment)
        int x = ((ViewGroup.MarginLayoutParams) button.getLayoutParams()).leftMargin + 10;
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 400, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 400, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 400, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("[]", calls.toString());
        assertFalse(button.isSelected());
    }

    /** The vertical room's floating mic controller on its stub, once the room allows guests on mic; its layout calls go to calls. */
    private FrameLayout guestsMayGoOnMic() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the vertical room's stub for the floating mic button (kk_meshow_vert_fragment)
        FrameLayout root = new FrameLayout(activity);
        ViewStub stub = new ViewStub(activity, R.layout.kk_vs_stub_req_mic_icon);
        stub.setId(R.id.stub_req_mic_icon);
        root.addView(stub);
        activity.setContentView(root);
        // as the vertical room does before it builds its panels (BaseVertRoomFragment's type)
        RoomGroupManager.initGroup(TypeCodeMapper.encodeFirst(1) >> 2);
        mic = new FloatingMicController(root, activity, new MicLayoutController() {
            @Override public void show() { calls.add("show"); }
            @Override public void hide() { calls.add("hide"); }
            @Override public void setTemplate(MicTemplateManager.RegionCallback callback) { }
            @Override public void setLayout(int top, int left, int width, int height) { }
            @Override public boolean isShowing() { return false; }
            @Override public boolean isEnabled() { return true; }
            @Override public void reset() { calls.add("reset"); }
        });

        // the room's dispatcher tells its panels that guests may go on mic (61000003, mode 2)
        RoomGroupManager.getInstance().onVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        return root;
    }
}
