/*
 * Loads the current actor registration state and shows the matching result. State 1 shows the
 * pending text and icon, and state 2 shows the approved text and icon. Any other state opens
 * SignInfoAddActivity and closes this page. A failed load turns the progress bar into a retry view
 * that shows the loading state and fetches again. Every exit through onBackPressed sets RESULT_OK,
 * which SignInfoAddActivity uses to close itself.
 */
package com.galmeto.meshow.main.hiredtalent.add;

import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.okhttp.bean.ActorInfoState;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

/**
 * Reachable by this ARouter path as well as by a direct Intent from SignInfoAddActivity.
 */
@Route(path = "/KKMeshow/signAdd")
@NBSInstrumented
public class SignInfoStatusActivity extends BaseActivity {
    private android.widget.ImageView statusImage;
    private AnimProgressBar progressBar;
    private android.widget.TextView statusText;
    private android.widget.TextView statusTip;
    private android.widget.Button statusButton;

    /**
     * 隐藏进度条
     */
    private void hideProgress() {
        // Hides the bar and also switches it back to its content state, so a later retry starts
        // from a clean state.
        progressBar.setVisibility(View.GONE);
        progressBar.showContent();
    }

    /**
     * 界面初始化
     */
    private void initViews() {
        initTitleBar(getString(com.galmeto.sktv.R.string.kk_sign_status_title));
        statusImage = findViewById(R.id.kk_sign_status_image);
        statusText = findViewById(R.id.kk_sign_status_text);
        statusTip = findViewById(R.id.kk_sign_status_tip);
        statusButton = findViewById(R.id.kk_sign_status_btn);
        progressBar = findViewById(R.id.kk_sign_status_progress);
        // Retry shows loading again and repeats the same request; there is no limit on attempts.
        progressBar.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress();
                loadStatus();
            }
        });
        // The button only goes back, which through the override below returns RESULT_OK.
        statusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 获取登记状态
     */
    private void loadStatus() {
        ApiManager.getInstance().getActorInfoState(new ApiCallback<ActorInfoState>() {
            @Override
            public void onSuccess(ActorInfoState actorInfoState) {
                // default is written first but only handles values other than 1 and 2, for example
                // 0 or 3, and it leaves the progress bar as it is.
                switch (actorInfoState.state) {
                    default:
                        // The form is opened and then this page closes with RESULT_OK. If the form
                        // started this page under code 40, that form closes as well, leaving the
                        // newly opened one.
                        startActivity(new Intent(SignInfoStatusActivity.this, SignInfoAddActivity.class));
                        onBackPressed();
                        break;
                    case 1:
                        hideProgress();
                        statusText.setText(getString(com.galmeto.sktv.R.string.kk_Pending_));
                        statusTip.setText(getString(com.galmeto.sktv.R.string.kk_sign_status_pending));
                        statusImage.setImageDrawable(ResUtil.getDrawable2(com.galmeto.sktv.R.drawable.kk_upload_wait_icon));
                        break;
                    case 2:
                        hideProgress();
                        statusText.setText(getString(com.galmeto.sktv.R.string.kk_Approved_));
                        statusTip.setText(getString(com.galmeto.sktv.R.string.kk_sign_status_approved));
                        statusImage.setImageDrawable(ResUtil.getDrawable2(com.galmeto.sktv.R.drawable.kk_upload_successful_icon));
                        break;
                }
            }

            @Override
            public void onError(long errorCode, String errorMsg) {
                // The bar stays visible and shows the server's error message with a retry control
                // in place of the status views.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setRetryView(errorMsg);
            }
        });
    }

    /**
     * 显示进度条
     */
    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.showLoading();
    }

    @Override
    public void onBackPressed() {
        // The result is set before super closes the page, so the system back key, the button and
        // the state redirect all return RESULT_OK.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(SignInfoStatusActivity.class.getName());
        super.onCreate(savedInstanceState);
        // Route injection happens before the layout is set and initViews runs.
        ARouter.getInstance().inject(this);
        setContentView(R.layout.kk_activity_sign_info_status);
        initViews();
        // The request starts only after initViews, because its callbacks write into the views
        // found there.
        loadStatus();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * This and the lifecycle overrides below only wrap the default behaviour with tracing
     * instrumentation calls.
     */
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, SignInfoStatusActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SignInfoStatusActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SignInfoStatusActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SignInfoStatusActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SignInfoStatusActivity.class.getName());
        super.onStop();
    }
}
