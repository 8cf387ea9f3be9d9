package com.galmeto.kkcommon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.kkcommon.CommonRoom;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.VertFragmentProvider;
import com.galmeto.kkcommon.room.BaseRoomFragment;
import com.galmeto.kkcommon.room.RoomController;
import com.galmeto.kkcommon.room.controller.DefaultRoomController;
import com.galmeto.kkcommon.room.RoomFragmentManager;
import com.galmeto.kkcommon.sns.socket.MessageListener;

import com.galmeto.kkcommon.sns.socket.SocketManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.BackendServer;

/** The room host opens the fragment the app's fragment factory makes for the room's source. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class KKRoomActivityTest {

    /** The room fragment meshow's FragmentFactory would supply. */
    /** What the room fragments' socket adapters heard. */
    static final List<String> HEARD = new CopyOnWriteArrayList<>();

    public static class RoomFragment extends BaseRoomFragment<RoomController, CommonRoom> {
        final int source, screen;

        public RoomFragment(int source, int screen) {
            this.source = source;
            this.screen = screen;
        }

        public int getFragmentType() { return 1; }
        @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return new FrameLayout(inflater.getContext());
        }
        @Override public void onActivityCreated(Bundle state) {
            super.onActivityCreated(state);
            notifyViewCreated();
        }
        public RoomController createPresenter() { return new DefaultRoomController(this); }
        public MessageListener createRoomAdapter() {
            return (MessageListener) Proxy.newProxyInstance(MessageListener.class.getClassLoader(),
                    new Class<?>[]{MessageListener.class}, (p, m, a) -> {
                        HEARD.add(m.getName());
                        return m.getReturnType() == boolean.class ? false : null;
                    });
        }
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
        public void onNewRoomIntent(Intent data, boolean b) { }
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
        CallbackRegistry.init(); // as the app's initializer does (the room registers on it)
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

    @Test
    public void aRoomIdEntersTheRoomOnItsSocketAndTheRoomInfoComesThrough() throws Exception {
        KKCommonApplication.sDebugMode = false;
        CallbackRegistry.init(); // as the app's initializer does (the room's player registers on it)
        ARouter.init(KKCommonApplication.getInstance());
        BackendServer server = BackendServer.start(0);
        System.setProperty("kk.server", server.baseUrl);
        try {
            Intent intent = new Intent(KKCommonApplication.getInstance(), Room.class)
                    .putExtra("roomId", 10001L).putExtra("roomSource", 1);
            Robolectric.buildActivity(Room.class, intent).setup();
            // The socket address comes from the backend; the room's info reaches the room's adapter.
            for (int i = 0; i < 3000 && !HEARD.contains("onRoomInfo"); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            assertTrue(SocketManager.getInstance().isConnected());
            assertTrue(HEARD.toString(), HEARD.contains("onRoomInfo"));
        } finally {
            SocketManager.destroy();
            System.clearProperty("kk.server");
            server.stop();
        }
    }
}
