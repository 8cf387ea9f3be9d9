package com.galmeto.bangim.cache;

import static org.junit.Assert.assertEquals;

import com.galmeto.bangim.BangImSdk;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.tencent.imsdk.TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import com.galmeto.meshow.room.RoomEnterTest;
import com.galmeto.meshow.main.MainBackend;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class ImManagerTest {

    @Test
    public void signsInToImWithTheUserToken() throws Exception {
        BackendServer server = RoomEnterTest.server();
        CallbackRegistry.init();
        BangImSdk.init(RuntimeEnvironment.getApplication());
        MainBackend.signIn(server, 10002);
        ImManager.getInstance().login(10002);
        for (int i = 0; i < 600 && TIMManager.getInstance().getLoginUser().isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        assertEquals("bang_10002", TIMManager.getInstance().getLoginUser());
    }
}
