package com.galmeto.meshow.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KKFragmentTabHostTest {
    public static class PageA extends Fragment {
    }

    public static class PageB extends Fragment {
    }

    /** After the main screen saved its state, a tab change waits until callbacks are back on. */
    @Test
    public void tabChangeWaitsWhileCallbacksAreOff() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        KKFragmentTabHost host = new KKFragmentTabHost(activity);
        activity.setContentView(host);
        host.setup(activity, activity.getSupportFragmentManager(), View.generateViewId());
        host.addTab(host.newTabSpec("a").setIndicator("a"), PageA.class, null);
        host.addTab(host.newTabSpec("b").setIndicator("b"), PageB.class, null);
        List<String> changes = new ArrayList<>();
        host.setOnTabChangedListener(changes::add);

        host.setCallbacksEnabled(false);
        host.setCurrentTab(1);
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(new ArrayList<String>(), changes);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("b"));

        host.setCallbacksEnabled(true);
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(List.of("b"), changes);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("b"));
    }
}
