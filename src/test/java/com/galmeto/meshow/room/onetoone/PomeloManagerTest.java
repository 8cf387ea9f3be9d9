package com.galmeto.meshow.room.onetoone;

import static com.galmeto.meshow.room.one.room.One2OneRoomTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.onetoone.pomelo.PomeloListenerAdapter;
import com.galmeto.meshow.room.onetoone.pomelo.PomeloMsgSender;
import com.galmeto.meshow.FeatureBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class PomeloManagerTest extends FeatureBackend {
    @Test
    public void connectsByTheRoomAddressAndEntersTheRoomChannel() {
        CallbackRegistry.init(); // as MeshowApp does at start
        CommonSetting.getInstance().setToken(server.state.signIn(10002));
        AppSettings.getInstance(); // the app's settings are loaded before any room opens
        List<String> events = new ArrayList<>();
        PomeloManager manager = PomeloManager.getInstance();
        manager.addListener(new PomeloListenerAdapter() {
            @Override
            public void onConnected() {
                events.add("connected");
            }

            @Override
            public void onChannelReady(long userId, String channelId, String appId) {
                events.add(channelId);
            }

            @Override
            public void onChannelError(int code) {
                events.add("error " + code);
            }

            @Override
            public void onPomeloError(int type, int code) {
                events.add("socket error " + code);
            }

            @Override
            public void onError(Exception e) {
                events.add("socket error " + e);
            }

            @Override public void onCallEnd() { }
            @Override public void onStop() { }
            @Override public void onMessage(int code, String content) { }
            @Override public void onProceedTime(long time) { }
        });
        // as the one-to-one room does: the socket address comes from the server, then the user
        // binds and enters the peer's room
        manager.connect();
        assertTrue(await(() -> events.contains("connected")));
        assertTrue(manager.isConnected());

        PomeloMsgSender.loginRoom(10003);
        assertTrue(await(() -> events.size() > 1));
        assertEquals("1v1_10003", events.get(1));
        manager.destroy();
    }
}
