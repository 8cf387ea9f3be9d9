package com.galmeto.meshow.main;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.AppUtils;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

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

    /**
     * Waits up to 30 s until done, the main looper run meanwhile; its clock moves on 50 ms a step for the first
     * 5 s only, so a loaded machine's slow answers get more time without later timers firing.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(i < 100 ? 50 : 0, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Waits, as a user would, until a second has passed since the last action AppUtils.allowAction or isFastClick let
     * through (an earlier test's too), so the next tap on a control they guard is not dropped however fast the machine.
     */
    public static void awaitTapThrottle() throws InterruptedException {
        long last = ReflectionHelpers.getStaticField(AppUtils.class, "lastClickTime");
        for (long left; (left = last + 1000 - System.currentTimeMillis()) > 0; ) {
            Thread.sleep(left);
        }
    }
}
