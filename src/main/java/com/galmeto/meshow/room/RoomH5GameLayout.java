/*
 * Hosts an H5 game in a WebView inside this layout and bridges it to the app. loadGame() inflates
 * the game layout, configures the WebView and loads the URL. The page then calls the gameAPIJava
 * object for user info, payment, navigation, money updates, height changes and closing. Bridge
 * calls arrive off the UI thread, so closing and height changes go through LayoutHandler to the
 * thread that created the view. onActivityDestroy() tears down the WebView and the handler.
 */
package com.galmeto.meshow.room;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.lifecycle.ActivityCallback;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.meshow.ActionWebview;
import com.galmeto.meshow.AppSettings;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 官方H5游戏通用组件
 *
 */
@NBSInstrumented
public class RoomH5GameLayout extends RelativeLayout implements ActivityCallback {

    private static final String TAG = RoomH5GameLayout.class.getSimpleName();

    private Context context;

    private RoomH5GameLayout.ReLayoutListener reLayoutListener;
    /**
     * Rebuilt on each getNativeInfo() call that passes its checks.
     */
    private JSONObject gameInfo;
    private WebView gameWebView;
    private Long roomId;
    private String gameUrl;
    /**
     * Written by the WebView client when a page starts and read by bridge calls on another thread,
     * hence volatile. It decides whether getNativeInfo() shares user data.
     */
    private volatile String pageUrl;
    /**
     * Bound to the Looper of the thread that constructs the view. onActivityDestroy() nulls it,
     * and initView() makes a new one.
     */
    private Handler handler = new LayoutHandler(this);
    private ProgressBar progressBar;
    private ShowContentListener showContentListener;
    private LayoutVisibilityListener layoutVisibilityListener;

    public RoomH5GameLayout(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onActivityDestroy() {
        if (gameWebView != null) {
            gameWebView.stopLoading();
            gameWebView.destroy();
            gameWebView = null;
        }
        gameUrl = null;
        // Pending close and height messages are discarded. Because the handler is now null, later
        // closePage() calls do nothing until loadGame() runs again.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public void setLayoutVisibilityListener(RoomH5GameLayout.LayoutVisibilityListener layoutVisibilityListener) {
        this.layoutVisibilityListener = layoutVisibilityListener;
    }

    public interface LayoutVisibilityListener {
        void onVisibilityChanged(int visibility);
    }

    /**
     * Holds the layout weakly, so queued messages do not keep a destroyed layout alive. Message 1
     * destroys the WebView, hides the layout and tells the show-content listener; message 2 passes
     * a Float height to the re-layout listener.
     */
    private static class LayoutHandler extends Handler {
        private WeakReference<RoomH5GameLayout> layoutRef;

        public LayoutHandler(RoomH5GameLayout gameLayout) {
            layoutRef = new WeakReference<>(gameLayout);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ObjectUtils.ifNotNull(layoutRef.get().gameWebView, v -> {
                        v.stopLoading();
                        v.destroy();
                        layoutRef.get().gameWebView = null;
                    });
                    layoutRef.get().setVisibility(GONE);
                    layoutRef.get().notifyShowContent();
                    break;
                case 2:
                    // obj is the Float boxed by setH5Height.
                    float height = (Float) msg.obj;
                    if (layoutRef.get().reLayoutListener != null) {
                        layoutRef.get().reLayoutListener.onHeightChanged(height);
                    }
                    break;
            }

        }
    }

    public void setOnReLayoutListener(RoomH5GameLayout.ReLayoutListener reLayoutListener) {
        this.reLayoutListener = reLayoutListener;
    }

    public void setShowContentListener(ShowContentListener showContentListener) {
        this.showContentListener = showContentListener;
    }

    /**
     * 游戏组件高度变化时回调
     */
    public interface ReLayoutListener {
        void onHeightChanged(float height);
    }

