/*
 * Dialog in the Theme_KKDialog style that loads the PK rank question page from ServerUrl into its
 * WebView. Loading starts in the constructor, before show is called, and the close icon dismisses
 * the dialog.
 */
package com.galmeto.kkcommon.room.pkrank;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.sns.ServerUrl;

public class RankQuestionDialog extends Dialog {

    public RankQuestionDialog(@NonNull Context context) {
        super(context, R.style.Theme_KKDialog);
        setContentView(R.layout.kk_pk_rank_question_dialog);
        initWebView();
    }

    private void initWebView() {
        WebView webView = findViewById(R.id.web_view);

        // The mixed-content setting only exists from API 21, so older devices skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setClickable(true);

        // Wide viewport together with overview mode lays the page out at its own viewport width
        // and scales it down to fit the view.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Pinch zoom remains supported, but the built-in on-screen zoom buttons are turned off.
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);


        webView.loadUrl(ServerUrl.PK_RANK_QUESTION_URL.getUrl());

        ImageView closeIv = findViewById(R.id.close);
        closeIv.setOnClickListener(v -> dismiss());
    }
}
