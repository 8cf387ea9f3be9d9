package com.galmeto.meshow.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.galmeto.meshow.ActionWebview;
import com.galmeto.meshow.AppLaunch;
import com.galmeto.meshow.FeatureBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/**
 * The room's web views: the H5 game keeps its bridge to its own pages and the app's.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomWebPagesTest extends FeatureBackend {

    @Test
    public void aGameLinkToAnOutsideSiteOpensOutsideTheGamesWebView() throws Exception {
        Activity activity = room();
        RoomH5GameLayout game = new RoomH5GameLayout(activity);
        game.loadGame(server.baseUrl + "/files/game.html", 10001L);
        WebView view = game.findViewById(R.id.game_web_view);

        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, server.baseUrl + "/files/rules.html");
        assertEquals(server.baseUrl + "/files/rules.html", shadowOf(view).getLastLoadedUrl());

        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://outside.example/page.html");
        assertEquals(server.baseUrl + "/files/rules.html", shadowOf(view).getLastLoadedUrl());
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://outside.example/page.html", browser.getDataString());
    }

    @Test
    public void aGameOpensOnlyItsOwnOrTheAppsPagesInTheAppsWebScreen() throws Exception {
        Activity activity = room();
        RoomH5GameLayout game = new RoomH5GameLayout(activity);
        game.loadGame(server.baseUrl + "/files/game.html", 10001L);
        WebView view = game.findViewById(R.id.game_web_view);

        call(view, "gameAPIJava", "startActivityPage", "Rules", server.baseUrl + "/files/rules.html");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActionWebview.class.getName(), page.getComponent().getClassName());
        assertEquals(server.baseUrl + "/files/rules.html", page.getStringExtra(ActionWebview.WEB_URL));

        call(view, "gameAPIJava", "startActivityPage", "Prize", "https://outside.example/page.html");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static Activity room() {
        AppLaunch.done();
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Calls a method of the object the web view hands its pages under name, as a page's script does. */
    private static Object call(WebView view, String name, String method, Object... args) throws Exception {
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
