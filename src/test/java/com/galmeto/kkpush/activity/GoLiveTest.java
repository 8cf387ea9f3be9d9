package com.galmeto.kkpush.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.galmeto.kkcommon.BitFlags;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.PushFragmentFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import server.BackendServer;

/** Going live as the start-live button does (LiveStarter, room source 9) with camera and mic granted. */
@RunWith(RobolectricTestRunner.class)
public class GoLiveTest {
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("kk.server", server.baseUrl);
    }

    @Test
    public void showsTheVertPushFragmentAndGoesOnAir() throws Exception {
        KKCommonApplication.sDebugMode = false;
        CommonSetting.getInstance().setCurrentUserId(10002);
        CommonSetting.getInstance().setToken(server.state.signIn(10002));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KKPushRoomActivity.class);
        intent.putExtra("roomId", AppSettings.getInstance().getRoomId());
        intent.putExtra("screenType", BitFlags.secondFlagTypeOne);
        intent.putExtra("roomSource", 9);
        KKPushRoomActivity room = Robolectric.buildActivity(KKPushRoomActivity.class, intent).setup().get();

        await(() -> room.getSupportFragmentManager().findFragmentById(room.getFragmentContainerId()) != null);
        Fragment shown = room.getSupportFragmentManager().findFragmentById(room.getFragmentContainerId());
        assertTrue(shown instanceof PushFragmentFactory.PushDefaultFragment);
        await(() -> server.state.liveRooms().contains(10002L));
        assertTrue(server.state.liveRooms().contains(10002L));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
