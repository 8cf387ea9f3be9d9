package com.galmeto.engine.kklivepush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Camera;
import android.os.Looper;

import com.galmeto.engine.agroa.AGEventHandler;
import com.galmeto.engine.live.BeautyFlag;
import com.galmeto.engine.push.PushMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KKLiveEngineExTest {

    private static KKPushConfig config(int role) {
        KKPushConfig config = new KKPushConfig();
        config.setAppID("app");
        config.setChannelName("room-7");
        config.setUid(7);
        config.setClientRole(role);
        return config;
    }

    @Test
    public void agoraEnginePreviewsJoinsPublishesAndLeaves() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, info);
        Application app = RuntimeEnvironment.getApplication();
        List<String> events = new ArrayList<>();
        AGEventHandler handler = (AGEventHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{AGEventHandler.class}, (p, m, a) -> {
                    if (m.getName().equals("hashCode")) return System.identityHashCode(p);
                    if (m.getName().equals("equals")) return p == a[0];
                    events.add(m.getName());
                    return null;
                });

        KKLiveEngine_Ex engine = new KKLiveEngine_Ex(null, app, KKLiveEngine_Ex.Engine_Type.agoraengine.ordinal(), BeautyFlag.KK_ENGINE, true);
        engine.init(app, KKLiveEngine_Ex.Engine_Type.agoraengine.ordinal());
        engine.configEngine(config(1));
        engine.createEngine();
        engine.getEngineEventHandler().addEventHandler(handler);
        assertTrue(engine.startPreview(1, null, 0, false));
        engine.getCamCapture().turnLightOn();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, engine.getCamCapture().getFlashMode());

        assertEquals(0, engine.startPush("rtmp://127.0.0.1/live/7", false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("onJoinChannelSuccess", "onRtmpStreamingStateChanged", "onStreamPublished"), events);

        engine.stopPush();
        engine.destroyEngine();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("onLeaveChannel"));
        assertTrue(!engine.isPreviewing() && !engine.isPushing());
    }

    @Test
    public void kkEngineReportsPushAddressAndConnection() {
        Application app = RuntimeEnvironment.getApplication();
        List<Integer> messages = new ArrayList<>();
        KKLiveEngine_Ex engine = new KKLiveEngine_Ex(null, app, KKLiveEngine_Ex.Engine_Type.kkengine.ordinal(), BeautyFlag.KK_ENGINE, true);
        engine.init(app, KKLiveEngine_Ex.Engine_Type.kkengine.ordinal());
        engine.configEngine(config(1));
        engine.setOnMessageListener(null, (type, data, args) -> messages.add(type), null, null);
        assertEquals(-1, engine.startPush("", false));
        assertEquals(0, engine.startPush("rtmp://127.0.0.1/live/7", false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(PushMsg.KKPUSH_MSG_PUSH_URL, PushMsg.KKPUSH_MSG_CONNECT_SUCCESS), messages);
        assertEquals("127.0.0.1", engine.getPushIp());
    }
}
