package com.galmeto.kkcommon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.kkcommon.CommonRoom;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.VertFragmentProvider;
import com.galmeto.kkcommon.room.BaseRoomFragment;
import com.galmeto.kkcommon.room.RoomCallback;
import com.galmeto.kkcommon.room.RoomFragmentManager;
import com.galmeto.kkcommon.sns.socket.MessageListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The room host opens the fragment the app's fragment factory makes for the room's source. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class KKRoomActivityTest {

    /** The room fragment meshow's FragmentFactory would supply. */
    public static class RoomFragment extends BaseRoomFragment<RoomCallback, CommonRoom> {
        final int source, screen;

        public RoomFragment(int source, int screen) {
            this.source = source;
            this.screen = screen;
        }

        public int getFragmentType() { return 1; }
        public RoomCallback createPresenter() { return new RoomCallback() { }; }
        public MessageListener createRoomAdapter() { return null; }
        protected void onRoomInfoReady() { }
        protected void onRoomInfoLoadFailed() { }
        public void onRoomDestroy() { }
        public void onRoomCreated() { }
        public void onRoomPause() { }
        public void onRoomLeave() { }
        public int getRoomMode() { return 0; }
        public void onRoomIdChanged(long id) { }
        public void onRefresh() { }
        public void onRoomStart() { }
        public void onRoomRefresh() { }
        public void onRoomEnter() { }
        public boolean onBackPressed(boolean finishing) { return false; }
        public void onTabSelected(int tab) { }
        public void onIntentResult(Intent data, boolean b) { }
        public int getRoomTypeCode() { return 1; }
    }

    public static class Room extends KKRoomActivity {
        @Override
        public VertFragmentProvider createFragmentFactory() {
            return new VertFragmentProvider() {
                public BaseRoomFragment newVertFragment(int source, int screen) {
                    return new RoomFragment(source, screen);
                }

                public void release() { }
            };
        }
    }

    @Test
    public void extrasAreInjectedAndTheSourcesFragmentIsShown() {
        KKCommonApplication.sDebugMode = false;
        ARouter.init(KKCommonApplication.getInstance());
        Intent intent = new Intent(KKCommonApplication.getInstance(), Room.class)
                .putExtra("roomSource", 23).putExtra("screenType", 1).putExtra("enterFrom", "hall");
        Room room = Robolectric.buildActivity(Room.class, intent).setup().get();

        assertEquals(23, room.roomSource);
        assertEquals("hall", room.enterFrom);
        RoomFragment fragment = (RoomFragment) room.getSupportFragmentManager().findFragmentById(room.getFragmentContainerId());
        assertEquals(23, fragment.source);
        assertEquals(1, fragment.screen);
        assertSame(fragment, RoomFragmentManager.getInstance().getCurrentFragment());
        assertSame(room, fragment.getActivity());
    }
}
