/*
 * Screen that shows the talent signing agreement and the user's signing state. onCreate sets up
 * the views, then requestSignState fetches the state behind a loading dialog. bindTalentState then
 * loads the agreement page, fills the two tip lines, and sets the sign button and agency link by
 * state code. Tapping the button or the link opens an apply screen, looked up by class name, with
 * a type extra. A RESULT_OK from that screen marks this screen's own result OK and refetches the
 * state. Page entry, exit and each tap are reported as events under one page name.
 */
package com.galmeto.kkcommon.apply.agreement;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.ServerUrl;
import com.galmeto.kkcommon.sns.httpnew.reqtask.TalentSignTask;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.QueryIfSignedTalentBean;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.WebViewTool;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

/**
 * 达人签约协议
 */
@Route(path = "/KKCommon/applySign")
@NBSInstrumented
public class SignAgreementActivity extends BaseActivity implements WebViewTool.WebViewCallback, View.OnClickListener {
    private WebView webView;
    private ProgressBar loadingBar;
    private TextView kbiTipView, minKbiTipView;
    private Button signButton;
    private TextView agencyView;
    /**
     * Created on the first showLoading and reused for later requests.
     */
    private KkProgressDialog loadingDialog;

    private void bindTalentState(QueryIfSignedTalentBean bean) {
        // A null value leaves the web view empty and the views as laid out, with the button still
        // visible.
        if (bean == null) {
            return;
        }
        // 签约协议
        WebViewTool.loadWebPage(this, webView, ServerUrl.SIGN_TALENT_AGREE_URL.getUrl(), this);
        // setTextIfView gets two variants of each tip, both filled with the same count; which one
        // is shown is decided inside that helper.
        AppUtils.setTextIfView(kbiTipView, getString(R.string.kk_sign_agreement_tip0_gem,
                String.valueOf(bean.kbiCount)), getString(R.string.kk_sign_agreement_tip0, String.valueOf(bean.kbiCount)));
        AppUtils.setTextIfView(minKbiTipView, getString(R.string.kk_sign_agreement_tip1_gem, String.valueOf(bean.minKbiCount)),
                getString(R.string.kk_sign_agreement_tip1, String.valueOf(bean.minKbiCount)));
        int status = bean.state;
        // States 0 to 3 keep the button visible with a state-specific label; only state 1 enables
        // it, and the agency link shows only for 0 and 1.
        switch (status) {
            case 0:
                signButton.setEnabled(false);
                agencyView.setVisibility(View.VISIBLE);
                signButton.setText(getString(R.string.kk_sign_agreement_btn_status0));
                break;
            case 1:
                signButton.setEnabled(true);
                agencyView.setVisibility(View.VISIBLE);
                signButton.setText(getString(R.string.kk_sign_agreement_btn_status1));
                break;
            case 2:
                signButton.setEnabled(false);
                agencyView.setVisibility(View.GONE);
                signButton.setText(getString(R.string.kk_sign_agreement_btn_status2));
                break;
            case 3:
                signButton.setEnabled(false);
                agencyView.setVisibility(View.GONE);
                signButton.setText(getString(R.string.kk_sign_agreement_btn_status3));
                break;
            default:
                // The button is hidden here rather than disabled, and no case above sets it
                // visible again, so it stays hidden after a later refetch.
                signButton.setVisibility(View.GONE);
                agencyView.setVisibility(View.GONE);
                break;
        }
    }

    private void trackEvent(String eid) {
        StatisticsReporter.insertNormalPage("talent_agreement_des_page", eid);
    }

    /**
     * Type 0 comes from the sign button and 1 from the agency link. If the class cannot be found,
     * the stack trace is printed and nothing opens. Request code 0 ties the result to
     * onActivityResult.
     */
    private void openApplyActivity(int type) {
        try {
            Intent intent = new Intent(SignAgreementActivity.this, Class.forName("com.galmeto.meshow.main.hiredtalent.ApplyHiredTalentActivity"));
            intent.putExtra("type", type);
            startActivityForResult(intent, 0);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void initViews() {
        trackEvent("99");
        // init title
        ((TextView) findViewById(R.id.kk_title_text)).setText(getString(R.string.kk_sign_agreement_title));
        findViewById(R.id.left_bt).setOnClickListener(this);

        webView = findViewById(R.id.kk_sign_agreement_webview);
        loadingBar = findViewById(R.id.kk_sign_agreement_loading);
        kbiTipView = findViewById(R.id.kk_sign_agreement_text0);
        minKbiTipView = findViewById(R.id.kk_sign_agreement_text1);
        signButton = findViewById(R.id.kk_sign_agreement_btn);
        agencyView = findViewById(R.id.kk_sign_agreement_agency);
        agencyView.setText(getString(R.string.kk_sign_agreement_agency_tip));
        // setFlags replaces all paint flags with the underline flag rather than adding it to the
        // existing ones.
        agencyView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        signButton.setOnClickListener(this);
        agencyView.setOnClickListener(this);
    }

    /**
     * 查询达人签约状态
     */
    private void requestSignState() {
        // The dialog is dismissed in the callback whether or not the request succeeds; a failed
        // request leaves the previous state on screen.
        showLoading();
        TaskDispatcher.getInstance().submit(new TalentSignTask(this, result -> {
            dismissLoading();
            if (result.isSuccess()) {
                bindTalentState(result.getValue());
            }
        }));
    }

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = AppUtils.createNetworkDialog(this, getResources().getString(R.string.kk_loading));
        }
        // The null check covers the case where no dialog was created.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results matter; request code 0 is the one openApplyActivity uses for both
        // apply types.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0: // 申请成功
                // Passes success on to whichever screen opened this one, then refetches so the
                // button reflects the new state.
                setResult(RESULT_OK);
                requestSignState();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The exit event is sent after the back handling, and also when the title bar's back
        // button calls this method.
        super.onBackPressed();
        trackEvent("98");
    }

    @Override
    public void onTitle(String title) {
    }

    @Override
    public void onProgress(int progress) {
        if (null != loadingBar && progress >= 80) {
            loadingBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.kk_sign_agreement_btn) {
            trackEvent("apply_click");
            openApplyActivity(0);
        } else if (id == R.id.kk_sign_agreement_agency) {
            trackEvent("agency_click");
            openApplyActivity(1);
        } else if (id == R.id.left_bt) {
            onBackPressed();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before anything else in onCreate and ends after the state request is
        // submitted.
        NBSTraceEngine.startTracing(SignAgreementActivity.class.getName());
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        setContentView(R.layout.kk_activity_sign_agreement);
        initViews();
        // Submitted after initViews because its callback writes to the views found there.
        requestSignState();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, SignAgreementActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SignAgreementActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SignAgreementActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SignAgreementActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SignAgreementActivity.class.getName());
        super.onStop();
    }
}
