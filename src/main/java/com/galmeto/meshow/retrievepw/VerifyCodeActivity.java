/*
 * Runs a phone verification-code screen where the user types a code of up to six digits, can ask
 * for a new SMS and submits the code. The integer extra "phoneSmsType" picks which HttpManager2
 * calls are made, and the "forto" extra picks the title, tip and button labels. Replies come back
 * later as MessageEvent objects through EventBus2, which is registered only between onResume and
 * onPause, and onEvent routes them by action number to navigation, dialogs or toasts. A Timer
 * counts down the resend delay on a background thread and posts each tick to a main-thread Handler
 * that rewrites the resend button. onDestroy releases the registry key, the request holder, the
 * timer and the handler.
 */
package com.galmeto.meshow.retrievepw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.account.LoginDatabase;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.main.more.BindActivity;
import com.galmeto.meshow.main.more.PhoneNumActivity;
import com.galmeto.meshow.main.more.ResetPassword;
import com.galmeto.meshow.room.api.HttpManager2;
import com.galmeto.meshow.room.api.ResetRequestHolder;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * EventBus2.register(this) and CallbackRegistry.register(this) both take this instance as the
 * listener. The HandlerLeak warning is muted for the inner Handler, which holds the activity;
 * onDestroy empties it and sets it to null.
 */
@SuppressLint("HandlerLeak")
@NBSInstrumented
public class VerifyCodeActivity extends BaseActivity implements EventBus2.CountryListener, ResultCallback2<JsonParser> {
    private ImageView backButton;
    private TextView titleText;
    private TextView tipText;
    private EditText codeInput;
    private Button nextButton;
    private Button getCodeButton;
    private View deleteButton;
    /**
     * Comes from the "phone" extra; it is shown masked in the tip and sent with every SMS and
     * submit request.
     */
    private String phoneNumber;
    /**
     * Copy of the "forto" extra, passed on to ResetPassWordActivity as "from_verify".
     */
    private String forwardTarget;
    /**
     * Defaults to 0 when the extra is missing, and then neither requestVerifyCode nor
     * submitVerifyCode sends anything.
     */
    private int smsType;
    /**
     * EventBus2 registration token, set in onResume and cleared in onPause, so it is non-null only
     * while the screen is in the foreground.
     */
    private String sessionToken;
    /**
     * CallbackRegistry key, held from onCreate until onDestroy unregisters it.
     */
    private String requestKey;
    /**
     * Created lazily on first use; its message is fixed at creation, so later showLoading calls
     * keep the first text.
     */
    private KkProgressDialog loadingDialog;

    private static final int UPDATE_BUTTON_TEXTVIEW = 1;
    private static final int UPDATE_BUTTON_TEXTVIEW_OVER = 2;
    private Timer countdownTimer;
    private TimerTask countdownTask;
    /**
     * Remaining seconds. It is written by startCountdown on the main thread and decremented by the
     * timer thread on each tick.
     */
    private int countdown;
    /**
     * Full resend delay used by every countdown start.
     */
    private int countdownSeconds = 60;
    /**
     * Released in onDestroy.
     */
    private ResetRequestHolder controller = new ResetRequestHolder();

    /**
     * Built during construction on the main thread, so handleMessage runs on the UI thread; the
     * timer thread cannot touch views itself and posts here instead.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only tick messages carry a string; for the finish message obj is null, and that
            // branch does not read str.
            String str = (String) msg.obj;
            switch (msg.what) {
                case UPDATE_BUTTON_TEXTVIEW:
                    // For example, obj "42" becomes "42" followed by the suffix string, and the
                    // button stays disabled while the count runs.
                    getCodeButton.setText(str + getString(R.string.verify_code_common));
                    getCodeButton.setEnabled(false);
                    break;
                case UPDATE_BUTTON_TEXTVIEW_OVER:
                    getCodeButton.setText(R.string.again_verify_code);
                    getCodeButton.setEnabled(true);
                    // Stops the timer once the count hits zero, so no further ticks arrive after
                    // the button is re-enabled.
                    countdownTimer.cancel();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Restarts the resend countdown. With 60 seconds the first tick fires at once and shows 59,
     * each later tick lowers it by one, and the tick about 59 seconds in brings it to 0 and
     * re-enables the button.
     */
    private void startCountdown(int seconds) {
        countdown = seconds;
        // Cancels any running timer first, so two timers never decrement the shared countdown at
        // the same time.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // A daemon timer, so it does not keep the process alive on its own.
        countdownTimer = new Timer(true);
        countdownTimer.schedule(createCountdownTask(), 0, 1000);
    }

