package com.galmeto.kkcommon.room.redpackage;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galmeto.kkcommon.KKCommonApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


@RunWith(RobolectricTestRunner.class)
@Config(application = KKCommonApplication.class)
public class RedPacketDetailsActivityTest {

    @Before
    public void setUp() {
        KKCommonApplication.sDebugMode = false;
    }

    @Test
    public void withoutDetailsTheScreenCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RedPacketDetailsActivity.class);
        assertTrue(Robolectric.buildActivity(RedPacketDetailsActivity.class, intent).setup().get().isFinishing());
    }
}
