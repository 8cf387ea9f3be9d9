package com.galmeto.meshow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.galmeto.sktv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Web pages open in ActionWebview with their title.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionWebviewTest extends FeatureBackend {
    @Test
    public void aWebPageLoadsItsAddressUnderItsTitle() {
        AppLaunch.done();
        String page = server.baseUrl + "/files/rules.html";
        ActionWebview web = Robolectric.buildActivity(ActionWebview.class, new Intent(RuntimeEnvironment.getApplication(),
                ActionWebview.class).putExtra(ActionWebview.WEB_URL, page).putExtra(ActionWebview.WEB_TITLE, "Rules")).setup().get();
        assertEquals(page, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("Rules", ((TextView) web.findViewById(R.id.kk_title_text)).getText().toString());
    }
}
