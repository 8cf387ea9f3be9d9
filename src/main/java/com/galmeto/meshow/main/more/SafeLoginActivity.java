/*
 * Runs a second verification step for a login flagged as abnormal. The caller passes an
 * AbnormalLoginParam under "param"; its phone number is shown masked and is used to request an SMS
 * code. A countdown keeps the resend button disabled; it is driven by a daemon Timer whose task
 * posts messages to codeHandler on the main thread. Submitting copies the typed code into
 * loginParam and hands it to HttpManager2. The outcome comes back later as a MessageEvent through
 * the EventBus2 registration made in onCreate and removed in onDestroy. On success two login
 * records are queued and the screen finishes with RESULT_OK; cancelling clears the session and
 * closes the screen.
 */
package com.galmeto.meshow.main.more;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.FromWhereActivity;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.sns.httpnew.reqtask.BaseRequest;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.struct.AbnormalLoginParam;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.account.LoginDatabase;
import com.galmeto.meshow.room.api.HttpManager2;
import com.galmeto.meshow.room.request.KeyTypeRequest;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@NBSInstrumented
public class SafeLoginActivity extends FromWhereActivity implements EventBus2.CountryListener {

    /**
     * Shows the masked phone number; it is filled only when the number has exactly 11 characters.
     */
    TextView phoneInfoView;
    private String phoneNumber;
    private EditText codeInput;
    private View clearButton;

    private Button getCodeButton;
    private Button nextButton;

    private ProgressDialog progressDialog;

    /**
     * Id returned by EventBus2.register, kept so that onDestroy can unregister the same listener.
     */
    private String callbackId;
    /**
     * Read from the intent in onCreate; submitLogin writes the typed code into it before sending.
     */
    AbnormalLoginParam loginParam;

    private Timer countdownTimer;
    private TimerTask countdownTask;
    /**
     * Seconds left. The timer thread decrements it and compares it with zero.
     */
    private int countdownRemaining;
    private int countdownTotal = 60;

