package com.galmeto.kkpush.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.kkcommon.BitFlags;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** Opening the push room the way the start-live button does: it asks for camera and mic first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class KKPushRoomActivityTest {

    @Test
    public void opensTheRoomAndAsksForCameraAndMic() {
        // The app initialises the router and the callback registry as it starts.
        ARouter.init(KKCommonApplication.getInstance());
        CallbackRegistry.init();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KKPushRoomActivity.class);
        intent.putExtra("roomId", 10002L);
        intent.putExtra("screenType", BitFlags.secondFlagTypeOne);
        intent.putExtra("roomSource", 9);
        KKPushRoomActivity room = Robolectric.buildActivity(KKPushRoomActivity.class, intent).setup().get();

        assertEquals(10002L, room.roomId3);
        assertEquals(BitFlags.secondFlagTypeOne, room.screenType);
        ShadowActivity.PermissionsRequest request = shadowOf(room).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(
                Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)));
    }
}
