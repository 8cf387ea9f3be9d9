package com.galmeto.meshow.push.bar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.galmeto.kkcommon.BitFlags;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkpush.activity.KKPushRoomActivity;
import com.galmeto.meshow.push.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.function.BooleanSupplier;

import server.BackendServer;

/** The broadcast's bottom bar: its more button opens the action panel with the camera and mic switches. */
@RunWith(RobolectricTestRunner.class)
public class PushBottomBarTest {
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("kk.server", server.baseUrl);
    }

    @Test
    public void moreOpensTheActionPanel() throws Exception {
        KKCommonApplication.sDebugMode = false;
        CommonSetting.getInstance().setCurrentUserId(10002);
        CommonSetting.getInstance().setToken(server.state.signIn(10002));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KKPushRoomActivity.class);
        intent.putExtra("roomId", 10002L);
        intent.putExtra("screenType", BitFlags.secondFlagTypeOne);
        intent.putExtra("roomSource", 9);
        KKPushRoomActivity room = Robolectric.buildActivity(KKPushRoomActivity.class, intent).setup().get();
        await(() -> room.getSupportFragmentManager().findFragmentById(room.getFragmentContainerId()) != null);
        View fragment = room.getSupportFragmentManager().findFragmentById(room.getFragmentContainerId()).getView();

        fragment.findViewById(R.id.btn_more).performClick();
        ShadowLooper.idleMainLooper();

        ShadowWindowManagerImpl windows = Shadow.extract(room.getSystemService(Context.WINDOW_SERVICE));
        boolean shown = false;
        for (View window : windows.getViews()) {
            shown |= window.findViewById(R.id.mic_switch_layout) != null && window.findViewById(R.id.camera_switch_layout) != null;
        }
        assertTrue(shown);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
