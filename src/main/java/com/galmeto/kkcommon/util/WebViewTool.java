package com.galmeto.kkcommon.util;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Sets a WebView up for the app's pages and reports their title and loading progress. */
public class WebViewTool {
    public interface WebViewCallback {
        void onTitle(String title);

        void onProgress(int progress);
    }

    /** JavaScript and DOM storage on; links stay in the view; then loads the URL. */
    public static void loadWebPage(Context context, WebView webView, String url, final WebViewCallback callback) {
        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String u) {
                view.loadUrl(u);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (callback != null) {
                    callback.onTitle(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (callback != null) {
                    callback.onProgress(progress);
                }
            }
        });
        webView.loadUrl(url);
    }
}