    /**
     * Created while the activity is being built on the main thread, so its messages are handled
     * there and the button updates happen on the UI thread. what 1 carries the seconds left as a
     * String; what 2 means the count reached zero and carries no obj.
     */
    Handler codeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // For what 2, obj is null; casting null is harmless, and seconds is only used in case
            // 1.
            String seconds = (String) msg.obj;
            switch (msg.what) {
                case 1:
                    // For example, with 59 seconds left the button shows "59" followed by the
                    // verify_code_common text, and it stays disabled.
                    getCodeButton.setText(seconds + getString(R.string.verify_code_common));
                    getCodeButton.setEnabled(false);
                    break;
                case 2:
                    getCodeButton.setText(R.string.again_verify_code);
                    getCodeButton.setEnabled(true);
                    // Cancels the timer so the task stops running once the count has reached zero.
                    countdownTimer.cancel();
                    break;
            }
        }
    };

    /**
     * Starts the count again from countdownSecs: any running timer is cancelled, and a new timer
     * runs a fresh task at once and then every 1000 ms. The task decrements before it reports.
     * Starting from 60, it shows 59 on the first run and sends the finish message on the 60th run,
     * about 59 seconds later.
     */
    private void startCountdown(int countdownSecs) {
        countdownRemaining = countdownSecs;
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // A cancelled Timer cannot be scheduled again, so a new one is made each time; true makes
        // its thread a daemon.
        countdownTimer = new Timer(true);
        countdownTimer.schedule(createCountdownTask(), 0, 1000);
    }

    private TimerTask createCountdownTask() {
        // Cancels the previous task, so that only the newest task is left to post messages.
        if (countdownTask != null) {
            countdownTask.cancel();
        }
        countdownTask = new TimerTask() {

            @Override
            public void run() {
                countdownRemaining--;
                if (countdownRemaining == 0) {
                    Message msg = new Message();
                    msg.what = 2;
                    codeHandler.sendMessage(msg);

                } else {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = countdownRemaining + "";
                    codeHandler.sendMessage(msg);
                }
            }
        };
        return countdownTask;
    }

    private void initViews() {
        // Cancel clears the stored session, posts an event on EventBus2, submits a request with a
        // fixed id through CallbackRegistry, reports the click and then closes the screen.
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // 取消登录
                AppSettings.getInstance().clearSession();
                EventBus2.getInstance().post(new MessageEvent(10001025, 0L, 0, null, null, null));
                CallbackRegistry.getInstance().submitRequest(new BaseRequest() {
                    @Override
                    public int getRequestId() {
                        return -65516;
                    }
                });

                // === 安全登录状态点击
                StatisticsReporter.insertNormalPage(SafeLoginActivity.this, "95", "9504");
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        phoneInfoView = findViewById(R.id.phone_info);
        // The masking reads characters 0 to 10, so it is skipped for any number that is not
        // exactly 11 characters long, and the view keeps its layout text.
        if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11) {
            showMaskedPhone();
        }

        nextButton = findViewById(R.id.nextButton);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // 提交短信
                StatisticsReporter.insertNormalPage(SafeLoginActivity.this, "95", "9503");

                submitLogin();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        View codeRow = findViewById(R.id.verify_code_in);
        codeInput = (EditText) findViewById(R.id.edt_input);
        codeInput.requestFocus();
        // TYPE_CLASS_PHONE brings up a phone keypad, which can still enter symbols that are not
        // digits; the watcher below removes them.
        codeInput.setInputType(InputType.TYPE_CLASS_PHONE);
        codeInput.setHint(R.string.account_phone_hint);
        codeInput.setBackground(null);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        clearButton = codeRow.findViewById(R.id.btn_delete);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                codeInput.setText("");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    // 短信登录框点击
                    StatisticsReporter.insertNormalPage(SafeLoginActivity.this, "95", "9501");
                }
            }
        });

        // codeInput holds the SMS code: digits only, at most 6. Next is enabled
        // only at exactly 6. An extra character, or any non-digit, removes the character before
        // the cursor.
        codeInput.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;//变化后的文本
            private int editStart;//光标开始位置
            private int editEnd;//光标结束位置

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Keeps the text after each change so afterTextChanged can check its length.
                temp = s;

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The cursor is read before deleting. With no selection, both ends equal the
                // cursor, so delete(editStart - 1, editEnd) removes the character just typed. For
                // example, typing a seventh digit at the end of "123456" gives a cursor at 7, and
                // deleting 6..7 leaves "123456".
                editStart = codeInput.getSelectionStart();
                editEnd = codeInput.getSelectionEnd();
                if (temp.length() > 6) {// 验证码多于6位则删除多余输入
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    codeInput.setText(s);
                    codeInput.setSelection(tempSelection);
                } else if (temp.length() == 6) {
                    // Exactly six characters enables Next before the digit check runs. When a
                    // character is deleted from the Editable, the watcher runs again on the
                    // shorter text, and at length 5 it disables Next.
                    nextButton.setEnabled(true);
                    if (!isDigitsOnly(s.toString()) && s.length() > 0) {
                        s.delete(editStart - 1, editEnd);
                        int tempSelection = editStart;
                        codeInput.setText(s);
                        codeInput.setSelection(tempSelection);
                    }
                } else {
                    nextButton.setEnabled(false);
                    if (!isDigitsOnly(s.toString()) && s.length() > 0) {
                        s.delete(editStart - 1, editEnd);
                        int tempSelection = editStart;
                        codeInput.setText(s);
                        codeInput.setSelection(tempSelection);
                    }
                }

            }

            public boolean isDigitsOnly(String str) {
                // With matches(), "[0-9]*" requires the whole string to be ASCII digits. The empty
                // string also matches, which is why the callers check the length separately.
                Pattern pattern = Pattern.compile("[0-9]*");
                Matcher m = pattern.matcher(str);
                return m.matches();
            }
        });

        getCodeButton = (Button) findViewById(R.id.get_code_button);
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // === 获取短信
                StatisticsReporter.insertNormalPage(SafeLoginActivity.this, "95", "9502");

                requestSmsCode();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Asks for the first code as soon as the views are ready. onCreate also starts the
        // countdown, and a successful reply starts it again from 60.
        requestSmsCode();
    }

    private void showMaskedPhone() {
        // 前三位 + **** + 后四位
        String maskPhone = phoneNumber.substring(0, 3)
                + "****"
                + phoneNumber.substring(7, 11);
        phoneInfoView.setText(
                getString(R.string.kk_safelogin_phoneinfo, maskPhone)
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(SafeLoginActivity.class.getName());
        super.onCreate(savedInstanceState);

        // Registered before anything is sent, so the login result event can reach onEvent; the
        // returned id is needed to unregister in onDestroy.
        callbackId = EventBus2.getInstance().register(this);
        setContentView(R.layout.kk_activity_safe_login);

        // The next line reads the param without a null check, so the caller must always supply it
        // under "param".
        loginParam = (AbnormalLoginParam) getIntent().getSerializableExtra("param");
        phoneNumber = loginParam.phoneNum;
        initViews();
        startCountdown(countdownTotal);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        // Teardown cancels the timer and removes queued handler messages, so no countdown update
        // reaches the buttons after destruction; then it unregisters from EventBus2.
        super.onDestroy();
        dismissProgressDialog();
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        codeHandler.removeCallbacksAndMessages(null);
        EventBus2.getInstance().unregister(callbackId);
        callbackId = null;
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    protected void requestSmsCode() {

        // The request carries the phone number and the value 29; onResult gets its parsed result
        // code. Only code 0 restarts the countdown. Code 1220009 shows the login_phone_count_limit
        // toast, and any other code shows the text ErrorCodes gives for that code.
        TaskDispatcher.getInstance().submit(
                new KeyTypeRequest(new ResultCallback2<TagCodeParser>() {
                    @Override
                    public void onResult(TagCodeParser req) {

                        if (req.getResultCode() == 0) {
                            startCountdown(countdownTotal);
                            DebugLog.info(BaseActivity.TAG, "get sms code success");
                        } else if (req.getResultCode() == 1220009) {
                            AppUtils.showToastCompat(SafeLoginActivity.this, R.string.login_phone_count_limit);
                        } else {
                            String errString = ErrorCodes.getErrorMessage(req.getResultCode());
                            AppUtils.showShortToastCompat(SafeLoginActivity.this, errString);
                            DebugLog.info(BaseActivity.TAG, "get sms code failed = " + req.getResultCode());
                        }
                    }
                }, phoneNumber, 29));
    }

    protected void submitLogin() {
        String codeString = codeInput.getText().toString();
        // The keyboard is hidden and the progress dialog shown before sending. The dialog is
        // dismissed only in onEvent or onDestroy.
        AppUtils.hideKeyboardForText(this, codeInput);

        showProgressDialog(getString(R.string.verify_code_submit));
        loginParam.verifyCode = codeString;
        HttpManager2.getInstance().loginViaVerify(loginParam);
    }

    /**
     * The dialog is created only on the first call, so its message is the one passed then; later
     * calls reuse that dialog without changing the text.
     */
    public void ensureProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(message);
            progressDialog.setTitle(com.lxj.xpopup.R.string.app_name);
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    public void showProgressDialog(String message) {
        ensureProgressDialog(message);
        progressDialog.show();
    }

    @Override
    public void onEvent(MessageEvent event) {
        // Only this message type is handled, and every other event is ignored. A result code of 0
        // is success; any other code shows its error message and leaves the screen open, so the
        // user can submit again.
        if (event.getMessageType() == 40000022) {
            dismissProgressDialog();
            long flag = event.getResultCode();
            if (flag == 0L) {
                // The result is set before finish, so the activity that started this one receives
                // RESULT_OK.
                setResult(RESULT_OK);

                // Two records are queued: the account with its type and token, then the token alone
                // with no account. The token is read only after the login has succeeded.
                LoginDatabase loginDatabase = LoginDatabase.getInstance(getApplicationContext());
                // 记录登录成功的账号
                loginDatabase.enqueueLogin(
                        loginParam.account,
                        AppSettings.getInstance().getToken(),
                        loginParam.loginType,
                        2
                );

                // 记录userId
                loginDatabase.enqueueLogin(
                        null,
                        AppSettings.getInstance().getToken(),
                        0,
                        3);
                finish();
            } else {
                AppUtils.showShortToastCompat(this, ErrorCodes.getErrorMessage(flag));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This and the lifecycle overrides below only wrap the superclass calls with NBS tracing
        // and state hooks.
        NBSActionInstrumentation.onKeyDownAction(keyCode, SafeLoginActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SafeLoginActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }


    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SafeLoginActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SafeLoginActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SafeLoginActivity.class.getName());
        super.onStop();
    }
}