    /**
     * Finds the views and attaches all listeners. It must run before updateViewsForTarget, which
     * writes to titleText, nextButton, tipText and getCodeButton.
     */
    @SuppressLint("WrongViewCast")
    private void initViews() {
        titleText = (TextView) findViewById(R.id.kk_title_text);
        nextButton = (Button) findViewById(R.id.nextButton);
        backButton = (ImageView) findViewById(R.id.left_bt);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // finish() only schedules closing the screen, so the statistics report below still
                // runs.
                finish();
                if (TextUtils.equals(getIntent().getStringExtra("forto"), PhoneNumActivity.class.getSimpleName())) {
                    StatisticsReporter.insertNormalPage(VerifyCodeActivity.this, "93", "98");
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // INVISIBLE hides the right button but keeps its space in the layout.
        findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);
        nextButton.setOnClickListener(new View.OnClickListener() {    // 输正确的验证码下一步
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                submitVerifyCode();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        tipText = (TextView) findViewById(R.id.kk_user_verifycode_tip);
        codeInput = (EditText) findViewById(R.id.edt_input);
        getCodeButton = (Button) findViewById(R.id.get_code_button);
        codeInput.requestFocus();

        // The phone input type brings up a numeric keypad that can still type symbols, and the
        // TextWatcher below removes them.
        codeInput.setInputType(InputType.TYPE_CLASS_PHONE);
        codeInput.setHint(R.string.kk_change_ver_phone_code);

        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard so it appears as the screen opens with the code field focused.
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        deleteButton = findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                NBSActionInstrumentation.onClickEventEnter(arg0, this);
                codeInput.setText("");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Keeps the field at no more than six characters, all digits, and enables Next only at
        // exactly six. This means submitVerifyCode can only be reached with a six-character code.
        codeInput.addTextChangedListener(new TextWatcher() {

            // Set by onTextChanged, which runs before afterTextChanged for each edit, so it is
            // already set when afterTextChanged reads it.
            private CharSequence lastText;
            private int selStart;
            private int selEnd;

            public boolean isDigits(String content) {
                // The star lets the empty string match, so a cleared field is never treated as
                // holding a bad character.
                Pattern isNum = Pattern.compile("[0-9]*");
                return isNum.matcher(content).matches();
            }

            public void afterTextChanged(Editable s) {
                selStart = codeInput.getSelectionStart();
                selEnd = codeInput.getSelectionEnd();
                // Over six characters, the character just before the cursor is removed. For
                // example, typing 7 after "123456" removes the 7, and setText then fires the
                // watcher again on six characters, which enables Next.
                if (lastText.length() > 6) {
                    s.delete(selStart - 1, selEnd);

                    int tempSelection = selStart;
                    codeInput.setText(s);
                    codeInput.setSelection(tempSelection);
                } else if (lastText.length() == 6) {
                    nextButton.setEnabled(true);

                    if (!(isDigits(s.toString())) && s.length() > 0) {
                        s.delete(selStart - 1, selEnd);
                        int tempSelection = selStart;
                        codeInput.setText(s);
                        codeInput.setSelection(tempSelection);
                    }
                } else {
                    // Below six characters Next stays disabled while non-digits are still removed.
                    nextButton.setEnabled(false);
                    if (!(isDigits(s.toString())) && s.length() > 0) {
                        s.delete(selStart - 1, selEnd);
                        int tempSelection = selStart;
                        codeInput.setText(s);
                        codeInput.setSelection(tempSelection);
                    }
                }
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                lastText = s;
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

        });

        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Reports a statistics page only when the field gains focus and the caller was
                // PhoneNumActivity.
                if (hasFocus && (TextUtils.equals(getIntent().getStringExtra("forto"), PhoneNumActivity.class.getSimpleName()))) {
                    StatisticsReporter.insertNormalPage(VerifyCodeActivity.this, "93", "9301");
                }
            }
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // When the caller is PhoneNumActivity, one click records two pages: "9303" inside
                // requestVerifyCode first, then "9302" here.
                requestVerifyCode();
                if (TextUtils.equals(getIntent().getStringExtra("forto"), PhoneNumActivity.class.getSimpleName())) {
                    StatisticsReporter.insertNormalPage(VerifyCodeActivity.this, "93", "9302");
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Builds the tick task and cancels the previous one, so only one task at a time can decrement
     * countdown.
     */
    private TimerTask createCountdownTask() {
        if (null != countdownTask) {
            countdownTask.cancel();
        }
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                // Takes a local copy of the handler, because onDestroy sets the field to null. A
                // tick that runs after destroy returns without touching countdown, and the null
                // check and the send both use the same reference.
                Handler handler = VerifyCodeActivity.this.handler;
                if (handler == null) {
                    return;
                }
                countdown--;
                if (countdown == 0) {
                    Message msg = new Message();
                    msg.what = UPDATE_BUTTON_TEXTVIEW_OVER;
                    handler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = UPDATE_BUTTON_TEXTVIEW;
                    msg.obj = "" + countdown;
                    handler.sendMessage(msg);
                }
            }
        };
        return countdownTask;
    }


    /**
     * Chooses labels by the "forto" extra. Every branch except the ResetPassword one starts the
     * 60-second countdown at once with the resend button disabled. The ResetPassword branch starts
     * no countdown and enables the button, so the user has to request a code first.
     */
    private void updateViewsForTarget() {
        // The bind-phone case matches the BindActivity simple name with "IDENTIFY_PHONE" appended,
        // not the bare class name.
        if (TextUtils.equals(getIntent().getStringExtra("forto"),
                BindActivity.class.getSimpleName() + "IDENTIFY_PHONE")) { // 验证手机
            titleText.setText(R.string.kk_phone_identify);
            nextButton.setText(R.string.kk_submit);
            startCountdown(countdownSeconds);
            tipText.setText(getString(R.string.kk_phone_num_title, AppUtils.maskPhone(phoneNumber)));
        } else if (TextUtils.equals(getIntent().getStringExtra("forto"), PhoneNumActivity.class.getSimpleName())) {
            titleText.setText(R.string.kk_change_ver_phone_title_done);
            nextButton.setText(R.string.kk_submit);
            startCountdown(countdownSeconds);
            tipText.setText(getString(R.string.kk_phone_num_title, AppUtils.maskPhone(phoneNumber)));

        } else if (TextUtils.equals(getIntent().getStringExtra("forto"), ResetPassword.class.getSimpleName())) {

            // Unlike the other branches, this tip joins a plain string to the masked number
            // instead of formatting a template.
            tipText.setText(getString(R.string.kk_phone_num_is) + AppUtils.maskPhone(phoneNumber));

            titleText.setText(R.string.forget);
            getCodeButton.setEnabled(true);

            nextButton.setText(R.string.kk_change_ver_phone_next);
        } else if (TextUtils.equals(getIntent().getStringExtra("forto"), UserLogin.class.getSimpleName())) {  //忘记密码
            titleText.setText(R.string.forget);
            nextButton.setText(R.string.kk_submit);
            startCountdown(countdownSeconds);
            tipText.setText(getString(R.string.kk_phone_num_title, AppUtils.maskPhone(phoneNumber)));

        } else {
            titleText.setText(R.string.kk_phone_identify);
            nextButton.setText(R.string.kk_submit);
            startCountdown(countdownSeconds);
            tipText.setText(getString(R.string.kk_phone_num_title, AppUtils.maskPhone(phoneNumber)));

        }
    }

    /**
     * System back records page "97" on every call, while the title-bar back button records "98"
     * only when the caller was PhoneNumActivity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        StatisticsReporter.insertNormalPage(VerifyCodeActivity.this, "93", "97");
    }

    /**
     * Reads the extras before initViews and updateViewsForTarget, because the labels and the
     * countdown depend on phoneNumber and the "forto" value.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(VerifyCodeActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_user_verifycode);

        smsType = getIntent().getIntExtra("phoneSmsType", 0);
        getIntent().getStringExtra("phoneNum");
        phoneNumber = getIntent().getStringExtra("phone");
        forwardTarget = getIntent().getStringExtra("forto");

        // Registers for onResult; the key is kept so onDestroy can unregister the same entry.
        requestKey = CallbackRegistry.getInstance().register(this);
        initViews();

        updateViewsForTarget();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each resource is released here: the registry key, the request holder, the countdown
        // timer and the handler.
        CallbackRegistry.getInstance().unregister(requestKey);
        controller.release();
        if (countdownTimer != null) countdownTimer.cancel();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // Setting the handler to null makes any timer tick that is already queued return early
            // instead of posting to a destroyed screen.
            handler = null;
        }
    }

    @Override
    protected void onPause() {
        // Stops listening to EventBus2 while paused and clears the token, so the next onResume
        // registers afresh.
        EventBus2.getInstance().unregister(sessionToken);
        sessionToken = null;
        super.onPause();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(VerifyCodeActivity.class.getName());
        // Registers before the base class resumes, so onEvent is ready for replies as soon as the
        // screen is visible again.
        sessionToken = EventBus2.getInstance().register(this);
        super.onResume();
        StatisticsReporter.insertNormalPage(VerifyCodeActivity.this, "93", "99");
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * onEvent calls this for every event, including actions it then ignores, so an open loading
     * dialog is closed by whatever event arrives next.
     */
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /**
     * Maps smsType to the second argument of sendSMSEx: 40000025 and 10001018 send 20, 40000010
     * sends 2, and any other type sends nothing but still records statistics. The countdown is not
     * started here; onEvent starts it when an event with action 10001022 reports result 0.
     */
    protected void requestVerifyCode() {
        switch (smsType) {
            case 40000025: // 发送验证码
            case 10001018:
                HttpManager2.getInstance().sendSMSEx(phoneNumber, 20);
                break;
            case 40000010:  // 忘记密码
                HttpManager2.getInstance().sendSMSEx(phoneNumber, 2);
                break;
            default:
                break;
        }
        if (TextUtils.equals(
                getIntent().getStringExtra("forto"), PhoneNumActivity.class.getSimpleName())) {
            StatisticsReporter.insertNormalPage(VerifyCodeActivity.this, "93", "9303");
        }
    }

    /**
     * Hides the keyboard and shows the loading dialog before sending. Types 40000025 and 10001018
     * call bindPhone and 40000010 calls verifyCodeEx; onEvent handles the replies under actions
     * 40000025 and 40000010.
     */
    protected void submitVerifyCode() {
        String code = codeInput.getText().toString();
        AppUtils.hideKeyboardForText(VerifyCodeActivity.this, codeInput);
        showLoading(getString(R.string.verify_code_submit));
        switch (smsType) {
            case 40000025:
            case 10001018:
                HttpManager2.getInstance().bindPhone(phoneNumber, code);
                break;
            case 40000010:  // 忘记密码
                HttpManager2.getInstance().verifyCodeEx(phoneNumber, code);//验证
                break;
            default:
                break;
        }
    }

    /**
     * Creates the dialog only once; if it already exists, the message argument is ignored.
     */
    public void initLoadingDialog(String message) {
        if (loadingDialog == null) {
            loadingDialog = new KkProgressDialog(this);
            loadingDialog.setMessage(message);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
    }

    public void showLoading(String message) {
        initLoadingDialog(message);
        loadingDialog.show();
    }

    /**
     * Routes replies by action number, and within each action by result code, where 0 means
     * success.
     */
    @Override
    public void onEvent(MessageEvent bean) {
        dismissLoading();
        if (bean.getAction() == 40000010) {   // 忘记密码
            long resultcode = bean.getResultCode();
            if (resultcode == 0) {
                // On success the screen opens ResetPassWordActivity, forwarding the login source,
                // roomId (default -1), backclass and the "forto" value, then queues two login
                // records and finishes.
                Intent intent = new Intent(VerifyCodeActivity.this, ResetPassWordActivity.class);
                intent.putExtra(UserLogin.LOGIN_FROM, getIntent().getStringExtra(UserLogin.LOGIN_FROM));
                intent.putExtra("roomId", getIntent().getLongExtra("roomId", -1));
                intent.putExtra("backclass", getIntent().getStringExtra("backclass"));
                intent.putExtra("from_verify", forwardTarget);
                startActivity(intent);
                String uuid = AppSettings.getInstance().getUuid();
                LoginDatabase dbUser = LoginDatabase.getInstance(getApplicationContext());
                // Both entries share the same uuid; only the first carries the phone number.
                dbUser.enqueueLogin(phoneNumber, uuid, -4, 2);
                dbUser.enqueueLogin(null, uuid, 0, 3);
                finish();
            } else if (resultcode == 1290104L) {
                AppUtils.showSimpleDialog(this, (CharSequence) ErrorCodes.getErrorMessage(resultcode));
            } else {
                AppUtils.showShortToastCompat(this, ErrorCodes.getErrorMessage(resultcode));
            }
        } else if (bean.getAction() == 10001022) {
            long resultcode = bean.getResultCode();
            if (resultcode == 0) {
                // A 0 result restarts the resend countdown; startCountdown cancels any timer that
                // is already running.
                startCountdown(countdownSeconds);  //启动倒计时
            } else if (resultcode == 1220009L) {
                // A non-cancelable dialog is shown whose title and text depend on smsType;
                // 10001018 and any other type fall to the bind-phone text.
                KkDialog.Builder builder = new KkDialog.Builder(this);
                builder.setCancelable(false);
                if (smsType == 40000010) {
                    builder.setTitle(R.string.forget_phone_failed);
                    builder.setMessage(R.string.forget_phone_count_limit);
                } else if (smsType == 40000025) {
                    builder.setTitle(R.string.kk_phone_identify_failed);
                    builder.setMessage(R.string.identify_phone_count_limit);
                } else {
                    builder.setTitle(R.string.bind_phone_failed);
                    builder.setMessage(R.string.bind_phone_count_limit);
                }
                builder.setPositiveButton(R.string.kk_know, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                builder.setCanceledOnTouchOutside(Boolean.valueOf(false));
                builder.create().show();
            } else {
                AppUtils.showShortToastCompat(this, ErrorCodes.getErrorMessage(resultcode));
            }
        } else if (bean.getAction() == 40000025) {  // 验证码验证
            long resultcode = bean.getResultCode();
            if (resultcode == 0) {
                if (TextUtils.equals(getIntent().getStringExtra("forto"), BindActivity.class.getSimpleName() + "IDENTIFY_PHONE")) {
                    AppUtils.showShortToastCompat(this, getString(R.string.more_count_identify_success_phone));
                } else {
                    AppUtils.showShortToastCompat(this, getString(R.string.reset_pwd_success));
                }
                // On success the phone number is stored in both the user profile and the
                // bind-phone setting before the screen decides where to go.
                AppSettings.getInstance().getUserProfile().setPhoneNum(phoneNumber);
                AppSettings.getInstance().setBindPhone(phoneNumber);
                long gotoLivingTag = getIntent().getLongExtra("roomId", -1);
                String backclass = getIntent().getStringExtra("backclass");
                // ApplyLiveHelper callers get RESULT_OK and the push-room check; a positive roomId
                // opens that room instead; otherwise setResult(-1), the value of RESULT_OK, closes
                // the screen.
                if (backclass != null && TextUtils.equals(backclass, "ApplyLiveHelper")) { //直播申请
                    setResult(RESULT_OK);
                    RoomUtils.checkAndOpenPushRoom(this);
                    finish();
                } else if (gotoLivingTag > 0) {
                    try {
                        // The room activity is loaded by class name. If it cannot be found, the
                        // stack trace is printed and the screen stays open, because this branch
                        // never calls finish.
                        Intent materialIntent = new Intent(this, Class.forName("com.galmeto.kkcommon.activity.KKRoomActivity")); // 进入某个房间
                        materialIntent.putExtra("roomId", gotoLivingTag);
                        // CLEAR_TOP reuses an existing room activity in the task instead of
                        // stacking a new one.
                        materialIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        AppUtils.enterRoom(this, materialIntent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    setResult(-1);
                    finish();
                }
            } else if (resultcode == 1440005L) {
                AppUtils.showSimpleDialog(this, (CharSequence) ErrorCodes.getErrorMessage(resultcode));
            } else if (resultcode == 1440006L) {
                if (TextUtils.equals(getIntent().getStringExtra("forto"), BindActivity.class.getSimpleName() + "IDENTIFY_PHONE")) { //验证手机
                    AppUtils.showShortToastCompat(this, getString(R.string.more_count_identify_success_phone));
                } else {
                    AppUtils.showShortToastCompat(this, getString(R.string.reset_pwd_success));
                }
                AppSettings.getInstance().getUserProfile().setPhoneNum(phoneNumber);
                setResult(RESULT_OK);
                finish();
            } else if (resultcode == 1440007L) {
                AppUtils.showShortToastById(R.string.kk_phone_inentify_same);
            } else if (resultcode == 1440008L) {
                AppUtils.showShortToastById(R.string.kk_phone_inentify_error);
            } else if (resultcode == 1440009L) { // 验证超时
                // Its OK button closes the screen with RESULT_OK.
                showCodeDialog(this, R.string.kk_verify_code_overtime, R.string.kk_know, 0);
            } else {
                AppUtils.showShortToast(ErrorCodes.getErrorMessage(resultcode));
            }
        }
    }

    /**
     * Only message type -65528 is acted on, and it closes the screen; every other type is ignored.
     */
    @Override
    public void onResult(JsonParser message) {
        switch (message.getType()) {
            case -65528: {
                finish();
                break;
            }

            default:
                break;
        }
    }

    /**
     * OK dismisses the dialog, sets RESULT_OK and finishes; the negative button only dismisses and
     * hides the keyboard. Touching outside does not close the dialog.
     */
    private void showCodeDialog(final Context context, int messageResid, int okResid, int cancelResid) {
        KkDialog.Builder builder = new KkDialog.Builder(context);
        builder.setMessage(messageResid);
        builder.setPositiveButton(okResid, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setResult(RESULT_OK);
                finish();
            }
        });
        builder.setNegativeButton(cancelResid, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AppUtils.hideSoftKeyboard(VerifyCodeActivity.this);
            }

        });
        builder.setCanceledOnTouchOutside(Boolean.valueOf(false));
        builder.create().show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key to the tracing instrumentation, then leaves handling to the base class.
        NBSActionInstrumentation.onKeyDownAction(keyCode,VerifyCodeActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Tracing hooks surround the base restart so its time is measured.
        NBSAppInstrumentation.activityRestartBeginIns(VerifyCodeActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        // Marks the activity as started for the tracing monitor before the base class runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(VerifyCodeActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // Marks the activity as stopped for the tracing monitor before the base class stops it.
        NBSApplicationStateMonitor.getInstance().activityStopped(VerifyCodeActivity.class.getName());
        super.onStop();
    }
}
