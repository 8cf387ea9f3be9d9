package com.galmeto.meshow.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.sktv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import server.BackendServer;

/** The start: a signed-in user's main screen opens on the live tab with the backend's home channels. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("kk.server", server.baseUrl);
        System.setProperty("kk.im.sdkappid", "1");
    }

    @Test
    public void liveTabShowsTheHomeChannels() throws Exception {
        // Cleared by the launch screen, which leads here.
        KKCommonApplication.sDebugMode = false;
        CommonSetting.getInstance().setCurrentUserId(10001);
        CommonSetting.getInstance().setToken(server.state.signIn(10001));
        // As the launch screen opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("from", LoadingNew.class.getSimpleName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        Fragment live = main.getSupportFragmentManager().findFragmentByTag("live");
        ViewPager pager = live.getView().findViewById(R.id.viewPager);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        PagerAdapter channels = pager.getAdapter();
        assertEquals("Popular", channels.getPageTitle(0));
        assertEquals("Party", channels.getPageTitle(2));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }
}
