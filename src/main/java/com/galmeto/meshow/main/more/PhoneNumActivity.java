/*
 * Shows the bound phone number and whether it can be used for login and for the password, and
 * starts the change-number flow. onResume calls refreshPhoneInfo, which fills the labels from the
 * user profile and AppSettings and chooses phoneNum. Tapping the change row runs
 * requestVerifyCode, which shows a loading dialog and submits a KeyTypeRequest through
 * TaskDispatcher. On success it opens VerifyPhoneActivity with the number; two failure codes show
 * a confirm dialog instead. The loading dialog is created lazily and reused, and the lifecycle
 * overrides add NBS instrumentation and statistics reports.
 */
package com.galmeto.meshow.main.more;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.retrievepw.VerifyPhoneActivity;
import com.galmeto.meshow.room.request.KeyTypeRequest;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@NBSInstrumented
/**
 * 手机号箱绑定
 * */
public class PhoneNumActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created once by initLoadingDialog and reused. Its message is set only when it is created, so
     * messages passed to later showLoading calls are not applied.
     */
    private KkProgressDialog loadingDialog;
    /**
     * Set by refreshPhoneInfo on each resume; sent with the request and passed to
     * VerifyPhoneActivity as the "phoneNum" extra.
     */
    private String phoneNum;
    private TextView phoneNumText;
    private TextView loginText;
    private TextView pwdText;

    private void initViews() {
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.more_count_bind_phone_account);
        findViewById(R.id.left_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The title back button finishes and reports "98". The system back key goes
                // through onBackPressed and reports "97" instead.
                finish();
                StatisticsReporter.reportEvent(PhoneNumActivity.this, "78", "98");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        phoneNumText = (TextView) findViewById(R.id.kk_phone_num_tv);
        loginText = (TextView) findViewById(R.id.kk_phone_login_text);
        pwdText = (TextView) findViewById(R.id.kk_phone_pwd_text);
        // The activity itself handles this row; onClick filters by view id.
        findViewById(R.id.kk_phone_num_change_rl).setOnClickListener(this);
    }

    private void requestVerifyCode() {
        // Loading is shown before the submit and hidden first thing in the callback, whatever the
        // result.
        showLoading(getString(R.string.kk_loading));
        TaskDispatcher.getInstance().submit(
            new KeyTypeRequest(new ResultCallback2<TagCodeParser>() {
                @Override
                public void onResult(TagCodeParser result) throws Exception {
                    hideLoading();
                    // The code is read up front but used only on the failure path.
                    long tag = result.getResultCode();
                    if (result.isSuccess()) {
                        AppUtils.showToast(PhoneNumActivity.this, R.string.get_verify_code);
                        Intent intent = new Intent(PhoneNumActivity.this, VerifyPhoneActivity.class);
                        intent.putExtra("phoneNum", phoneNum);
                        startActivity(intent);
                    }else {
                        // Two separate checks: any other failure code only hides the loading
                        // dialog. Code 1220009 shows the daily-limit message, with 0 passed as the
                        // negative label.
                        if(tag == 1220009){
                            // 当天的验证码已用完
                            showConfirmDialog(PhoneNumActivity.this, R.string.identify_phone_count_limit, R.string.kk_know, 0);
                        }
                        // 密码不得与手机相同
                        if(tag == 1440004){
                            // Both of this dialog's buttons come from showConfirmDialog, so its
                            // negative button dismisses the dialog and opens password settings.
                            showConfirmDialog(PhoneNumActivity.this, R.string.kk_forget_pwd_word_phone_same_none,
                                    R.string.kk_forget_pwd_word_phone_same_know, R.string.kk_forget_pwd_word_phone_same_change);
                        }
                    }
                }
            }, phoneNum, 30)
        );
    }

    private void refreshPhoneInfo() {
        // 手机号码
        DebugLog.info(TAG, AppSettings.getInstance().getPhoneNum() + "==getPhoneNum");
        // The labels change only when the profile number is non-empty; otherwise they keep their
        // previous text.
        if(!TextUtils.isEmpty(AppSettings.getInstance().getUserProfile().getPhoneNum())){
            phoneNumText.setText(AppUtils.formatPhoneNum(AppSettings.getInstance().getUserProfile().getPhoneNum()));
            // 绑定手机号后，是允许登录的
            if(!TextUtils.isEmpty(AppSettings.getInstance().getPhoneNum())) {
                loginText.setText(getString(R.string.kk_phone_num_login_allow));
                pwdText.setText(getString(R.string.kk_phone_num_login_allow));
            }else{
                loginText.setText(getString(R.string.kk_phone_num_login_none));
                pwdText.setText(getString(R.string.kk_phone_num_login_none));
            }
        }

        // Phone number used when requesting the verify code
        if (AppSettings.getInstance().getPhoneNum().length() > 0) {
            phoneNum = AppSettings.getInstance().getPhoneNum();
        } else {
            phoneNum = AppSettings.getInstance().getUserProfile().getPhoneNum();
        }
    }

    public void initLoadingDialog(String msg) {
        // Only the first call builds the dialog and sets its message; outside touches cannot
        // dismiss it.
        if(loadingDialog == null) {
            loadingDialog = new KkProgressDialog(this);
            loadingDialog.setMessage(msg);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
    }

    public void showLoading(String msg) {
        initLoadingDialog(msg);
        loadingDialog.show();
    }

    @Override
    public void onBackPressed() {
        // The superclass handles back first, then the "97" event is reported.
        super.onBackPressed();
        StatisticsReporter.reportEvent(PhoneNumActivity.this, "78", "97");
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if(v.getId() == R.id.kk_phone_num_change_rl){
            // 修改手机号
            requestVerifyCode();
            StatisticsReporter.reportEvent(PhoneNumActivity.this, "78", "7801");
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(PhoneNumActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_phone_num);
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(PhoneNumActivity.class.getName());
        // Runs before super.onResume so the labels and phoneNum are current each time the screen
        // returns, for example from VerifyPhoneActivity.
        refreshPhoneInfo();
        super.onResume();
        StatisticsReporter.reportEvent(PhoneNumActivity.this, "78", "99");
        NBSAppInstrumentation.activityResumeEndIns();
    }

    public void hideLoading() {
        // Does nothing if the dialog was never created or is not showing.
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    /**
     * The positive button only dismisses. The negative button dismisses and opens password
     * settings. The dialog cannot be cancelled, so the user must press one of the buttons.
     */
    private void showConfirmDialog(Context context, int msg, int postiveMsg, int nagetiveMsg){
        KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(context);
        builder.setMessageRes(msg);
        builder.setPositiveButtonRes(postiveMsg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButtonRes(nagetiveMsg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 设置密码
                AppUtils.openPasswordSetting(PhoneNumActivity.this);
            }
        });
        builder.setCancelable(false);
        builder.build().show();
    }

    //start：for NBSTraceUnit implementation
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key code to NBS before default handling and returns the superclass's result.
        NBSActionInstrumentation.onKeyDownAction(keyCode, PhoneNumActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }
    //end：for NBSTraceUnit implementation

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(PhoneNumActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        // NBS start tracking wraps super.onStart on both sides, matching the stop call in onStop.
        NBSApplicationStateMonitor.getInstance().activityStarted(PhoneNumActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(PhoneNumActivity.class.getName());
        super.onStop();
    }
}
