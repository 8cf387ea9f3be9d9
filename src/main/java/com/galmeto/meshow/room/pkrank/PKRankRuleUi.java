/*
 * Shows the PK points rule page in a WebView that initWebView builds and loads from ServerUrl 100
 * ms later. The view stays invisible until the chrome client reports at least 74 percent progress,
 * hides on a load error, and does not follow links inside the page. onInit tears it down by
 * detaching it, clearing its cache, destroying it, nulling the field and cancelling any pending
 * load or visibility update, so initWebView must run again to show it. SSL errors raise a dialog
 * whose cancel button cancels the request.
 */
package com.galmeto.meshow.room.pkrank;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.ServerUrl;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkcommon.widget.LollipopFixedWebView;
import com.galmeto.meshow.goldtask.GoldTaskViewBase;
import com.galmeto.meshow.room.R;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

public class PKRankRuleUi extends GoldTaskViewBase {

    private WebView webView;
    private RelativeLayout webContainer;

    private Context context;

    public static final String TAG = PKRankRuleUi.class.getSimpleName();
    /**
     * Only onProgressChanged takes this lock, around posting its update.
     */
    private Object lock = new Object();

    /**
     * Created without a looper argument, so it posts to the looper of the thread that constructs
     * this object.
     */
    private Handler handler = new Handler();

    public PKRankRuleUi(Context context, View convertView) {
        super(context, convertView);
        this.context = context;
    }

    /**
     * Stops loading and clears state before destroy; an exception skips the remaining calls and is
     * printed rather than thrown into onInit.
     */
    private void destroyWebView(WebView view) {
        try {
            view.stopLoading();
            view.clearFormData();
            view.clearAnimation();
            view.clearDisappearingChildren();
            view.clearView();
            view.clearHistory();
            view.destroyDrawingCache();
            view.freeMemory();
            view.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initWebView() {

        webContainer = (RelativeLayout) findView(R.id.web_rl);
        // Built on the application context rather than on the page's context.
        webView = new LollipopFixedWebView(KKCommonApplication.getInstance());
        webView.setBackgroundResource(R.color.transparent);
        webView.setVisibility(View.INVISIBLE);
        // Any earlier child of the container is removed before this view is added.
        webContainer.removeAllViews();
        webContainer.addView(webView);
        webView.setBackgroundColor(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(0);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setClickable(true);
        // On Android N and above the page starts at 100% scale with the wide viewport off; older
        // versions use the wide viewport.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            webView.setInitialScale(100);
            webView.getSettings().setUseWideViewPort(false);
        } else {
            webView.getSettings().setUseWideViewPort(true);
        }
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(true); //可以缩放
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // The client is installed through the NBS instrumentation helper instead of directly
        // through setWebViewClient.
        NBSWebLoadInstrument.setWebViewClient(webView, new MyWebViewClient());
        webView.setWebChromeClient(new ProgressWebChromeClient());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { //11
            webView.setLayerType(View.LAYER_TYPE_NONE, null);
        }
        // The load is delayed 100 ms, and onInit removes the handler's pending callbacks, so a
        // teardown within that window cancels it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(ServerUrl.PK_RANK_INTEGRAL_RULE.getUrl());
            }
        }, 100);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // Synchronised on the class while the view is detached, destroyed and nulled. The parent
        // cast assumes the view is still in the container where initWebView put it, and the null
        // field makes queued progress updates return early.
        synchronized (PKRankRuleUi.class) {
            if (webView != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.clearCache(true);
                destroyWebView(webView);
                webView = null;
            }
            handler.removeCallbacksAndMessages(null);
        }
    }

    @NBSInstrumented
    private class MyWebViewClient extends NBSWebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
        }

        /**
         * Returning true stops the WebView from loading any link the page navigates to, so the
         * rule page stays in place.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }

        /**
         * The message names one of four known primary errors or falls back to a generic text, and
         * the dialog's cancel button cancels the request.
         */
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler sslHandler, final SslError error) {
            DebugLog.info(TAG, "onReceivedSslError...");
            KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(context);
            String message = "SSL Certificate error.";
            switch (error.getPrimaryError()) {
                case SslError.SSL_UNTRUSTED:
                    message = "The certificate authority is not trusted.";
                    break;
                case SslError.SSL_EXPIRED:
                    message = "The certificate has expired.";
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = "The certificate Hostname mismatch.";
                    break;
                case SslError.SSL_NOTYETVALID:
                    message = "The certificate is not yet valid.";
                    break;
            }
            builder.setTitle("SSL Certificate Error");
            builder.setMessage(message);
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sslHandler.cancel();
                }
            });
            builder.build().show();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            webView.setVisibility(View.GONE);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }


    private class ProgressWebChromeClient extends WebChromeClient {

        /**
         * Visibility changes are posted to the handler rather than applied here; for example,
         * progress 60 keeps the view invisible and 80 shows it. The null check covers an onInit
         * that destroys the view before the post runs.
         */
        @Override
        public void onProgressChanged(final WebView view, final int progress) {
            synchronized (lock) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (webView == null) {
                            return;
                        }
                        if (progress >= 74) {
                            webView.setVisibility(View.VISIBLE);
                        } else {
                            webView.setVisibility(View.INVISIBLE);
                        }
                    }
                });
                super.onProgressChanged(view, progress);
            }
        }

        /**
         * Left empty, so requests to show a full-screen custom view are ignored.
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

        }
    }
}
