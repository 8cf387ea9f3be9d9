/*
 * Shows one image whose address arrives as the "url" intent extra, under a title bar. The left
 * button closes the screen, and the right button checks the network and login state before showing
 * a popup. onCreate sets the layout, reads the url, builds the views and image loader, then either
 * loads the image or finishes when no url was given. The lifecycle and input overrides wrap their
 * super calls with NBS tracing instrumentation hooks. onDestroy closes the loader's disk cache.
 */
package com.galmeto.meshow.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.pop.PopupHelper;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.imageloader.ImageLoader;
import com.galmeto.kkcommon.util.imageloader.ScaledImageLoader;
import com.galmeto.meshow.AppSettings;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@NBSInstrumented
public class DetailImageShow extends BaseActivity {
    private ImageView imageView;

    private String url = null;
    private PopupHelper popup;
    private ImageLoader imageLoader;


    private void initViews() {
        // The loader scales to 114 by 74 dp converted with CommonConfig.density, so a density of 2
        // gives 228 by 148 pixels. A placeholder drawable shows while the image loads.
        imageLoader = new ScaledImageLoader(this, (int)(114*CommonConfig.density), (int)(74*CommonConfig.density));
        imageLoader.setLoadingResource(R.drawable.kk_family_bill_bg);

        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.kk_news_notice);

        Button button = (Button) findViewById(R.id.left_bt);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instrumentation enter and exit calls bracket the click handling so it is
                // measured as one action.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        button = (Button) findViewById(R.id.right_bt);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // A network type of 0 means no network, which shows a toast instead of the popup.
                // Logged-in users get the popup only when none is already showing, and other users
                // go to onNotLoggedIn.
                if(AppUtils.getNetworkType(DetailImageShow.this) == 0) {
                    AppUtils.showShortToastById(R.string.kk_error_no_network);
                } else if (AppSettings.getInstance().isLogin()) {
                    if(DetailImageShow.this.popup == null || !DetailImageShow.this.popup.isShowing()) {
                        showPopup();
                    }
                } else {
                    onNotLoggedIn();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });


        imageView = (ImageView) findViewById(R.id.news_image);
        // The image view is made visible explicitly before any image is loaded into it.
        imageView.setVisibility(View.VISIBLE);
    }

    private void showPopup() {
        AppUtils.showPopup(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and activityCreateEndIns closes it after all setup,
        // so the whole creation is measured.
        NBSTraceEngine.startTracing(DetailImageShow.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_news_notifyview);
        
        url = getIntent().getStringExtra("url");
        
        initViews();

        // A missing url finishes the activity without loading. initViews has already run, so
        // onDestroy still finds a loader to clean up.
        if(url != null)
            imageLoader.load(url, imageView);
        else
            finish();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void onNotLoggedIn() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover a loader that was never built or has no disk cache. The reference
        // is dropped after the cache is closed.
        if (imageLoader != null) {
            if(imageLoader.getDiskCache() != null) {
                imageLoader.getDiskCache().close();
            }
            imageLoader = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key press is reported to the instrumentation before the default key handling runs.
        NBSActionInstrumentation.onKeyDownAction(keyCode,DetailImageShow.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(DetailImageShow.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(DetailImageShow.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // Start and stop are reported to the application state monitor before the framework
        // callbacks run.
        NBSApplicationStateMonitor.getInstance().activityStarted(DetailImageShow.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(DetailImageShow.class.getName());
        super.onStop();
    }
    
}
