package com.galmeto.meshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.meshow.main.more.SettingActivity;
import com.galmeto.meshow.room.RoomWebPagesTest;
import com.galmeto.sktv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/**
 * Web pages open in ActionWebview with their title; the app's own pages, and only they, get the user's token and
 * open the app's screens through its bridge; a page whose certificate fails is not loaded.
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

    @Test
    public void theTokenGoesToTheAppsPageAndNotToAnOutsidePageALinkLeadsTo() throws Exception {
        signIn(10001);
        WebView view = open(server.baseUrl + "/files/rules.html").findViewById(R.id.webview);
        String token = CommonSetting.getInstance().getToken();
        assertTrue(((String) call(view, "Application", "getUserInfo")).contains(token));

        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://outside.example/page.html");
        String info = (String) call(view, "Application", "getUserInfo");
        assertTrue(info.contains("\"userId\":\"10001\""));
        assertFalse(info.contains(token));
    }

    @Test
    public void onlyTheAppsPageStartsAnAppScreenThroughTheBridge() throws Exception {
        signIn(10001);
        ActionWebview web = open(server.baseUrl + "/files/rules.html");
        WebView view = web.findViewById(R.id.webview);
        call(view, "Application", "startCustomActivity", SettingActivity.class.getName(), new String[]{"a"}, new String[]{"1"});
        Intent started = shadowOf(web).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());

        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://outside.example/page.html");
        call(view, "Application", "startCustomActivity", SettingActivity.class.getName(), new String[]{"a"}, new String[]{"1"});
        assertNull(shadowOf(web).getNextStartedActivity());
    }

    @Test
    public void aPageWhoseCertificateFailsIsNotLoaded() {
        AppLaunch.done();
        RoomWebPagesTest.assertCertificateErrorCancels(open(server.baseUrl + "/files/rules.html").findViewById(R.id.webview));
    }

    private static ActionWebview open(String page) {
        return Robolectric.buildActivity(ActionWebview.class, new Intent(RuntimeEnvironment.getApplication(),
                ActionWebview.class).putExtra(ActionWebview.WEB_URL, page).putExtra(ActionWebview.WEB_TITLE, "Rules")).setup().get();
    }

    /** Calls a method of the object the web view hands its pages under name, as a page's script does. */
    public static Object call(WebView view, String name, String method, Object... args) throws Exception {
        Object bridge = shadowOf(view).getJavascriptInterface(name);
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        throw new NoSuchMethodException(method);
    }
}
