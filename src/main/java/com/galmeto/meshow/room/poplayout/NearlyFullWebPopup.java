/*
 * Supplies a PopContent that shows a web page in a sheet 80% of the real screen height, with
 * rounded top corners, a loading bar and a close button. getView inflates and wires the views once
 * and caches them. loadUrl must come after getView, because it does nothing while the web view is
 * still null. The close button does not dismiss anything itself; it only calls the
 * DismissListener, so whoever shows the popup must register one and close the window there.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.galmeto.kkcommon.pop.PopContent;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.util.WebViewTool;
import com.galmeto.kkcommon.widget.CornersWebView;
import com.galmeto.meshow.room.R;
import com.noober.background.drawable.DrawableCreator;

public class NearlyFullWebPopup implements PopContent {

    private final static String TAG = "m3";
    private Context context;
    private View rootView;
    private CornersWebView webView;
    private ProgressBar progressBar;
    private ImageView closeButton;
    public DismissListener dismissListener;

    public NearlyFullWebPopup(Context context) {
        this.context = context;
    }

    @Override
    public View getView() {
        if (rootView != null) {
            return rootView;
        }
        rootView = View.inflate(context, R.layout.kk_pop_nearly_full_web, null);
        webView = rootView.findViewById(R.id.kk_nearly_full_web);
        // Rounds only the top two corners by 15dp; the bottom corners stay square.
        webView.setCornerRadii(AppUtils.dpToPxApp(15.0f), AppUtils.dpToPxApp(15.0f), 0, 0);
        progressBar = rootView.findViewById(R.id.kk_nearly_full_progress);
        closeButton = rootView.findViewById(R.id.kk_nearly_full_close);
        closeButton.setOnClickListener(view -> {
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        });
        return rootView;
    }

    @Override
    public void release() {

    }

    @Override
    public boolean isFocusable() {
        return false;
    }


    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }


    @Override
    public int getHeight() {
        // For example, a real screen height of 2400 px gives a popup 1920 px tall; the int cast
        // truncates any fraction of the float product.
        return (int) (AppUtils.getRealScreenHeight(context) * 0.8f);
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
    public Drawable getBackground() {
        // A transparent background lets the web view's rounded top corners show over whatever lies
        // behind the popup.
        return new DrawableCreator.Builder().setSolidColor(ResUtil.getColor2(R.color.transparent)).build();
    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupShareAnimation;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface DismissListener {
        void onDismiss();
    }

    public void loadUrl(String url) {
        if (webView == null) {
            return;
        }
        WebViewTool.loadWebPage(context, webView, url, new WebViewTool.WebViewCallback() {
            @Override
            public void onProgress(int progress) {
                DebugLog.verbose(TAG, "onProgressChanged newProgress ==> " + progress);
                // The bar is hidden once progress reaches 75; no call in this class makes it
                // visible again.
                if (progress >= 75) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTitle(String title) {

            }

        });
    }
}
