/*
 * Screen that receives a phone number through the intent extra "phoneNum" and shows it masked. The
 * user types a numeric code of up to six digits, then either asks for a new code or submits the
 * one entered. A background Timer ticks once per second and posts messages to a main-thread
 * Handler, which keeps the send button disabled while time remains and re-enables it at zero. The
 * countdown starts on creation and again after each successful code request. A successful submit
 * opens ForgotPassWordActivity, and this screen finishes when that activity returns RESULT_OK.
 */
package com.galmeto.meshow.retrievepw;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.FromWhereActivity;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.widget.EditInputLayout;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.main.more.PhoneNumActivity;
import com.galmeto.meshow.room.request.KeyTypeRequest;
import com.galmeto.meshow.room.network.request.VerifyCodeRequest;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 输入验证码页面
 * 布局 layout/kk_activity_verify_phone.xml
 */
@NBSInstrumented
public class VerifyPhoneActivity extends FromWhereActivity implements View.OnClickListener, TextWatcher {

    private String phoneNum = null;
    private String verifyCode = null;
    private EditInputLayout editInput;
    private Button nextButton;
    private Button sendCodeButton;
    private KkProgressDialog progressDialog;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Starting value for every countdown; remainingSeconds is set from it and then decremented on
     * the timer thread.
     */
    private int countdownSeconds = 60;
    private int remainingSeconds;

    /**
     * Created as a field, so it binds to the looper of the thread that constructs the activity and
     * runs view updates there, not on the timer thread. Message 1 carries the remaining seconds as
     * text in obj, and message 2 ends the countdown.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String text = (String) msg.obj;
            switch (msg.what) {
                case 1:
                    sendCodeButton.setText(text + getString(R.string.verify_code_common));
                    sendCodeButton.setEnabled(false);
                    break;
                case 2:
                    sendCodeButton.setText(R.string.again_verify_code);
                    sendCodeButton.setEnabled(true);
                    // Cancelling here stops further ticks; without it the task would keep
                    // decrementing below zero and send message 1 with negative numbers, disabling
                    // the button again.
                    timer.cancel();
                    break;
            }
        }
    };

    /**
     * Replaces any running timer, so a second successful request restarts from the full count
     * instead of running two countdowns at once. The Timer is a daemon, so it does not keep the
     * process alive.
     */
    private void startCountdown(int seconds) {
        remainingSeconds = seconds;
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer(true);
        // With zero delay the first tick fires at once: starting at 60, the button shows 59
        // immediately, and the tick at about 59 seconds reaches 0 and re-enables the button.
        timer.schedule(createCountdownTask(), 0, 1000);
    }

    private TimerTask createCountdownTask() {
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new TimerTask() {
            public void run() {
                // Read into a local once, because onDestroy may set the field to null between the
                // check and the send.
                Handler handler = VerifyPhoneActivity.this.handler;
                if (handler == null) {
                    return;
                }
                // Runs on the timer thread; decrementing before the check means the starting value
                // itself is never displayed.
                remainingSeconds -= 1;
                if (remainingSeconds == 0) {
                    Message message = new Message();
                    message.what = 2;
                    handler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = remainingSeconds + "";
                    handler.sendMessage(message);
                }
            }
        };
        return timerTask;
    }

