package com.galmeto.meshow.room;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.FragmentFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import server.BackendServer;

/** Entering a live room as the app does: the room intent opens KKRoomActivity with FragmentFactory's fragment. */
@RunWith(RobolectricTestRunner.class)
public class RoomEnterTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("kk.server", server.baseUrl);
        System.setProperty("kk.im.sdkappid", "1");
    }

    @Test
    public void roomIntentShowsTheRoomAndJoinsItsSocket() throws Exception {
        KKCommonApplication.sDebugMode = false;
        ARouter.init(KKCommonApplication.getInstance());
        CommonSetting.getInstance().setCurrentUserId(10002);
        CommonSetting.getInstance().setToken(server.state.signIn(10002));
        Intent intent = AppUtils.createRoomIntent(RuntimeEnvironment.getApplication(), 10001, 10001, 1, 1, null);
        KKRoomActivity room = Robolectric.buildActivity(KKRoomActivity.class, intent).setup().get();

        Fragment fragment = room.getSupportFragmentManager().findFragmentById(room.getFragmentContainerId());
        assertTrue(fragment instanceof FragmentFactory.TypeElevenFragment);
        await(() -> server.state.roomOnline(10001) == 1);
        await(() -> shows(fragment.getView(), "Mia"));
    }

    /** Whether the view or one below it shows the text. */
    private static boolean shows(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && v.isShown() && text.contentEquals(((android.widget.TextView) v).getText())) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }
}
