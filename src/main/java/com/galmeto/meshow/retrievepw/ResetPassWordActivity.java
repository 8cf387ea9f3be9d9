/*
 * Lets the user type a new password twice, sends it to the server and, on success, caches a login
 * credential built from the returned token. initViews sets up the title bar and finds the widgets.
 * bindListeners then adds focus, text and eye handlers that show a strength badge per field and
 * enable submit only when both fields hold six or more characters. submitNewPassword checks the
 * input, shows a progress dialog and keeps the ServerTask in resetRequestHolder. The reply comes
 * back through EventBus2 to onEvent, which depends on the registration made in onCreate and
 * dropped in onDestroy. Leaving the screen while the "from_verify" extra names UserLogin logs the
 * user out and runs onResetDone before finishing.
 */
package com.galmeto.meshow.retrievepw;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.sns.ServerTask;
import com.galmeto.kkcommon.sns.parser.ParseResultHolder;
import com.galmeto.kkcommon.sns.httpnew.reqtask.BaseRequest;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.account.LoginDatabase;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.main.LoadingNew;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.room.api.HttpManager2;
import com.galmeto.meshow.room.api.ResetRequestHolder;
import com.galmeto.meshow.util.PasswordStrength;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

/**
 * Implements EventBus2.CountryListener so that onEvent receives the server reply for the password
 * reset, along with every other event posted while the screen is registered.
 */
@NBSInstrumented
public class ResetPassWordActivity extends BaseActivity implements EventBus2.CountryListener {

    /**
     * Key returned by EventBus2.register in onCreate; onDestroy passes it to unregister and then
     * sets it to null.
     */
    private String registrationKey;

    private EditText newPwdEdit;
    private EditText againPwdEdit;
    private TextView rightTextButton;
    private KkProgressDialog progressDialog;
    private View newPwdClearButton;
    private View againPwdClearButton;
    private ImageView newPwdEyeView;
    private ImageView againPwdEyeView;
    private ImageView newStrengthImage;
    private TextView newStrengthText;
    private ImageView checkStrengthImage;
    private TextView checkStrengthText;
    /**
     * True while the new-password field is masked; the eye handler sets it to false when it
     * switches the field to visible-password input.
     */
    private boolean newPwdVisible = true;
    /**
     * Same masking flag, but for the confirmation field and its eye icon.
     */
    private boolean againPwdVisible = true;
    /**
     * Holds the ServerTask started by each submit so onDestroy can release it.
     */
    private ResetRequestHolder resetRequestHolder = new ResetRequestHolder();

