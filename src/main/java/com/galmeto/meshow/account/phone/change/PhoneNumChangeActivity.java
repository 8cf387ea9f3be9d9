/*
 * Confirms the user's currently bound phone number by SMS code before sending them on to bind a
 * new one. It shows the masked stored number. The send view requests a code for that number and
 * starts a 60-second ResendTimer. A 6-character code enables next, which submits the code with the
 * stored number and, on success, opens PhoneNumBindActivity and finishes. codeSent makes back ask
 * for confirmation, as on the bind screen.
 */
package com.galmeto.meshow.account.phone.change;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.httpnew.reqtask.KeyedStatusTask;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.room.net.request.ChangePhoneNumRequest;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;

@NBSInstrumented
public class PhoneNumChangeActivity extends BaseActivity implements View.OnClickListener {

    private TextView phoneNumView;
    private TextView sendMsgView;
    private TextView bottomView;
    private EditText codeEdit;
    private ImageView codeDelete;
    private Button nextButton;

    private KkProgressDialog loadingDialog;
    /**
     * Created in initViews and started only after a successful code request; onDestroy cancels it
     * and sets it to null.
     */
    private ResendTimer resendTimer;
    private boolean resending;
    private boolean codeSent;

    /**
     * Counts down the resend label. The target number is fixed here, so unlike the bind screen no
     * input check is needed to re-enable send.
     */
    private class ResendTimer extends CountDownTimer {

        public ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            resending = false;
            sendMsgView.setText(getString(R.string.kk_send));
            sendMsgView.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            resending = true;
            // Example: a tick at 59000 ms rounds to 59 and shows 58; the first tick at about 60000
            // ms shows 59.
            int second = (int) (Math.round(millisUntilFinished / (double) (1000)) - 1);
            sendMsgView.setText(getString(R.string.kk_Resend_x, String.valueOf(second)));
            sendMsgView.setEnabled(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(PhoneNumChangeActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_phone_num_change);
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Cancelling stops ticks from touching views after destruction, and the null check in
     * requestVerifyCode then skips restarting it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (resendTimer != null) {
            resendTimer.cancel();
            resendTimer = null;
        }
    }

    /**
     * After a code has been sent, leaving goes through a confirm dialog where only the positive
     * choice finishes; otherwise back works normally.
     */
    @Override
    public void onBackPressed() {
        trackEvent("98");
        if (codeSent) {
            AppUtils.showDialogFull(this, null, getString(R.string.kk_phone_close_tip), getString(R.string.kk_Sure),
                    (dialog, which) -> {
                        dialog.dismiss();
                        finish();
                    }, getString(R.string.kk_cancel), (dialog, which) -> dialog.dismiss(), true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sets up the 60 s countdown with 1 s ticks and the click targets, then fills the number view
     * from the stored phone number through AppUtils.maskString.
     */
    private void initViews() {
        trackEvent("99");
        resendTimer = new ResendTimer(60000L, 1000L);

        phoneNumView = findViewById(R.id.kk_phone_num_change_num);
        sendMsgView = findViewById(R.id.kk_phone_num_change_send_msg);
        codeEdit = findViewById(R.id.kk_phone_num_change_code_edit);
        nextButton = findViewById(R.id.kk_phone_num_change_btn);
        codeDelete = findViewById(R.id.kk_phone_num_change_code_del);
        bottomView = findViewById(R.id.kk_phone_num_change_bottom);
        findViewById(R.id.kk_phone_num_change_back).setOnClickListener(this);
        findViewById(R.id.kk_phone_num_change_rootview).setOnClickListener(this);
        codeDelete.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        sendMsgView.setOnClickListener(this);
        bottomView.setOnClickListener(this);

        phoneNumView.setText(AppUtils.maskString(CommonSetting.getInstance().getPhoneNum()));

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                codeDelete.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);

                // Next is enabled only for exactly 6 untrimmed characters. For example, "12345" or
                // "1234567" keep it disabled.
                if (!TextUtils.isEmpty(s.toString().trim()) && s.toString().length() == 6) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
                if (s.toString().trim().length() == 6) {
                    trackEvent("v_code_edit");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Requests a code for the stored phone number with 30 and the current user id. Loading is
     * dismissed whatever the result. Success sets codeSent and starts the countdown.
     */
    private void requestVerifyCode() {
        TaskDispatcher.getInstance().submit(new KeyedStatusTask(this, result -> {
            dismissLoading();
            if (result.isSuccess()) {
                codeSent = true;
                AppUtils.showShortToastById(R.string.kk_Verification_code_sent);
                if (resendTimer != null) {
                    resendTimer.start();
                }
            }
        }, CommonSetting.getInstance().getPhoneNum(), 30, CommonSetting.getInstance().getCurrentUserId()));
    }

    /**
     * Sends the untrimmed code with the stored number. On success it opens the bind screen and
     * finishes this one. On failure it only dismisses loading and the user stays here.
     */
    private void changePhoneNum() {
        TaskDispatcher.getInstance().submit(new ChangePhoneNumRequest(this, result -> {
            dismissLoading();
            if (result.isSuccess()) {
                startActivity(new Intent(this, PhoneNumBindActivity.class));
                finish();
            }
        }, codeEdit.getText().toString(), CommonSetting.getInstance().getPhoneNum()));
    }

    /**
     * Lazily creates one dialog and shows it only when not already showing, so repeated taps do
     * not stack dialogs.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = AppUtils.createNetworkDialog(this, getString(R.string.kk_loading));
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * All events on this screen are reported under one fixed page name, whatever the binding
     * state.
     */
    private void trackEvent(String id) {
        StatisticsReporter.insertNormalPage("unbind_phone_page1", id);
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Send and next each show loading before their request; the matching dismiss happens in that
     * request's callback.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.kk_phone_num_change_rootview:
                AppUtils.hideKeyboardForText(this, codeEdit);
                break;
            case R.id.kk_phone_num_change_back:
                onBackPressed();
                break;
            case R.id.kk_phone_num_change_send_msg:
                //请求发送验证码
                trackEvent("v_code_click");
                showLoading();
                requestVerifyCode();
                break;
            case R.id.kk_phone_num_change_btn:
                //下一步，解绑手机号
                trackEvent("next_click");
                showLoading();
                changePhoneNum();
                break;
            case R.id.kk_phone_num_change_code_del:
                codeEdit.setText(null);
                break;
            // Reports the contact event, then hands off to AppUtils to open an external page.
            case R.id.kk_phone_num_change_bottom:
                trackEvent("contact_cs");
                AppUtils.openFacebookPage(this);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public int getStatusBarColor() {
        return 0;
    }

    @Override
    public boolean isLightMode() {
        return false;
    }

    /**
     * Records the key press for instrumentation and defers to the base handling. The lifecycle
     * overrides below wrap their super calls the same way.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,PhoneNumChangeActivity.class.getName());
        return super.onKeyDown(keyCode,event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(PhoneNumChangeActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(PhoneNumChangeActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(PhoneNumChangeActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(PhoneNumChangeActivity.class.getName());
        super.onStop();
    }


}