    /**
     * Applies the visibility before telling the listener, so the listener sees the new state.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (layoutVisibilityListener != null) {
            layoutVisibilityListener.onVisibilityChanged(visibility);
        }
    }

    private void initWebView() {
        gameWebView.getSettings().setJavaScriptEnabled(true);
        // A wide viewport with overview mode lays the page out at its own viewport width and fits
        // it to the view.
        gameWebView.getSettings().setUseWideViewPort(true);
        gameWebView.getSettings().setLoadWithOverviewMode(true);
        gameWebView.getSettings().setBuiltInZoomControls(false);    //隐藏webview缩放按钮
        gameWebView.getSettings().setSupportZoom(true);     //支持缩放

        NBSWebLoadInstrument.setWebViewClient(gameWebView, new MyWebViewClient());   //覆盖WebView默认使用第三方或系统默认浏览器打开网页的行为，使网页用WebView打开
        gameWebView.setWebChromeClient(new ProgressChromeClient());        //处理JavaScript的对话框、网站图标、网站标题以及网页加载进度等
        // Exposed to page scripts as gameAPIJava; only methods annotated with JavascriptInterface
        // are reachable.
        gameWebView.addJavascriptInterface(new GameInterface(), "gameAPIJava");
        gameWebView.loadUrl(gameUrl);

    }

    /**
     * Checks for the same origin: the host ignoring case, plus an exact scheme and port.
     * Uri.getPort() gives -1 without an explicit port, so the same host written with an explicit
     * 443 does not match a game URL that omits it. Empty input, or no game URL, gives false.
     */
    private boolean isGamePage(String url) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(gameUrl)) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri game = Uri.parse(gameUrl);
        return page.getHost() != null
                && page.getHost().equalsIgnoreCase(game.getHost())
                && TextUtils.equals(page.getScheme(), game.getScheme())
                && page.getPort() == game.getPort();
    }

    @NBSInstrumented
    private class MyWebViewClient extends NBSWebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (isGamePage(url) || ActionWebview.isKKUrl(url)) {
                view.loadUrl(url);
            } else {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Recorded as the load begins, so bridge checks see the page now loading.
            pageUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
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
                public void onClick(DialogInterface dialogInterface, int i) {
                    handler.cancel();
                }
            });

            builder.build().show();
        }
    }

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            DebugLog.verbose(TAG, " load progress = " + newProgress);
            if (progressBar != null) {
                progressBar.setProgress(newProgress);
                progressBar.invalidate();
            }
            // The bar hides from 74 percent upward and shows below it: 73 shows it, 74 hides it.
            if (newProgress >= 100 - 26) {
                if (progressBar != null) {
                    progressBar.setVisibility(GONE);
                }
            } else {
                if (progressBar != null) {
                    progressBar.setVisibility(VISIBLE);
                }
            }
        }
    }

    @NBSInstrumented
    private class GameInterface {
        @JavascriptInterface
        public void closePage() {
            // Closing is handed to the handler; after onActivityDestroy() the call does nothing.
            if (handler != null) {
                handler.sendEmptyMessage(1); // 关闭页面
            }
        }

        @JavascriptInterface
        public void startActivityPage(String title, String url) {
            DebugLog.info(TAG, "startActivityPage title==" + title + ",url==" + url);
            // Only non-empty links on the game's origin, or accepted by ActionWebview.isKKUrl,
            // open a new ActionWebview page; anything else is ignored.
            if (TextUtils.isEmpty(url) || !(isGamePage(url) || ActionWebview.isKKUrl(url))) {
                return;
            }
            Intent intent = new Intent(context, ActionWebview.class);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }

        @JavascriptInterface
        public int getVersionCode() {
            return AppUtils.getVersionCode();
        }

        @JavascriptInterface
        public String getNativeInfo() {
            // Returns an empty string to visitors and to pages whose current URL is off the game's
            // origin, so only the game page receives the user id, token and other account fields.
            if (CommonSetting.getInstance().isVisitor()) {
                return "";
            }
            if (!isGamePage(pageUrl)) {
                return "";
            }
            gameInfo = new JSONObject();
            try {
                gameInfo.put("userId", CommonSetting.getInstance().getUserId());
                gameInfo.put("token", CommonSetting.getInstance().getToken());
                gameInfo.put("currentMoney", CommonSetting.getInstance().getMoney());
                gameInfo.put("nickName", CommonSetting.getInstance().getNickName());
                gameInfo.put("phoneNumber", CommonSetting.getInstance().getPhoneNumber());
                gameInfo.put("isActor", CommonSetting.getInstance().isActor());
                // A null roomId makes JSONObject.put remove the key, so it is then absent from the
                // result.
                gameInfo.put("roomId", roomId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return NBSJSONObjectInstrumentation.toString(gameInfo);
        }

        @JavascriptInterface
        public void startPaymentPage() {
            AppUtils.openPaymentPage(context, roomId);
        }

        @JavascriptInterface
        public void setProperty(String property, String value) {
            // Only currentMoney is handled: the value is parsed as a long and stored, then a
            // MessageEvent is posted. A null or non-numeric value is logged and ignored; other
            // properties are ignored silently.
            if ("currentMoney".equals(property)) {
                try {
                    AppSettings.getInstance().setMoney(Long.valueOf(value));
                    EventBus2.getInstance().post(new MessageEvent(10091, 0L, 0, null, null, null));
                } catch (Exception e) {
                    DebugLog.info(TAG, "js return value error:" + value);
                }
            }
        }

        @JavascriptInterface
        public void setH5Height(float height) {
            // Boxed as a Float for LayoutHandler message 2, which forwards it on the handler's
            // thread.
            handler.obtainMessage(2, Float.valueOf(height)).sendToTarget();
        }
    }

    public RoomH5GameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * An empty URL does nothing. Every other call inflates and adds another layout and WebView.
     */
    public void loadGame(String gameUrl, Long roomId) {
        if (TextUtils.isEmpty(gameUrl)) {
            return;
        }
        this.roomId = roomId;
        initView(gameUrl);
    }

    public RoomH5GameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * 初始化游戏窗口布局控件
     *
     * @param gameUrl
     */
    private void initView(String gameUrl) {
        // Inflated without a parent, so the root's own layout attributes are dropped and addView
        // gives it default params.
        View layout = LayoutInflater.from(context).inflate(R.layout.kk_room_h5_game_layout, null);
        gameWebView = (WebView) layout.findViewById(R.id.game_web_view);
        if (handler == null) {
            handler = new LayoutHandler(this);
        }

        progressBar = (ProgressBar) layout.findViewById(R.id.progress_bar);
        progressBar.setMax(100);
        addView(layout);
        // Must be set before initWebView(), which loads it and uses it for origin checks.
        this.gameUrl = gameUrl;
        initWebView();

    }

    /**
     * Called after message 1 has hidden the layout.
     */
    private void notifyShowContent() {
        if (showContentListener != null) {
            showContentListener.onShow();
        }
    }
}
