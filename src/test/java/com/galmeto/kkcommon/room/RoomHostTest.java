package com.galmeto.kkcommon.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.room.controller.DefaultRoomController;
import com.galmeto.kkcommon.sns.socket.DelegatingListener;
import com.galmeto.kkcommon.sns.socket.MessageListener;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class RoomHostTest {

    /** A room screen laid out as the app's room activity is, hosting one vertical room fragment. */
    public static class Host extends BaseKKRoom {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setContentView(R.layout.kk_room_activity);
            super.onCreate(savedInstanceState);
        }

        @Override
        public int getFragmentContainerId() {
            return R.id.frag_layout;
        }

        @Override
        protected int getMainViewId() {
            return R.id.main_view;
        }

        @Override
        public BaseRoomFragment createVertFragment(int roomSource, int screenType) {
            return new Room();
        }

        @Override
        public int getVideoViewId() {
            return R.id.video_view;
        }
    }

    /** A vertical room fragment that notes the room events it gets. */
    public static class Room extends BaseRoomFragment<RoomController, BaseKKRoom> {
        final List<String> events = new ArrayList<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return new FrameLayout(inflater.getContext());
        }

        @Override
        public BaseKKRoom getRoomView() {
            return (BaseKKRoom) getActivity();
        }

        @Override public int getFragmentType() { return 1; }
        @Override public RoomController createPresenter() { return new DefaultRoomController(this); }
        @Override public MessageListener createRoomAdapter() { return new DelegatingListener(null); }
        @Override protected void onRoomInfoReady() { events.add("info"); }
        @Override protected void onRoomInfoLoadFailed() { events.add("failed"); }
        @Override public int getRoomTypeCode() { return 1; }
        @Override public void onNewRoomIntent(Intent data, boolean b) { events.add("intent"); }
        @Override public void onTabSelected(int tabIndex) { }
        @Override public boolean onBackPressed(boolean activityWillFinish) { return false; }
        @Override public void onRoomEnter() { }
        @Override public void onRoomRefresh() { }
        @Override public void onRoomStart() { events.add("start"); }
        @Override public void onRefresh() { }
        @Override public void onRoomIdChanged(long roomId) { }
        @Override public int getRoomMode() { return 0; }
        @Override public void onRoomLeave() { }
        @Override public void onRoomPause() { events.add("pause"); }
        @Override public void onRoomCreated() { }
        @Override public void onRoomDestroy() { events.add("destroy"); }
    }

    @Test
    public void theRoomScreenRegistersItsFragmentAndTheControllerDrivesTheScreen() {
        KKCommonApplication.sDebugMode = false;
        CallbackRegistry.init(); // as the app's initializer does (the room registers on it)
        ActivityController<Host> screen = Robolectric.buildActivity(Host.class,
                new Intent(RuntimeEnvironment.getApplication(), Host.class).putExtra("roomSource", 9)).setup();
        Host host = screen.get();
        RoomFragmentManager rooms = RoomFragmentManager.getInstance();
        Room room = (Room) rooms.getCurrentFragment();
        assertTrue(rooms.isInRoom());
        // Fragments are kept by bit 1 of their type: 5 finds the vertical room, 2 no horizontal one.
        assertSame(room, rooms.findFragment(5));
        assertNull(rooms.findFragment(2));
        assertTrue(room.isFragmentActive());
        // The room's type picks its background; an unlisted type gets the default one.
        assertNotNull(room.getRoomBackground());
        room.dispatchStart();
        room.dispatchPause();
        assertEquals("[start, pause]", room.events.toString());

        RoomController controller = room.getPresenter();
        controller.setRoomFullScreen(true);
        assertTrue((host.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        controller.setRoomVisible(false);
        assertEquals(View.INVISIBLE, host.findViewById(R.id.main_view).getVisibility());
        controller.exitRoom();
        assertTrue(host.isFinishing());

        screen.destroy();
        assertFalse(rooms.isInRoom());
        // Once the fragment is let go, the controller no longer acts.
        controller.release();
        assertNull(controller.getRoomId());
    }
}