    /**
     * 方法名：initViews
     * 功能描述：初始化界面
     */
    private void initViews() {
        // title
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.kk_main_set_pwd_dialog_title);
        ImageView leftBtn = (ImageView) findViewById(R.id.left_bt);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Only when the caller put UserLogin's simple name in the "from_verify" extra does
                // leaving here log the user out and run onResetDone; any other caller just
                // finishes.
                if (TextUtils.equals(getIntent().getStringExtra("from_verify"), UserLogin.class.getSimpleName())) {
                    logoutUser();
                    onResetDone();
                }
                finish();
                // Reports the leave event with codes "161" and "98", the same pair that
                // onBackPressed reports.
                StatisticsReporter.insertNormalPage(ResetPassWordActivity.this, "161", "98");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);
        rightTextButton = (TextView) findViewById(R.id.right_bt_text);
        rightTextButton.setClickable(true);
        // Starts disabled; the two text watchers enable it once both fields pass the length check.
        rightTextButton.setEnabled(false);
        rightTextButton.setText(R.string.more_setting_feedback_commit);
        // A ColorStateList, so the submit text colour follows the button's enabled or disabled
        // state.
        ColorStateList stateList = getResources().getColorStateList(R.color.kk_title_right_text_seletor);
        rightTextButton.setTextColor(stateList);
        rightTextButton.setVisibility(View.VISIBLE);
        rightTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                submitNewPassword();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        newPwdEdit = (EditText) findViewById(R.id.kk_set_pwd_new_et);
        againPwdEdit = (EditText) findViewById(R.id.kk_set_pwd_again_et);

        newPwdClearButton = findViewById(R.id.kk_set_pwd_new_delete);
        againPwdClearButton = findViewById(R.id.kk_set_pwd_again_delete);

        newStrengthImage = (ImageView) findViewById(R.id.kk_set_pwd_new_strength_image);
        newStrengthText = (TextView) findViewById(R.id.kk_set_pwd_new_strength_text);

        checkStrengthImage = (ImageView) findViewById(R.id.kk_set_pwd_check_strength_image);
        checkStrengthText = (TextView) findViewById(R.id.kk_set_pwd_check_strength_text);

        newPwdClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Setting empty text fires afterTextChanged, which hides the clear button and the
                // strength badge and disables submit.
                newPwdEdit.setText("");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        againPwdClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                againPwdEdit.setText("");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Masks the new password from the start, which matches newPwdVisible starting as true.
        newPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPwdEyeView = (ImageView) findViewById(R.id.kk_set_pwd_new_eye);

        againPwdEyeView = (ImageView) findViewById(R.id.kk_set_pwd_again_eye);

    }

    /**
     * Queues a silent request with id -65528 whose result goes into a plain ParseResultHolder;
     * onResetDone calls this after a reset and on the logout path.
     */
    private void setupReqTask() {
        CallbackRegistry.getInstance().submitRequest(new BaseRequest() {
            @Override
            public int getRequestId() {
                return -65528;
            }

            @Override
            public ParseResultHolder createResult() {
                return new ParseResultHolder();
            }

            @Override
            public boolean isSilent() {
                return true;
            }
        });
    }

    /**
     * Shows the success toast unless the user is a visitor, fires the request from setupReqTask,
     * and opens MainActivity only when the LOGIN_FROM extra names LoadingNew. It does not finish
     * the activity itself; every caller calls finish right after.
     */
    private void onResetDone() {
        if (!AppSettings.getInstance().isVisitor()) {
            AppUtils.showToastCompat(this, R.string.set_pwd_success);
        }
        setupReqTask();
        if (TextUtils.equals(getIntent().getStringExtra(UserLogin.LOGIN_FROM), LoadingNew.class.getSimpleName())) {
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    /**
     * Does nothing for visitors. Otherwise it clears the stored session, posts a MessageEvent of
     * type 10001025, and submits the request with id -65516.
     */
    private void logoutUser() {
        // 退出登录
        if (!AppSettings.getInstance().isVisitor()) {
            AppSettings.getInstance().clearSession();

            EventBus2.getInstance()
                    .post(new MessageEvent(10001025, 0L, 0, null, null, null));

            // 发退出请求
            CallbackRegistry.getInstance().submitRequest(
                    new BaseRequest() {
                        @Override
                        public int getRequestId() {
                            return -65516;
                        }
                    });
        }
    }

    /**
     * Must run after initViews, because every listener here dereferences views that initViews
     * assigns.
     */
    private void bindListeners() {

        // set up text changed listeners
        newPwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On gaining focus the eye icon always appears, but the clear button and strength
                // badge appear only when the field already has text.
                if (hasFocus) {
                    newPwdEyeView.setVisibility(View.VISIBLE);
                    if (newPwdEdit.getText().length() > 0) {
                        newPwdClearButton.setVisibility(View.VISIBLE);
                        newStrengthImage.setVisibility(View.VISIBLE);
                        newStrengthText.setVisibility(View.VISIBLE);

                    } else {
                        newPwdClearButton.setVisibility(View.GONE);
                    }
                } else {
                    // Losing focus hides every helper control, so only the focused field shows its
                    // eye, clear button and badge.
                    newPwdClearButton.setVisibility(View.GONE);
                    newPwdEyeView.setVisibility(View.GONE);
                    newStrengthImage.setVisibility(View.GONE);
                    newStrengthText.setVisibility(View.GONE);
                }
            }
        });

        newPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (newPwdEdit.getText().length() > 0) {
                    newPwdClearButton.setVisibility(View.VISIBLE);
                } else {
                    newPwdClearButton.setVisibility(View.GONE);
                }
                // Both watchers check both fields, so editing either one updates the button. For
                // example, "abc123" (length 6) in both fields enables submit, while "abc12" in
                // either one disables it.
                if (newPwdEdit.getText().length() > 5 && againPwdEdit.getText().length() > 5) {
                    rightTextButton.setEnabled(true);
                } else {
                    rightTextButton.setEnabled(false);
                }
                final String newPassword = editable.toString();
                if(!TextUtils.isEmpty(newPassword)) {
                    // updateNewStrengthIndicator handles only -1, 0, 1 and 2; any other byte
                    // leaves the badge as it was.
                    final byte passwordStrength = PasswordStrength.getPasswordStrength(newPassword);

                    updateNewStrengthIndicator(passwordStrength);
                }else{
                    // -1 is the value that hides the badge when the field is empty.
                    updateNewStrengthIndicator((byte) -1);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
        });

        againPwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    againPwdEyeView.setVisibility(View.VISIBLE);
                    if (againPwdEdit.getText().length() > 0) {
                        againPwdClearButton.setVisibility(View.VISIBLE);
                        checkStrengthImage.setVisibility(View.VISIBLE);
                        checkStrengthText.setVisibility(View.VISIBLE);
                    } else {
                        againPwdClearButton.setVisibility(View.GONE);
                    }
                } else {
                    againPwdClearButton.setVisibility(View.GONE);
                    againPwdEyeView.setVisibility(View.GONE);
                    checkStrengthImage.setVisibility(View.GONE);
                    checkStrengthText.setVisibility(View.GONE);

                }
            }
        });

        againPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (againPwdEdit.getText().length() > 0) {
                    againPwdClearButton.setVisibility(View.VISIBLE);
                } else {
                    againPwdClearButton.setVisibility(View.GONE);
                }
                // Same six-character rule as the new-password watcher, so submit enables only when
                // both lengths exceed five.
                if (newPwdEdit.getText().length() > 5 && againPwdEdit.getText().length() > 5) {
                    rightTextButton.setEnabled(true);
                } else {
                    rightTextButton.setEnabled(false);
                }
                final String checkPwd = editable.toString();
                if(!TextUtils.isEmpty(checkPwd)) {
                    final byte passwordStrength = PasswordStrength.getPasswordStrength(checkPwd);

                    // The badge shows the strength of the confirmation text on its own; it does
                    // not check that it matches the new password.
                    updateAgainStrengthIndicator(passwordStrength);
                }else{
                    updateAgainStrengthIndicator((byte) -1);
                }
            }

        });

        newPwdEyeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Toggles between masked and visible-password input and swaps the eye drawable to
                // match the new state.
                if (newPwdVisible) {
                    newPwdVisible = false;
                    newPwdEyeView.setBackgroundResource(R.drawable.kk_pwd_show);
                    newPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    newPwdVisible = true;
                    newPwdEyeView.setBackgroundResource(R.drawable.kk_pwd_hide);
                    newPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Puts the cursor back at the end of the text after the input type changes.
                if (newPwdEdit.getText() != null) {
                    newPwdEdit.setSelection(newPwdEdit.getText().length());
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        againPwdEyeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Mirror of the new-password toggle, driven by againPwdVisible.
                if (againPwdVisible) {
                    againPwdVisible = false;
                    againPwdEyeView.setBackgroundResource(R.drawable.kk_pwd_show);
                    againPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    againPwdVisible = true;
                    againPwdEyeView.setBackgroundResource(R.drawable.kk_pwd_hide);
                    againPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                if (againPwdEdit.getText() != null) {
                    againPwdEdit.setSelection(againPwdEdit.getText().length());
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Logs the same leave codes as the title back button.
        StatisticsReporter.insertNormalPage(this, "161", "98");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ResetPassWordActivity.class.getName());
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because its findViewById lookups need it.
        setContentView(R.layout.kk_set_pwd);

        // Registers before any submit can happen, so the reset reply cannot arrive before this
        // screen listens.
        registrationKey = EventBus2.getInstance().register(this);
        initViews();
        bindListeners();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus2.getInstance().unregister(registrationKey);
        registrationKey = null;

        // Lets the holder release any ServerTask that is still pending when the screen is
        // destroyed.
        resetRequestHolder.release();
    }

    /**
     * 方法名：onKeyDown 功能描述：处理手机返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ResetPassWordActivity.class.getName());
        // Same exit logic as the title back button: logout and onResetDone only for the UserLogin
        // "from_verify" case, then finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (TextUtils.equals(getIntent().getStringExtra("from_verify"), UserLogin.class.getSimpleName())) {
                logoutUser();
                onResetDone();
            }
            finish();
        }
        return false;
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ResetPassWordActivity.class.getName());
        super.onResume();
        // Logs the page view with "161" and "99"; leaving the page logs "98" instead.
        StatisticsReporter.insertNormalPage(this, "161", "99");
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Does nothing when the dialog was never created or is already hidden; onEvent calls this for
     * every incoming event.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 功能描述：调用重置密码接口
     */
    protected void submitNewPassword() {
        // 隐藏软键盘
        AppUtils.hideKeyboardForText(this, newPwdEdit);

        // 检查密码格式是否正确
        if (!AppUtils.checkPasswordValid(newPwdEdit.getText()
                .toString(), this)) {
            // An invalid format stops the submit here before anything is sent.
            return;
        }

        // 检查确认密码是否一致
        if (!newPwdEdit.getText().toString()
                .equals(againPwdEdit.getText().toString())) {
            AppUtils.showToastCompat(this, R.string.input_set_pwd_check);
            return;
        }
        // The dialog stays up until onEvent dismisses it, including when setPassword returns null
        // below.
        showProgress(getString(R.string.verify_code_submit));
        ServerTask serverTask = HttpManager2.getInstance()
                .setPassword(newPwdEdit.getText().toString());
        // A null task is not added, so there is nothing for onDestroy to release for that submit.
        if (serverTask != null) {
            resetRequestHolder.add(serverTask);
        }
    }

    public void createProgressDialog(String prompt) {
        // The dialog is built only once, so the prompt from the first call stays for later calls.
        if (progressDialog == null) {
            progressDialog = new KkProgressDialog(this);
            progressDialog.setMessage(prompt);
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    public void showProgress(String prompt) {
        createProgressDialog(prompt);
        progressDialog.show();
    }


    @Override
    public void onEvent(MessageEvent msg) {
        // Dismisses the progress dialog for any event type, even ones this screen then ignores.
        dismissProgress();
        // Only type 40000012 is handled; a result code of 0 counts as success, and any other code
        // is shown as an error.
        if (msg.getType() == 40000012) {
            long resultCode = msg.getResultCode();
            if (resultCode == 0) {
                // The success toast depends only on the event having message text; its content is
                // not shown.
                if (!TextUtils.isEmpty(msg.getMessageText())) {
                    AppUtils.showToastCompat(this, R.string.reset_password_suc);//"重置密码成功"
                }
                // The cached credential pairs the token with the account name by default. Login
                // type -3 uses the user id instead (user id 123 becomes "123"), and type -4 uses
                // the openId.
                String token = msg.getStringValue();
                //缓存记住密码
                String registMessage = AppUtils.buildMagicParams(
                        AppSettings.getInstance().getAccount(), token);
                if(AppSettings.getInstance().getLoginType() == -3){
                    registMessage = AppUtils.buildMagicParams(""+AppSettings.getInstance().getUserId(), token);
                }else if(AppSettings.getInstance().getLoginType() == -4){
                    registMessage = AppUtils.buildMagicParams(
                            AppSettings.getInstance().getOpenId(), token);
                }
                AppSettings.getInstance().saveLoginMessage(registMessage);
                // Queues the new credential in LoginDatabase with the arguments null, 0 and 3
                // after saving it in AppSettings.
                LoginDatabase.getInstance(
                        getApplicationContext()).enqueueLogin(null,
                        registMessage,
                        0, 3);
                // Runs the shared completion step, then closes the screen.
                onResetDone();
                finish();
            } else {
                // ErrorCodes turns the non-zero result code into the short toast text.
                AppUtils.showShortToastCompat(this,
                        ErrorCodes.getErrorMessage(resultCode));
            }
        }
    }

    /**
     * Maps strength -1 to a hidden badge and 0, 1 and 2 to the weak, fair and strong image, label
     * and colour. Other values fall through the switch and change nothing.
     */
    public void updateNewStrengthIndicator(final byte strength) {
        switch (strength) {
            case -1: {
                newStrengthImage.setVisibility(View.GONE);
                newStrengthText.setVisibility(View.GONE);
                break;
            }
            case 0: {
                newStrengthImage.setVisibility(View.VISIBLE);
                newStrengthText.setVisibility(View.VISIBLE);
                GlideHelper.with(this).load(R.drawable.kk_pwd_strength_weak).into(newStrengthImage);
                newStrengthText.setText(R.string.kk_weak);
                newStrengthText.setTextColor(getResources().getColor(R.color.kk_fe3824));
                break;
            }
            case 1: {
                // fair security
                newStrengthImage.setVisibility(View.VISIBLE);
                newStrengthText.setVisibility(View.VISIBLE);
                GlideHelper.with(this).load(R.drawable.kk_pwd_strength_fair).into(newStrengthImage);
                newStrengthText.setText(R.string.kk_fair);
                newStrengthText.setTextColor(getResources().getColor(R.color.kk_ff8400));
                break;
            }
            case 2: {
                // strong security
                newStrengthImage.setVisibility(View.VISIBLE);
                newStrengthText.setVisibility(View.VISIBLE);
                GlideHelper.with(this).load(R.drawable.kk_pwd_strength_strength).into(newStrengthImage);
                newStrengthText.setText(R.string.kk_strength);
                newStrengthText.setTextColor(getResources().getColor(R.color.kk_2CB62E));
            }

        }
    }

    /**
     * Same mapping as updateNewStrengthIndicator, applied to the confirmation field's image and
     * label.
     */
    public void updateAgainStrengthIndicator(final byte strength) {
        switch (strength) {
            case -1: {
                checkStrengthImage.setVisibility(View.GONE);
                checkStrengthText.setVisibility(View.GONE);
                break;
            }
            case 0: {
                checkStrengthImage.setVisibility(View.VISIBLE);
                checkStrengthText.setVisibility(View.VISIBLE);
                GlideHelper.with(this).load(R.drawable.kk_pwd_strength_weak).into(checkStrengthImage);
                checkStrengthText.setText(R.string.kk_weak);
                checkStrengthText.setTextColor(getResources().getColor(R.color.kk_fe3824));
                break;
            }
            case 1: {
                // fair security
                checkStrengthImage.setVisibility(View.VISIBLE);
                checkStrengthText.setVisibility(View.VISIBLE);
                GlideHelper.with(this).load(R.drawable.kk_pwd_strength_fair).into(checkStrengthImage);
                checkStrengthText.setText(R.string.kk_fair);
                checkStrengthText.setTextColor(getResources().getColor(R.color.kk_ff8400));
                break;
            }
            case 2: {
                // strong security
                checkStrengthImage.setVisibility(View.VISIBLE);
                checkStrengthText.setVisibility(View.VISIBLE);
                GlideHelper.with(this).load(R.drawable.kk_pwd_strength_strength).into(checkStrengthImage);
                checkStrengthText.setText(R.string.kk_strength);
                checkStrengthText.setTextColor(getResources().getColor(R.color.kk_2CB62E));
            }

        }
    }

    @Override
    protected void onRestart() {
        // Each of these lifecycle overrides wraps the super call in begin and end tracing calls
        // and adds no other behaviour.
        NBSAppInstrumentation.activityRestartBeginIns(ResetPassWordActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ResetPassWordActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ResetPassWordActivity.class.getName());
        super.onStop();
    }
}
