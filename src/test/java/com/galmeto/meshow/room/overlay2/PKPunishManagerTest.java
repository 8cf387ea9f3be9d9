package com.galmeto.meshow.room.overlay2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.struct.PKPunishment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class PKPunishManagerTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("kk.server", server.baseUrl);
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("kk.server");
        server.stop();
    }

    /** The PK punishment list that the app requests at start answers the room's punishment ids. */
    @Test
    public void punishListFromBackendAnswersPunishmentIds() throws Exception {
        PKPunishManager manager = PKPunishManager.getInstance();
        assertNull(manager.getPunishment(2));

        manager.requestPunishList();
        for (int i = 0; i < 500 && manager.getPunishment(2) == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }

        PKPunishment punishment = manager.getPunishment(2);
        assertEquals("Dance for ten seconds", punishment.name);
        assertNull(manager.getPunishment(99));
    }
}
