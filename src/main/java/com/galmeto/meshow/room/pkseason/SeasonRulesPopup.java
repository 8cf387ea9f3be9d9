package com.galmeto.meshow.room.pkseason;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galmeto.kkcommon.pop.KKPopupWindow;
import com.galmeto.kkcommon.sns.ServerUrl;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.meshow.room.R;

/**
 * The PK season rules page (PK_SEASON_RULES_URL) in a bottom sheet of 60% of the screen height;
 * the page is loaded again on each show.
 */
public class SeasonRulesPopup extends KKPopupWindow {

    private final WebView webView;

    public SeasonRulesPopup(Context context) {
        super(new WebView(context), ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (context.getResources().getDisplayMetrics().heightPixels * 0.6f), true);
        webView = (WebView) getContentView();
        webView.setBackgroundColor(Color.WHITE);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        setAnimationStyle(R.style.AnimationRightFade);
    }

    public void show(View anchorView) {
        webView.loadUrl(AppUtils.replaceDomain(ServerUrl.PK_SEASON_RULES_URL.getUrl()));
        showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }
}
