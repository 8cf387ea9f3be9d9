package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.util.AppUtils;

/**
 * Floating tip card shown through a PopupHelper: either a gift's tip text (setTipText) or a rules
 * page (loadUrl), on a rounded white card 80% of the screen wide; a page card is 60% of the
 * screen high.
 */
public class GiftTipPopup implements PopContent {

    private final Context context;
    private FrameLayout card;
    private TextView tipText;
    private WebView webView;

    public GiftTipPopup(Context context) {
        this.context = context;
    }

    public void setTipText(CharSequence text) {
        getView();
        if (webView != null) {
            webView.setVisibility(View.GONE);
        }
        tipText.setText(text);
        tipText.setVisibility(View.VISIBLE);
    }

    public void loadUrl(String url) {
        getView();
        if (webView == null) {
            webView = new WebView(context);
            webView.setWebViewClient(new WebViewClient());
            webView.getSettings().setJavaScriptEnabled(true);
            card.addView(webView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        tipText.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    @Override
    public View getView() {
        if (card == null) {
            card = new FrameLayout(context);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(AppUtils.dpToPxApp(10f));
            card.setBackground(bg);
            int pad = AppUtils.dpToPxApp(16f);
            card.setPadding(pad, pad, pad, pad);
            tipText = new TextView(context);
            tipText.setTextColor(Color.DKGRAY);
            tipText.setTextSize(14);
            card.addView(tipText);
        }
        return card;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    @Override
    public int getWidth() {
        return (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
    }

    @Override
    public int getHeight() {
        return webView != null && webView.getVisibility() == View.VISIBLE
                ? (int) (context.getResources().getDisplayMetrics().heightPixels * 0.6f)
                : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public Drawable getBackground() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    public int getAnimationStyle() {
        return 0;
    }

    @Override
    public void release() {
        if (webView != null) {
            webView.stopLoading();
            card.removeView(webView);
            webView.destroy();
            webView = null;
        }
    }
}