    private void initViews() {
        findViewById(R.id.left_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        TextView title = (TextView) findViewById(R.id.kk_title_text);
        title.setText(getString(R.string.kk_verify_phone_title));
        TextView tip = (TextView) findViewById(R.id.kk_verify_phone_tip);
        // phoneNum must already be read from the intent, since the tip shows its masked form.
        tip.setText(getString(R.string.kk_verify_phone_tips, AppUtils.maskPhone(phoneNum)));
        editInput = (EditInputLayout) findViewById(R.id.kk_verify_phone_code_in);
        editInput.setMaxLength(6);
        editInput.setHint(getString(R.string.kk_verify_phone_hint));
        sendCodeButton = (Button) findViewById(R.id.kk_verify_phone_code_button);
        sendCodeButton.setOnClickListener(this);
        nextButton = (Button) findViewById(R.id.kk_verify_phone_nextButton);
        nextButton.setOnClickListener(this);
        EditText etRegister = editInput.getEditext();
        etRegister.addTextChangedListener(this);
        // Numeric input plus the length limit above restricts entry to at most six digits.
        etRegister.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * 获取验证码
     */
    private void requestVerifyCode() {
        // Only a zero result restarts the countdown and shows a toast, and result 1440004 opens a
        // two-button dialog. Any other code gives no feedback here. The phone number and 30 are
        // passed to the request unchanged.
        TaskDispatcher.getInstance().submit(
                new KeyTypeRequest(new ResultCallback2<TagCodeParser>() {
                    @Override
                    public void onResult(TagCodeParser result) throws Exception {
                        long errorCode = result.getResultCode();
                        if (errorCode == 0L) {
                            startCountdown(countdownSeconds);
                            AppUtils.showToastCompat(VerifyPhoneActivity.this, R.string.get_verify_code);
                        } else if (errorCode == 1440004L) {
                            showTwoButtonDialog(VerifyPhoneActivity.this, R.string.kk_forget_pwd_word_phone_same_none,
                                    R.string.kk_forget_pwd_word_phone_same_know, R.string.kk_forget_pwd_word_phone_same_change);
                        }
                    }
                }, this.phoneNum, 30)
        );
    }

    /**
     * 提交验证码
     */
    private void submitVerifyCode() {
        // The progress dialog stays up until the callback runs, where it is dismissed before any
        // result is handled.
        showProgressDialog(getString(R.string.verify_code_submit));
        TaskDispatcher.getInstance().submit(
                new VerifyCodeRequest(new ResultCallback2<TagCodeParser>() {
                    @Override
                    public void onResult(TagCodeParser result) throws Exception {
                        dismissProgressDialog();
                        long errorCode = result.getResultCode();
                        if (errorCode == 0L) {
                            // Started for a result with request code 1, so onActivityResult can
                            // close this screen when the next step reports success.
                            Intent intent = new Intent(VerifyPhoneActivity.this, ForgotPassWordActivity.class);
                            intent.putExtra("from", PhoneNumActivity.class.getSimpleName());
                            intent.putExtra("phoneSmsType", 40000025);
                            startActivityForResult(intent, 1);
                        } else if (errorCode == 1042402L) {
                            AppUtils.showToastCompat(VerifyPhoneActivity.this, R.string.kk_verify_code_error);
                        } else {
                            AppUtils.showShortToastCompat(VerifyPhoneActivity.this, ErrorCodes.getMessage(errorCode));
                        }
                    }
                }, this.verifyCode, this.phoneNum));
    }

    @Override
    public void afterTextChanged(Editable s) {
        // verifyCode holds the last non-empty text. Clearing the field disables the next button
        // but leaves the stored code unchanged, so submission depends on that disabled state.
        if (s.length() > 0) {
            nextButton.setEnabled(true);
            verifyCode = s.toString();
        } else {
            nextButton.setEnabled(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.info(BaseActivity.TAG, "requestCode = " + requestCode + "resultCode = " + resultCode);
        // Any request code is accepted; only the result code decides whether this screen closes.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Dispatches by view id: the send button asks for a new code, and the next button submits
        // the entered one.
        switch (v.getId()) {
            case R.id.kk_verify_phone_code_button:
                requestVerifyCode();
                break;
            case R.id.kk_verify_phone_nextButton:
                submitVerifyCode();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(VerifyPhoneActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_verify_phone);
        // Must be read before initViews, which formats the tip from this value.
        phoneNum = getIntent().getStringExtra("phoneNum");
        initViews();
        // Starting the countdown at creation keeps the send button disabled on entry until the
        // first countdown ends.
        startCountdown(countdownSeconds);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removing queued messages and nulling the field makes later ticks return early and
            // keeps pending updates from touching views after destruction; the timer and task are
            // cancelled below as well.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The dialog is built only once, so later calls keep the first message because setMessage runs
     * only on creation.
     */
    public void createProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new KkProgressDialog(this);
            progressDialog.setMessage(msg);
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    public void showProgressDialog(String msg) {
        createProgressDialog(msg);
        progressDialog.show();
    }

    /**
     * Not cancelable, so it closes only through a button. Both buttons dismiss it, and the
     * negative one also hides the soft keyboard.
     */
    private void showTwoButtonDialog(Context context, int message, int positiveBtn, int negativeBtn) {
        KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(context);
        builder.setMessageRes(message);
        builder.setPositiveButtonRes(positiveBtn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButtonRes(negativeBtn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AppUtils.hideSoftKeyboard(VerifyPhoneActivity.this);
            }
        });
        builder.setCancelable(false);
        KkDialog kkdialog = builder.build();
        kkdialog.show();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, VerifyPhoneActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // The instrumentation calls bracket the super call so the tracing library records when the
        // restart begins and ends; onResume and onStart follow the same pattern.
        NBSAppInstrumentation.activityRestartBeginIns(VerifyPhoneActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(VerifyPhoneActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(VerifyPhoneActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(VerifyPhoneActivity.class.getName());
        super.onStop();
    }
}
