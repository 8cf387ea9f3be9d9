/*
 * Activity that shows a help page in a WebView, with a progress bar and a notice shown until
 * loading passes 74 percent. ProgressChromeClient switches between those views and the page and
 * records the latest progress; onResume reads it to bring the loading views back. MyWebViewClient
 * keeps every link inside the WebView and shows a dialog on SSL errors. The lifecycle methods
 * pause and resume the WebView by calling isPaused, onPause and onResume through reflection.
 * onPause also posts a type 2000 event unless the activity is finishing. The back key steps back
 * through page history before it finishes the parent activity.
 */
package com.galmeto.meshow.main.more;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import java.lang.reflect.Method;

@NBSInstrumented
public class UserServiceCenter extends BaseActivity {
    /**
     * 服务中心WEB
     */
    private WebView webView;

    /**
     * 加载进度条
     */
    private ProgressBar progressBar;

    /**
     * 加载服务中心提示
     */
    private TextView errorInfo;

    /**
     * Latest load progress from ProgressChromeClient; it starts at 0, so a resume before any
     * report shows the loading views.
     */
    private int progress = 0;

    @SuppressLint("SetJavaScriptEnabled")
	private void initViews() {

        progressBar = (ProgressBar) findViewById(R.id.progress_center);
        errorInfo = (TextView) findViewById(R.id.error_info);
        webView = (WebView) findViewById(R.id.webview);
        // The page stays hidden until ProgressChromeClient reports enough progress.
        webView.setVisibility(View.INVISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setClickable(true);

        webView = (WebView) findViewById(R.id.webview);
        webView.setVisibility(View.INVISIBLE);

        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(true);
        // The client is attached through the instrumentation helper rather than
        // WebView.setWebViewClient directly.
        NBSWebLoadInstrument.setWebViewClient(webView,new MyWebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.loadUrl("http://www.helpdesk.example/m/help/novice_android.html");

    }
    
    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        	progress = newProgress;
            // Example: at 80 the page is shown and the loading views hidden; at 50 the reverse.
            // The isShown checks change each view only when its state differs.
            if (newProgress >= 74) {
                if (progressBar.isShown()) {
                    progressBar.setVisibility(View.GONE);
                }
                if (errorInfo.isShown()) {
                    errorInfo.setVisibility(View.GONE);
                }
                if (!webView.isShown()) {
                	webView.setVisibility(View.VISIBLE);
                }
            } else {
                if (webView.isShown()) {
                	webView.setVisibility(View.INVISIBLE);
                }
                if (!progressBar.isShown()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                if (!errorInfo.isShown()) {
                    errorInfo.setVisibility(View.VISIBLE);
                }
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    @NBSInstrumented
    private class MyWebViewClient extends NBSWebViewClient {

        @Override
        public void onReceivedSslError(final WebView webview, final SslErrorHandler handler, SslError error) {
            DebugLog.info(TAG, "onReceivedSslError...");
            final AlertDialog.Builder builder = new AlertDialog.Builder(UserServiceCenter.this);

            String message = "SSL Certificate error.";
            // Error kinds not listed keep the generic message.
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

            // The dialog's only button answers the handler with cancel, which stops loading the
            // failing resource.
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });

            final AlertDialog dialog = builder.create();
            dialog.show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps every link in this WebView instead of
            // passing it to another app.
            view.loadUrl(url);
            // webview会自己处理url连接
            return true;
        }
    }
    
    /**
     * 判断webview是否已经暂停
     */
    private boolean isWebViewPaused() {
        Class<?> webViewClass = webView.getClass();
        boolean isPaused = false;
        try {
            // getDeclaredMethod searches only methods declared on the WebView's runtime class. Any
            // failure, including a missing method, is printed and treated as not paused.
            Method m = webViewClass.getDeclaredMethod("isPaused");
            isPaused = (Boolean) m.invoke(webView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isPaused;
    }
    
    /**
     * 暂停webview中的视频等动作
     */
    private void pauseWebView() {
        Class<?> webViewClass = webView.getClass();
        try {
            // If the method cannot be found or invoked, the error is printed and nothing is
            // paused.
            Method m = webViewClass.getDeclaredMethod("onPause");
            m.invoke(webView);

         } catch (Exception e) {
            e.printStackTrace();
         }
    }
    
    /**
     * 恢复webview中的视频等动作
     */
    private void resumeWebView() {
        Class<?> webViewClass = webView.getClass();
        try {
            // Resumes the WebView through reflection; on failure the error is printed and playback
            // stays paused.
            Method m = webViewClass.getDeclaredMethod("onResume");
            m.invoke(webView);

         } catch (Exception e) {
            e.printStackTrace();
         }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reports the page for statistics after the default back handling.
        StatisticsReporter.insertNormalPage(this, "170", "97");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(UserServiceCenter.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_service_webview);
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 页面销毁时，暂停视频播放
        if (null != webView) {
            // On destroy the WebView is paused and loading stops, and the null check covers a
            // destroy before initViews ran.
            pauseWebView();
            webView.stopLoading();
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,UserServiceCenter.class.getName());
		// Back with history goes back one page and consumes the key. Back with no history finishes
		// the parent activity and returns false, so the key is not reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& webView.canGoBack()) {
			webView.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& !webView.canGoBack()) {
			
			getParent().finish();
			return false;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The loading views are hidden while paused; onResume shows them again if progress was
		// still below 74.
		progressBar.setVisibility(View.GONE);
		errorInfo.setVisibility(View.GONE);
		// The type 2000 message event is posted only when the pause is not part of finishing.
		if(!isFinishing()) {
            MessageEvent messageEvent = new MessageEvent(2000, 0L, 0, null, null, null);
            EventBus2.getInstance().post(messageEvent);
		}
		// Pausing only when not already paused avoids a second reflective onPause.
		if (!isWebViewPaused()) {
			pauseWebView();
		}
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(UserServiceCenter.class.getName());
		
		// The loading views are restored before super.onResume when the last recorded progress was
		// below the threshold.
		if (progress < 74) {
			progressBar.setVisibility(View.VISIBLE);
			errorInfo.setVisibility(View.VISIBLE);
		}
		
		super.onResume();
		
		// Resumes only when the reflective check reports paused; a failed check returns false, so
		// resume is then skipped.
		if (isWebViewPaused()) {
			resumeWebView();
		}

		// Records the resume for statistics, inside the instrumentation begin/end calls.
		StatisticsReporter.insertNormalPage(this, "170", "99");
		NBSAppInstrumentation.activityResumeEndIns();
	}

    @Override
    protected void onRestart(){
		NBSAppInstrumentation.activityRestartBeginIns(UserServiceCenter.class.getName());
        super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
    }
    
	@Override
	protected void onStart() {
		// Start and stop are reported to the instrumentation monitor around the default lifecycle
		// handling.
		NBSApplicationStateMonitor.getInstance().activityStarted(UserServiceCenter.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(UserServiceCenter.class.getName());
		super.onStop();
	}

}
