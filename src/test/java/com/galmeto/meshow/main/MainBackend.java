package com.galmeto.meshow.main;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.galmeto.meshow.room.RoomEnterTest;
import server.BackendServer;

/** The main screens' tests: the backend on loopback, a signed-in user, and waits as the main looper runs. */
public final class MainBackend {
    private MainBackend() {
    }

    public static BackendServer start() throws Exception {
        BackendServer server = RoomEnterTest.server();
        return server;
    }

    /** Signs the user in as the sign-in screens leave the settings; the launch screen clears debug mode. */
    public static void signIn(BackendServer server, long userId) {
        KKCommonApplication.sDebugMode = false;
        CommonSetting.getInstance().setCurrentUserId(userId);
        CommonSetting.getInstance().setToken(server.state.signIn(userId));
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }
}
