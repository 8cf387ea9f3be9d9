/*
 * Lets the user set an exchange password by typing it twice and saving it through ApiManager. Text
 * watchers on both fields keep the save button enabled while either field has non-blank text, and
 * show a hint toast once. Saving checks that the trimmed values match and are at least six
 * characters long, and shakes an error line when they are not. A successful server response shows
 * a toast and closes the screen.
 */
package com.galmeto.fillmoney.payoneer;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.BaseResponse;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkfillmoney.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

/**
 * @Description: 设置支付密码
 */
@NBSInstrumented
public class SetExchangePasswordActivity extends BaseActivity {

    private EditText pwdEdit;
    private EditText confirmPwdEdit;
    private Button saveButton;

    /**
     * Makes the input hint a one-time toast per screen: set when it is first shown and never
     * reset.
     */
    private boolean hasShownTip = false;

    private TextView incorrectTipText;
    private Animation shakeAnimation;

    private void initViews() {
        initTitleBar(AppUtils.getStringRes(R.string.kk_set_exchange_password_title));

        pwdEdit = (EditText) findViewById(R.id.kk_exhange_pwd_edit);
        confirmPwdEdit = (EditText) findViewById(R.id.kk_exhange_pwd_confirm_edit);
        // These watchers read saveButton, which is assigned further down, only when text changes
        // after initViews has finished.
        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // beforeTextChanged sees the text before the edit, so length 0 means the first
                // character is being typed into an empty field.
                if (s != null && s.length() == 0) {
                    showInputTip();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is disabled only when both fields are blank after trimming: "abc" in
                // the first field and nothing in the second keeps it enabled, and the mismatch is
                // caught on save.
                if (TextUtils.isEmpty(s.toString().trim())
                        && (confirmPwdEdit.getText() == null || TextUtils.isEmpty(confirmPwdEdit.getText().toString().trim()))) {
                    saveButton.setEnabled(false);
                } else {
                    saveButton.setEnabled(true);
                }
            }
        });
        pwdEdit.setOnClickListener(v -> showInputTip());
        confirmPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s != null && s.length() == 0) {
                    showInputTip();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString().trim())
                        && (pwdEdit.getText() == null || TextUtils.isEmpty(pwdEdit.getText().toString().trim()))) {
                    saveButton.setEnabled(false);
                } else {
                    saveButton.setEnabled(true);
                }

            }
        });
        confirmPwdEdit.setOnClickListener(v -> showInputTip());

        incorrectTipText = (TextView) findViewById(R.id.password_incorrect_tip_tv);

        saveButton = (Button) findViewById(R.id.save_password_btn);
        //保存密码
        saveButton.setOnClickListener(view -> {

            if (pwdEdit.getText() != null && confirmPwdEdit.getText() != null) {
                // Mismatch is checked before length, so "abc12" against "abc13" reports the
                // mismatch, while "12345" in both fields reports the length error.
                if (!pwdEdit.getText().toString().trim().equals(confirmPwdEdit.getText().toString().trim())) {
                    showErrorTip(AppUtils.getStringRes(R.string.kk_exchange_pwd_confirm_err));
                    return;
                }
                // Length counts trimmed characters, so "  12345  " has 5 and fails.
                if (pwdEdit.getText().toString().trim().length() < 6 ||
                        confirmPwdEdit.getText().toString().trim().length() < 6) {
                    showErrorTip(AppUtils.getStringRes(R.string.kk_exchange_pwd_length_err));
                    return;
                }
                // The tip line is cleared before the request, and the trimmed value is what gets
                // sent.
                incorrectTipText.setText("");
                submitPassword(pwdEdit.getText().toString().trim());
            }
        });
    }

    private void showInputTip() {
        if (!hasShownTip) {
            hasShownTip = true;
            AppUtils.showShortToastById(R.string.kk_set_exchange_password_input_tip);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(SetExchangePasswordActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_set_exchange_password_activity);

        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void submitPassword(String password) {
        // An empty password is never sent.
        if (TextUtils.isEmpty(password)) {
            return;
        }

        ApiManager.getInstance().setExchangePassword(password, new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                // A response that arrives but is not successful does nothing: no toast, and the
                // screen stays open.
                if (result.isSuccess()) {
                    AppUtils.showShortToastById(R.string.kk_Successful);
                    finish();
                }
            }

            @Override
            public void onError(long errorCode, String message) {
                // Failure only shows the message as a toast; the fields keep their input so the
                // user can try again.
                AppUtils.showShortToast(message);
            }
        });
    }

    private void showErrorTip(String tip) {
        if (shakeAnimation == null) {
            // Built once and reused: a 10-pixel horizontal shift over 100 ms, with
            // CycleInterpolator(4) swinging it back and forth four times within that duration.
            shakeAnimation = new TranslateAnimation(0, 10, 0, 0);
            shakeAnimation.setDuration(100);
            shakeAnimation.setInterpolator(new CycleInterpolator(4));
        }
        // Clearing first restarts the shake on a repeated error instead of leaving the running
        // animation in place.
        incorrectTipText.clearAnimation();
        incorrectTipText.setText(tip);
        incorrectTipText.startAnimation(shakeAnimation);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, SetExchangePasswordActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SetExchangePasswordActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SetExchangePasswordActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SetExchangePasswordActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SetExchangePasswordActivity.class.getName());
        super.onStop();
    }

}
