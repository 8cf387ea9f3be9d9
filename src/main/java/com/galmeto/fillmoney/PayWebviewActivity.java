/*
 * Hosts a payment web page in a WebView and turns the page's final redirect into a success or
 * failure result for the caller. onCreate reads the order details from the launching Intent,
 * configures the WebView and loads the start URL. The page can call getPayInfo through the
 * "PAY_INTERFACE" JavaScript bridge to receive those details as JSON. MyWebViewClient tracks the
 * current URL in the shared url field and routes the return and cancel URLs to verifyPayment,
 * openPaySuccessPage or openPayFailPage. finish then posts a MessageEvent carrying resultCode when
 * a room id was supplied.
 */
package com.galmeto.fillmoney;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Keep;

import app.pay.request.PayRequest;

import com.galmeto.fillmoney.util.UrlQueryUtil;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.FromWhereActivity;
import com.galmeto.kkcommon.activity.lifecycle.DefaultActivityListener;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.sns.ServerUrl;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.sns.httpnew.reqtask.BaseRequest;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.meshow.room.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import java.util.Map;

/**
 * 支付Activity
 */
@NBSInstrumented
public class PayWebviewActivity extends FromWhereActivity {

    private static final String TAG = PayWebviewActivity.class
            .getSimpleName();
    /**界面刷新Handler**/
    private Handler handler = new Handler();
    /**
     * Header text from the "PayWebviewActivity.title" extra, or the activity_notify string when
     * that extra is empty.
     */
    private String title;
    /**页面URL**/
    private String url;
    /**
     * Copy of the first URL loaded, kept fixed while url follows navigation; isActivityBack and
     * the bridge's host check compare against it.
     */
    private String initialUrl;
    /**界面头文本**/
    private TextView titleView;
    protected WebView webView;
    /**网页进度条 progress bar**/
    private ProgressBar horizontalProgressBar;
    private ProgressBar centerProgressBar;
    private TextView errorInfoView;
    /**进度条锁**/
    private Object progressLock = new Object();
    /**
     * Room id from the Intent; when it is above zero, finish posts the result event.
     */
    private long roomId;
    /**
     * Result sent in the event that finish posts; it starts as RESULT_CANCELED and only goFinish
     * and the exit branch of onBackPressed set it to RESULT_OK.
     */
    protected int resultCode = RESULT_CANCELED;
    private int money; //金额
    private int rewardId; //打赏ID
    private long toUserId; //充值目标用户ID
    private String topUpUserName; //充值用户名称
    private long topUpCoins; //充值点券
    private int payMode; //充值渠道
    /**
     * Order number passed back to the caller as the "adminOrderNo" extra on success.
     */
    protected String orderId;
    @SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled", "InlinedApi" })
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_action_webview);
        url = getIntent().getStringExtra("PayWebviewActivity.url");
        orderId = getIntent().getStringExtra("orderId");
        money = getIntent().getIntExtra("money", 0);
        toUserId = getIntent().getLongExtra("topup_userId", 0);
        topUpUserName = getIntent().getStringExtra("TopUpUserName");
        topUpCoins = getIntent().getIntExtra("TopUpUserCoins", 0);
        rewardId = getIntent().getIntExtra("rewardId", 0);
        payMode = getIntent().getIntExtra("payMode", 0);

        DebugLog.debug(TAG, "url=" + url);
        // With no URL there is nothing to load, so the activity shows a toast and finishes before
        // any view setup; the tracing end call must run before this early return.
        if (TextUtils.isEmpty(url)) {
            AppUtils.showToastCompat(this, R.string.send_request_failed);
            NBSAppInstrumentation.activityCreateEndIns();
            finish();
            return;
        }
        roomId = getIntent().getLongExtra("roomId", 0);

        // Captured before any navigation, because onPageStarted and shouldOverrideUrlLoading
        // overwrite url later.
        initialUrl = url;

        /** 初始化界面 */
        initViews();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setClickable(true);
        // 下载监听
        webView.setDownloadListener(new DownloadHandler());
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(true);
        // The client is installed through the instrumentation helper rather than
        // webView.setWebViewClient, so page loads are also traced.
        NBSWebLoadInstrument.setWebViewClient(webView, new MyWebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        //禁止长按弹框
        webView.setOnLongClickListener(v->true);
        webView.setLayerType(View.LAYER_TYPE_NONE, null);
        // Exposes PayInterface to page scripts under the name PAY_INTERFACE; its getPayInfo
        // answers only while the current page is on the start page's host.
        webView.addJavascriptInterface(new PayInterface(), "PAY_INTERFACE");
        try {
            // Appends "KKTV Native/" and the app's versionName to the default user agent, so pages
            // can tell they run inside the app; if the package lookup fails, the default agent is
            // kept.
            String ua = webView.getSettings().getUserAgentString() + "KKTV Native/" +
                    getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            DebugLog.debug(TAG, "set useragent = " + ua);
            webView.getSettings().setUserAgentString(ua);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //设置WebView是否允许第三方Cookie.
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView,true);
        }
        // Skips loading when finish() has already been requested during creation.
        if (!isFinishing()) {
            if (!TextUtils.isEmpty(url)){
                webView.loadUrl(url);
            }
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * 初始化界面控件
     */
    private void initViews() {
        titleView = findViewById(R.id.kk_title_text);
        findViewById(R.id.left_bt).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The back flag on the lifecycle listener is set only when this press will leave
                // the activity, not when it only steps back in web history.
                if (isActivityBack()) {
                    ((DefaultActivityListener) callback).backPressedFlag.set(true);
                }

                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        TextView rightBtn = findViewById(R.id.right_bt_text);
        rightBtn.setText(R.string.kk_close);
        rightBtn.setVisibility(View.VISIBLE);
        // The close button always sets the back flag and leaves through goFinish, whatever the
        // WebView history holds.
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                ((DefaultActivityListener) callback).backPressedFlag.set(true);
                goFinish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        horizontalProgressBar = findViewById(R.id.progress_bar_h);
        centerProgressBar = findViewById(R.id.progress_center);
        errorInfoView = findViewById(R.id.error_info);
        title = getIntent().getStringExtra("PayWebviewActivity.title");
        webView = findViewById(R.id.webview);
        // Stays hidden until ProgressChromeClient reports enough load progress to call
        // showWebView.
        webView.setVisibility(View.INVISIBLE);
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.activity_notify);
        }
        titleView.setText(title);
    }

    /**
     * 显示Web页面
     */
    private void showWebView() {
        // Called from the progress callback once progress reaches 74; it reveals the page and
        // hides both progress bars and the error text.
        if (webView.getVisibility() == View.INVISIBLE) {
            webView.setVisibility(View.VISIBLE);
        }
        if (centerProgressBar.getVisibility() == View.VISIBLE) {
            centerProgressBar.setVisibility(View.GONE);
        }
        if (errorInfoView.getVisibility() == View.VISIBLE) {
            errorInfoView.setVisibility(View.GONE);
        }
        if (horizontalProgressBar.getVisibility() == View.VISIBLE) {
            horizontalProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏Web页面
     */
    private void hideWebView() {
        // Called while progress is below 74; it hides the page and shows both progress bars and
        // the error view.
        if (webView.getVisibility() == View.VISIBLE) {
            webView.setVisibility(View.INVISIBLE);
        }
        if (centerProgressBar.getVisibility() == View.GONE) {
            centerProgressBar.setVisibility(View.VISIBLE);
        }
        if (errorInfoView.getVisibility() == View.GONE) {
            errorInfoView.setVisibility(View.VISIBLE);
        }
        if (horizontalProgressBar.getVisibility() != View.VISIBLE) {
            horizontalProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * PayInterface
     */
    private class PayInterface {
        /**
         * 获取充值信息
         *
         * @return 支付信息
         */
        @JavascriptInterface
        public String getPayInfo() {
            // Returns null to any page whose host differs from the start page's host, so the token
            // and user details are served only on that host.
            if (!isInitialHostPage()) {
                return null;
            }
            PayInfo payInfo = new PayInfo();
            payInfo.payMode = payMode;
            // money arrives from the Intent in hundredths and is integer-divided here, so 1999
            // becomes 19.
            payInfo.payMoney = money / 100;
            payInfo.payName = topUpUserName;
            payInfo.toUserId = toUserId;
            payInfo.userId = CommonSetting.getInstance().getCurrentUserId();
            payInfo.token = CommonSetting.getInstance().getToken();
            payInfo.versionCode = CommonSetting.getInstance().getVersionCode();
            return GsonUtil.toJson(payInfo);
        }

        /**
         * Compares only the hosts of initialUrl and the last URL seen; a page on the same host but
         * a different path still passes, while a null URL or a missing host fails.
         */
        private boolean isInitialHostPage() {
            String current = url;
            String start = initialUrl;
            if (current == null || start == null) {
                return false;
            }
            String host = Uri.parse(start).getHost();
            return host != null && host.equals(Uri.parse(current).getHost());
        }

        @Keep
        class PayInfo {
            int payMode;
            int payMoney;
            String payName;
            long toUserId;
            long userId;
            String token;
            long versionCode;
        }
    }

    /**
     * 判断是否退出本界面
     * @return 是否退出本界面
     */
    protected boolean isActivityBack() {
        // True when the WebView is gone, is still on the start URL, or has no history;
        // onBackPressed then leaves the activity instead of calling goBack.
        return webView == null || initialUrl.equals(webView.getUrl()) || !webView.canGoBack();
    }

    /**
     * 退出页面
     */
    public void goFinish() {
        // Marks the exit as RESULT_OK both for the caller and for the event that finish posts.
        resultCode = RESULT_OK;
        setResult(RESULT_OK);
        // Calls the superclass method directly, so this class's onBackPressed, which might only
        // call goBack, is bypassed and the activity closes.
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish(), so the event reports the resultCode field as it stands at
        // that moment. openPaySuccessPage and openPayFailPage set the Intent result but leave this
        // field unchanged.
        if (roomId > 0) {
            new BaseRequest() {
                @Override
                public com.galmeto.kkcommon.sns.parser.ParseResultHolder createResult() {
                    com.galmeto.kkcommon.sns.parser.ParseResultHolder result = new com.galmeto.kkcommon.sns.parser.ParseResultHolder();
                    result.storeValue("AppMessage", new MessageEvent(2043, 1L, resultCode, null, null, null));
                    return result;
                }

                @Override
                public int getRequestId() {
                    return 2043;
                }
            };
            // Request id 2043 carries resultCode as its third argument; subscribers on EventBus2
            // receive it.
            EventBus2.getInstance().post(new MessageEvent(2043, 1L, resultCode, null, null, null));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parameter resultCode shadows the field here. Request code 10 is the one
        // openPaySuccessPage uses to start PaySuccessActivity, so an OK result from it finishes
        // this screen with the order number.
        if (resultCode == RESULT_OK && requestCode == 10) {
            setResult(RESULT_OK, new Intent().putExtra("adminOrderNo", orderId));
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // At the start page or with no history, this exits with RESULT_OK; otherwise back only
        // steps one page back inside the WebView.
        if (isActivityBack()) {
            resultCode = RESULT_OK;
            setResult(RESULT_OK);
            super.onBackPressed();
        } else {
            webView.goBack();
        }
    }

    /**
     * 下载监听器
     */
    private class DownloadHandler implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            // Hands a download URL to whichever app handles ACTION_VIEW instead of downloading
            // inside the WebView.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            PayWebviewActivity.this.startActivity(intent);
        }
    }

    /**
     * Drives the progress bars and the show or hide switch from the page load progress.
     */
    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(final WebView view, final int newProgress) {
            synchronized (progressLock) {
                // UI work is posted to the main-thread handler; onDestroy removes pending posts,
                // and the null check covers a WebView already destroyed.
                handler.post(() -> {
                    DebugLog.debug(TAG, "onProgressChanged->" + newProgress);
                    if (webView == null) {
                        return;
                    }
                    if (horizontalProgressBar != null) {
                        horizontalProgressBar.setProgress(newProgress);
                        horizontalProgressBar.invalidate();
                    }
                    // Progress 80 gives showWebView and 60 gives hideWebView, so the page stays
                    // hidden until it reaches 74.
                    if (newProgress >= 74) {
                        showWebView();
                    } else {
                        hideWebView();
                    }
                });
                super.onProgressChanged(view, newProgress);
            }
        }

        /**
         * Overridden with an empty body, so requests to show a custom view such as full-screen
         * video do nothing.
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // 不显示自定义视图
        }
    }

    @NBSInstrumented
    private class MyWebViewClient extends NBSWebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Records every page start in the shared url field that the bridge's host check reads.
            PayWebviewActivity.this.url = url;
            DebugLog.debug(TAG, "onPageStarted...");
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {

            DebugLog.debug(TAG, "onreceiveerrorerrorCode" + errorCode + "___" + description + "——————" + failingUrl);
            // Replaces the WebView with the error image; nothing in this class makes the WebView
            // visible again except the progress callback.
            webView.setVisibility(View.GONE);
            View errorIcon = findViewById(R.id.web_error_image);
            errorIcon.setVisibility(View.VISIBLE);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view,
                                       final SslErrorHandler handler, SslError error) {

            // Maps the primary SSL error to a message and shows it. The only button calls
            // handler.cancel(), so the page load is cancelled and never continued.
            AlertDialog.Builder builder = new AlertDialog.Builder(PayWebviewActivity.this);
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
            builder.setNegativeButton("cancel",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    });
            builder.create().show();

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            DebugLog.debug(TAG, "shouldOverrideUrlLoading...url=" + url);
            // Stores the target URL first, so the checks below and the bridge both see the
            // navigation target.
            PayWebviewActivity.this.url = url;

            if (PayWebviewActivity.this.url.contains(ServerUrl.PAYPAL_RETURN_URL.getUrl())) {
                // With pay mode 83 the return URL opens the success page straight away with
                // topUpCoins; other modes verify the payment with the server first.
                if (payMode == 83) {
                    openPaySuccessPage(topUpCoins, orderId);
                } else {
                    verifyPayment(url);
                }
            } else if (PayWebviewActivity.this.url.contains(ServerUrl.PAYPAL_CANCEL_URL.getUrl())) {
                openPayFailPage();
            } else {
                // Any other URL is loaded in this same WebView.
                view.loadUrl(url);
            }

            // Always returns true because every case is handled here, including loading the URL
            // itself.
            return true;
        }
    }

    protected void verifyPayment(String url) {
        // Reads the "token" and "PayerID" query parameters from the return URL and sends them in
        // the PayRequest with money, roomId, orderId and payMode.
        Map<String, String> requestMap = UrlQueryUtil.parseParams(url);
        TaskDispatcher.getInstance().submit(new PayRequest(payResult -> {
            DebugLog.verbose(TAG, "msMoney" + payResult.money
                    + " p.getRc() = " + payResult.getResultCode());
            // The callback branches on the server result code: 5040104 and 5040113 open the fail
            // page, 0 opens the success page, and 91 or any other code does nothing.
            switch ((int) payResult.getResultCode()) {
                case 5040104:
                    openPayFailPage();
                    break;

                case 5040113:
                    // This code opens the fail page through the main-thread handler, while 5040104
                    // calls it directly.
                    handler.post(() -> openPayFailPage());
                    break;

                case 0:
                    if (rewardId <= 0) {
                        AppUtils.showToastCompat(this, com.galmeto.kkfillmoney.R.string.kk_fill_money_success);
                    }

                    // When the payer tops up their own account, shown by an empty name or a name
                    // equal to their nickname, coins are derived from the new balance. Otherwise
                    // topUpCoins from the Intent is shown.
                    if (TextUtils.isEmpty(topUpUserName) || topUpUserName.equals(CommonSetting.getInstance().getNickname())) {
                        long msMoney = Long.parseLong(payResult.money);
                        // Coins gained equal the new balance minus the stored balance, for example
                        // 1500 minus 1000 gives 500. Long.parseLong throws if the returned money
                        // is not a decimal number.
                        openPaySuccessPage(msMoney - CommonSetting.getInstance().getMoney(), orderId);
                        CommonSetting.getInstance().
                                setLastPayValue(msMoney);
                    } else {
                        openPaySuccessPage(topUpCoins, orderId);
                    }
                    break;

                case 91:
                    break;

                default:
                    break;

            }
        }, money, roomId, requestMap.get("token"), requestMap.get("PayerID"), orderId, payMode));
    }

    /**
     * Sets RESULT_CANCELED for the caller, shows PayFailActivity and closes this screen.
     */
    protected void openPayFailPage() {
        setResult(RESULT_CANCELED);
        startActivity(new Intent(this, PayFailActivity.class));
        finish();
    }

    /**
     * Returns the order number to the caller and opens PaySuccessActivity with the coins under
     * "xiubi" and the top-up user name.
     */
    protected void openPaySuccessPage(long coins, String orderId) {
        setResult(RESULT_OK, new Intent().putExtra("adminOrderNo", orderId));
        Intent intent = new Intent(this, PaySuccessActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("xiubi", coins);
        bundle.putString("TopUpUserName", topUpUserName);
        intent.putExtras(bundle);
        // Started with request code 10, which onActivityResult checks for; finish() follows
        // immediately, so this activity closes while the success page opens.
        startActivityForResult(intent, 10);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Detaches the WebView from its parent, clears its cache and loads an empty URL before
        // destroy(), then drops the reference that the posted callbacks and isActivityBack check
        // for null.
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.clearCache(true);
            webView.loadUrl("");
            webView.destroy();
            webView = null;
        }
        // here must cancel to avoid memory leak
        handler.removeCallbacksAndMessages(null);

        super.onDestroy();
        // Cleared after super.onDestroy(); the bridge's host check returns false once either URL
        // is null.
        initialUrl = null;
        url = null;
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        // Sets the shared static page id before super.onResume(), so code run during the resume
        // sees the value "180".
        DefaultActivityListener.pageId = "180";
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
