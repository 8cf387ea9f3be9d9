package com.galmeto.magic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import com.galmeto.kkcommon.config.StatisticsSwitch;
import com.galmeto.kkcommon.util.SignUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MagicTest {

    @Test
    public void requestsAreSignedOverTheirSortedParameters() throws Exception {
        // as UrlBuilder signs a request ("sv")
        String sv = SignUtil.signJsonObject(new JSONObject("{\"FuncTag\":10005072,\"userId\":5,\"a\":1}"));
        assertEquals(sv, SignUtil.signJsonObject(new JSONObject("{\"userId\":5,\"a\":1,\"FuncTag\":10005072}")));
        assertNotEquals(sv, SignUtil.signJsonObject(new JSONObject("{\"FuncTag\":10005072,\"userId\":6,\"a\":1}")));
    }

    @Test
    public void theSecretSignatureIsTheSameInPreviewBuilds() {
        String release = Magic.signTestSecret("a=1&b=2");
        StatisticsSwitch.isPreview = true;
        assertEquals(release, Magic.signTestSecret("a=1&b=2"));
        assertNotEquals(release, Magic.signTestSecret("a=1&b=3"));
    }
}
