package com.galmeto.bangim.cache;

import static org.junit.Assert.assertEquals;

import com.galmeto.bangim.BangImSdk;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.tencent.imsdk.TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class ImManagerTest {

    @Test
    public void signsInToImWithTheUserToken() throws Exception {
        BackendServer server = BackendServer.start(0);
        System.setProperty("kk.server", server.baseUrl);
        CallbackRegistry.init2();
        BangImSdk.init(RuntimeEnvironment.getApplication());
        CommonSetting.getInstance().setCurrentUserId(10002);
        CommonSetting.getInstance().setToken(server.state.signIn(10002));
        ImManager.getInstance().login(10002);
        for (int i = 0; i < 100 && TIMManager.getInstance().getLoginUser().isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        assertEquals("bang_10002", TIMManager.getInstance().getLoginUser());
    }
}
