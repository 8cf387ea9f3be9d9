package com.galmeto.meshow.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.galmeto.meshow.ActionWebview;
import com.galmeto.meshow.ActionWebviewTest;
import com.galmeto.meshow.AppLaunch;
import com.galmeto.meshow.FeatureBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The room's web views: the H5 game keeps its bridge to its own pages and the app's; a page whose certificate
 * fails is not loaded, whichever button the user taps.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomWebPagesTest extends FeatureBackend {

    @Test
    public void aGameLinkToAnOutsideSiteOpensOutsideTheGamesWebView() throws Exception {
        Activity activity = room();
        WebView view = game(activity);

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
        WebView view = game(activity);

        ActionWebviewTest.call(view, "gameAPIJava", "startActivityPage", "Rules", server.baseUrl + "/files/rules.html");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActionWebview.class.getName(), page.getComponent().getClassName());
        assertEquals(server.baseUrl + "/files/rules.html", page.getStringExtra(ActionWebview.WEB_URL));

        ActionWebviewTest.call(view, "gameAPIJava", "startActivityPage", "Prize", "https://outside.example/page.html");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aGameThatClosesItselfClosesOnlyItsOwnLayout() throws Exception {
        Activity activity = room();
        WebView first = game(activity);
        WebView second = game(activity);

        ActionWebviewTest.call(first, "gameAPIJava", "closePage");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, ((View) first.getParent().getParent()).getVisibility());
        assertEquals(View.VISIBLE, ((View) second.getParent().getParent()).getVisibility());
    }

    @Test
    public void theRoomActivityPopupDoesNotLoadAPageWhoseCertificateFails() throws Exception {
        RoomActionWebViewDialog popup = new RoomActionWebViewDialog(room());
        WebView view = popup.getView().findViewById(R.id.kk_room_action_webview);
        assertCertificateErrorCancels(view);
    }

    @Test
    public void theGameDoesNotLoadAPageWhoseCertificateFails() throws Exception {
        assertCertificateErrorCancels(game(room()));
    }

    /** The web view meets a page with an untrusted certificate and the user taps each button its dialog shows. */
    public static void assertCertificateErrorCancels(WebView view) {
        boolean[] answer = new boolean[2];
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answer[0] = true;
            }

            @Override
            public void cancel() {
                answer[1] = true;
            }
        };
        shadowOf(view).getWebViewClient().onReceivedSslError(view, handler,
                new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://outside.example/page.html"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int id : new int[]{com.galmeto.kkcommon.R.id.positive_button, com.galmeto.kkcommon.R.id.negative_button}) {
            View button = dialog.findViewById(id);
            if (button.getVisibility() == View.VISIBLE) {
                button.performClick();
            }
        }
        assertFalse(answer[0]);
        assertTrue(answer[1]);
    }

    /** The room's H5 game, loaded from the backend, as its web view. */
    private WebView game(Activity activity) {
        RoomH5GameLayout game = new RoomH5GameLayout(activity);
        game.loadGame(server.baseUrl + "/files/game.html", 10001L);
        return game.findViewById(R.id.game_web_view);
    }

    private static Activity room() {
        AppLaunch.done();
        return Robolectric.buildActivity(Activity.class).setup().get();
    }
}
