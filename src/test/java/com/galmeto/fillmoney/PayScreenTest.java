package com.galmeto.fillmoney;

import com.galmeto.kkcommon.KKCommonApplication;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The pay screens' tests: one backend per class, and a signed-in account per test. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public abstract class PayScreenTest {
    protected PayBackend backend;

    @BeforeClass
    public static void startServer() throws Exception {
        PayBackend.start();
    }

    @AfterClass
    public static void stopServer() {
        PayBackend.stop();
    }

    @Before
    public void signIn() throws Exception {
        backend = new PayBackend();
    }
}
