/*
 * Collects a phone number, keeps it typed in 3-4-4 groups, and asks the server to send a
 * verification SMS for it. Next is enabled only at 13 characters. submitVerify strips the spaces,
 * shows a progress dialog and sends the SMS request; the reply comes back later through the
 * EventBus2 listener as a MessageEvent handled in onEvent. A zero result opens VerifyCodeActivity
 * for result and stops listening, while other result codes show dialogs or toasts. Title and tip
 * text depend on the "from" intent extra, and the bus listener is registered in onResume and
 * dropped in onPause or by the handler.
 */
package com.galmeto.meshow.retrievepw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonConfig;
import com.galmeto.kkcommon.activity.FromWhereActivity;
import com.galmeto.kkcommon.activity.lifecycle.DefaultActivityListener;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.sns.task.ResultCallback2;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.parser.TagCodeParser;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.account.PhoneRegisterVerify;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.main.LoadingNew;
import com.galmeto.meshow.main.more.BindActivity;
import com.galmeto.meshow.main.more.PhoneNumActivity;
import com.galmeto.meshow.room.api.HttpManager2;
import com.galmeto.meshow.room.api.ResetRequestHolder;
import com.galmeto.meshow.room.request.KeyTypeRequest;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.ref.WeakReference;

/**
 * Receives two kinds of callbacks: SMS replies from EventBus2 in onEvent while listenerToken is
 * set, and results from CallbackRegistry in onResult between onCreate and onDestroy.
 */
@NBSInstrumented
public class ForgotPassWordActivity extends FromWhereActivity implements EventBus2.CountryListener, ResultCallback2<JsonParser> {

    private EditText phoneInput;
    /**
     * Digits-only copy of the input, refreshed by submitVerify and requestSmsCode and forwarded to
     * the next page.
     */
    private String phoneNumber;
    private View phoneServiceView;
    private KkProgressDialog progressDialog;
    /**
     * Non-null exactly while this activity is registered on EventBus2. Every unregister also sets
     * it back to null, so later checks skip a second unregister.
     */
    private String listenerToken;
    /**
     * Taken from the "phoneSmsType" extra, default 0. submitVerify maps 40000025 and 10001018 to
     * SMS type 20 and 40000010 to type 2, and onEvent picks dialog texts by it.
     */
    private int smsType;
    private boolean isPhoneBind;
    private TextView titleView;
    private TextView helpView;
    private TextView tipView;
    private Button nextButton;
    private View clearButton;
    /**
     * The "from" extra, passed on to VerifyCodeActivity as "forto".
     */
    private String fromPage;

    /**
     * Released in onDestroy.
     */
    private ResetRequestHolder requestHolder = new ResetRequestHolder();
    /**
     * Bound to the looper of the thread that constructs the activity, and holds the activity only
     * weakly, so a queued message cannot keep a destroyed activity alive.
     */
    private ActivityHandler mainHandler = new ActivityHandler(this);

    /**
     * 初始化界面
     */
    @SuppressLint("WrongViewCast")
    private void initViews() {

        titleView = findViewById(R.id.kk_title_text);

        helpView = findViewById(R.id.forgetHelpView);
        findViewById(R.id.song_service);
        tipView = findViewById(R.id.kk_user_forget_tip);
        TextView rightBtText = findViewById(R.id.right_bt_text);
        View leftButton = findViewById(R.id.left_bt);

        // The top-left button flags the inherited listener's back-pressed state, closes the page
        // and records statistics with codes 26 and 98.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DefaultActivityListener) callback).backPressedFlag.set(true);
                finish();
                StatisticsReporter.insertNormalPage(ForgotPassWordActivity.this, "26", "98");

            }
        });

        View rightButton = findViewById(R.id.right_bt);
        // No right-hand title button is used on this page.
        rightButton.setVisibility(View.GONE);



        nextButton = findViewById(R.id.nextButton);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitVerify();
            }
        });

        phoneInput = (EditText) findViewById(R.id.kk_user_forget_et);
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);

        // Thirteen characters is a full number after formatting: 11 digits plus the two separator
        // spaces, as in "138 1234 5678".
        phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});

        clearButton = findViewById(R.id.kk_user_forget_del);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneInput.setText("");
            }
        });

        phoneInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // count == 1 means one character was typed. Each setText below re-enters this
                // watcher with start 0 and count equal to the new length, so the nested call takes
                // the else branch and changes nothing.
                int length = s.toString().length();

                if (count == 1) {

                    // Typing the third or eighth digit appends the separator: "13" plus "8"
                    // becomes "138 ", and the cursor is moved to the end.
                    if (length == 3 || length == 8) {
                        phoneInput.setText(s + " ");
                        phoneInput.setSelection(phoneInput.getText().toString().length());
                    }

                    // A character typed at index 3 lands where a separator belongs, for instance
                    // after the space was removed, so the text is rebuilt with a space there and
                    // the rest trimmed: "138" plus "1" gives "1381", rebuilt as "138 1".
                    if (start == 3) {
                        phoneInput.setText(s.subSequence(0, 3) + " " + s.toString().substring(3).trim());
                        phoneInput.setSelection(phoneInput.getText().toString().length());
                    }

                    // Same repair for the second separator: typing "5" at index 8 of "138 1234"
                    // gives "138 12345", rebuilt as "138 1234 5".
                    if (start == 8) {

                        phoneInput.setText(s.subSequence(0, 8) + " " + s.toString().substring(8).trim());
                        phoneInput.setSelection(phoneInput.getText().toString().length());
                    }
                } else {

                    // Deletions or multi-character edits at index 9 or 4 drop the separator left
                    // at the end, so one backspace removes both the digit and the space: deleting
                    // "5" from "138 1234 5" leaves "138 1234 ", trimmed to "138 1234".
                    if (start == 9) {

                        phoneInput.setText(phoneInput.getText().toString().trim());
                        phoneInput.setSelection(phoneInput.getText().toString().length());
                    }

                    // The same happens after the first group: "138 1" becomes "138 " and then
                    // "138".
                    if (start == 4) {

                        phoneInput.setText(phoneInput.getText().toString().trim());
                        phoneInput.setSelection(phoneInput.getText().toString().length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Local copy without spaces, used only for the statistics call; it shadows the
                // field of the same name.
                String phoneNumber = s.toString().replaceAll(" +", "");

                updateNextButton();

                /* 流量分析统计 */
                if (phoneInput.getText().length() == 13) {
                    // Reports the number only once the field holds a full 13-character number.
                    StatisticsReporter.insertLoginPhoneRemark("26", "2602", phoneNumber);
                }

                // The clear button is shown only while the field has text.
                if (phoneInput.getText().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });

        phoneServiceView = findViewById(R.id.phone_service);
        phoneServiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callServicePhone();
            }
        });

        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus statistics are sent only when the page was opened from PhoneNumActivity.
                if (hasFocus && TextUtils.equals(getIntent().getStringExtra("from"), PhoneNumActivity.class.getSimpleName())) {
                    StatisticsReporter.insertNormalPage(ForgotPassWordActivity.this, "92", "9201");
                }
            }
        });

    }

    /**
     * Called from the onEvent dialog for result 1220011. Submits a KeyTypeRequest with the
     * space-free number and 8 through TaskDispatcher, and returns without a request when the field
     * is empty.
     */
    private void requestSmsCode() {
        phoneNumber = phoneInput.getText().toString().replaceAll(" +", "");
        if (TextUtils.isEmpty(phoneNumber)) return;
        TaskDispatcher.getInstance().submit(new KeyTypeRequest(new ResultCallback2<TagCodeParser>() {
            @Override
            public void onResult(TagCodeParser t) {
                // Result 0 hands the number to PhoneRegisterVerify with extras that mark a
                // registration flow rather than the forgot flow, then closes this page.
                if (t.getResultCode() == 0L) {
                    DebugLog.info("ForgotPassWordActivity", "get sms code success");
                    Intent intent = new Intent(ForgotPassWordActivity.this, PhoneRegisterVerify.class);
                    intent.putExtra(UserLogin.LOGIN_FROM, LoadingNew.class.getSimpleName());
                    intent.putExtra("com.galmeto.meshow.account.PhoneRegisterVerify.phonenumber",
                            phoneNumber);
                    intent.putExtra("is_from_forget", false);
                    intent.putExtra("is_from_regist", true);
                    startActivity(intent);
                    finish();

                } else if (t.getResultCode() == 1220009L) {
                    // 1220009 shows a dialog; any other nonzero code is turned into a text by
                    // ErrorCodes and shown as a toast.
                    AppUtils.showDialogRes(ForgotPassWordActivity.this, R.string.login_phone_count_limit);
                } else {
                    String errorMsg = ErrorCodes.getErrorMessage(t.getResultCode());
                    AppUtils.showShortToastCompat(ForgotPassWordActivity.this, errorMsg);
                    DebugLog.info("ForgotPassWordActivity", "get sms code failed = " + t.getResultCode());
                }

            }
        }, phoneNumber, 8));
    }

    /**
     * Chooses title, tip and hint by the "from" extra: BindActivity's name plus "IDENTIFY_PHONE",
     * UserLogin, PhoneNumActivity, or anything else including a missing extra. It writes into the
     * views, so onCreate calls it after initViews.
     */
    private void setupTitleForSource() {
        if (TextUtils.equals(getIntent().getStringExtra("from"), BindActivity.class.getSimpleName() + "IDENTIFY_PHONE")) {
            tipView.setVisibility(View.VISIBLE);
            titleView.setText(R.string.kk_phone_identify);
        } else if (TextUtils.equals(getIntent().getStringExtra("from"), UserLogin.class.getSimpleName())) {
            titleView.setText(R.string.forget);
            tipView.setVisibility(View.GONE);
            helpView.setText(R.string.kk_forgot_pwd_login_to_tip);
        } else if (TextUtils.equals(getIntent().getStringExtra("from"), PhoneNumActivity.class.getSimpleName())) {
            titleView.setText(R.string.kk_change_ver_phone_title);
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(R.string.kk_verify_phone_tip);
            phoneInput.setHint(R.string.kk_forgot_phone_hint);
        } else {
            tipView.setVisibility(View.VISIBLE);
            titleView.setText(R.string.kk_phone_identify);
        }
    }

    /**
     * Only message 2 is acted on: it unregisters the bus listener if one is still held. A message
     * that arrives after the activity was garbage-collected is dropped.
     */
    private static class ActivityHandler extends Handler {
        private WeakReference<ForgotPassWordActivity> activityRef;

        public ActivityHandler(ForgotPassWordActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void dispatchMessage(Message msg) {
            ForgotPassWordActivity activity = activityRef.get();
            if (activity == null) return;
            switch (msg.what) {
                case 2:
                    if (null != activity.listenerToken) {
                        EventBus2.getInstance().unregister(activity.listenerToken);
                        activity.listenerToken = null;
                    }
                    break;
            }
        }
    }

    /**
     * Enabled only at exactly 13 characters, so "138 1234 567" (12 characters) keeps Next
     * disabled.
     */
    private void updateNextButton() {
        if (phoneInput.getText().length() == 13) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }


    /**
     * Any non-OK result is ignored. An OK result is passed on to this page's own caller, and for
     * request code 5, the VerifyCodeActivity launched by onEvent, this page then closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        ForgotPassWordActivity.this.setResult(RESULT_OK);

        if (requestCode == 5) {
            String backclass = getIntent().getStringExtra("backclass");
            if (!TextUtils.isEmpty(backclass) && TextUtils.equals(backclass, "ApplyLiveHelper")) {
                finish();
            } else {
                finish();
            }

        }

    }

    /**
     * The PhoneNumActivity statistic is sent before leaving; the page-26 one after
     * super.onBackPressed().
     */
    @Override
    public void onBackPressed() {

        if (TextUtils.equals(getIntent().getStringExtra("from"), PhoneNumActivity.class.getSimpleName()))
            StatisticsReporter.insertNormalPage(this, "92", "97");

        super.onBackPressed();
        StatisticsReporter.insertNormalPage(this, "26", "97");
    }

    /**
     * Extras are read and the CallbackRegistry id is stored before the views are built;
     * setupTitleForSource must follow initViews because it writes into those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_user_forgetpw);

        smsType = getIntent().getIntExtra("phoneSmsType", 0);
        isPhoneBind = getIntent().getBooleanExtra("isPhoneBind", isPhoneBind);
        registrationId = CallbackRegistry.getInstance().register(this);
        fromPage = getIntent().getStringExtra("from");
        initViews();

        setupTitleForSource();
    }

    /**
     * Releases the request holder and removes this activity from CallbackRegistry so onResult is
     * no longer delivered after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestHolder.release();
        CallbackRegistry.getInstance().unregister(registrationId);
        CallbackRegistry.getInstance().unregister(registrationId);
    }

    /**
     * Id returned by CallbackRegistry.register in onCreate, needed to unregister in onDestroy.
     */
    String registrationId;


    @Override
    protected void onPause() {
        // Stops bus events while the page is not in front; onResume registers again.
        if (null != listenerToken) {
            EventBus2.getInstance().unregister(listenerToken);
            listenerToken = null;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Sets the shared page id before super.onResume() runs.
        DefaultActivityListener.pageId = "26";
        super.onResume();
        // The null check keeps at most one registration at a time.
        if (null == listenerToken) {
            listenerToken = EventBus2.getInstance().register(this);
        }
        StatisticsReporter.insertNormalPage(this, "26", "99");
    }

    /**
     * Does nothing when no dialog was created or it is already hidden; onEvent calls it for every
     * event.
     */
    public void dismissProgress() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * Spaces are removed before sending, so "138 1234 5678" becomes "13812345678". The progress
     * dialog stays up until the next bus event reaches onEvent.
     */
    protected void submitVerify() {


        phoneNumber = phoneInput.getText().toString().replaceAll(" +", "");
        showProgressDialog(getString(R.string.verify_code_submit));
        if (smsType == 40000025 || smsType == 10001018) {
            HttpManager2.getInstance().sendSMSEx(phoneNumber, 20);
        } else if (smsType == 40000010) {
            HttpManager2.getInstance().sendSMSEx(phoneNumber, 2);
        }
        AppUtils.hideKeyboardForText(this, phoneInput);

        /* 流量分析统计 */
        StatisticsReporter.insertNormalPage((Context) null, "26", "2603");
        // Extra statistic with the number, sent only when opened from PhoneNumActivity.
        if (TextUtils.equals(getIntent().getStringExtra("from"), PhoneNumActivity.class.getSimpleName())) {
            StatisticsReporter.insertLoginPhoneRemark("92", "9202", phoneNumber);
        }
    }

    /**
     * ACTION_VIEW with a tel: URI opens the dialer with the service number filled in; the user
     * still has to place the call.
     */
    public void callServicePhone() {
        Intent intent = new Intent("android.intent.action.VIEW",
                Uri.parse("tel:" + CommonConfig.servicePhone));
        startActivity(intent);
    }

    /**
     * Builds the dialog only once; the tip is set on that first build, and later calls leave the
     * existing message unchanged.
     */
    public void createProgressDialog(String tip) {
        if (progressDialog == null) {
            progressDialog = new KkProgressDialog(this);
            progressDialog.setMessage(tip);
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }


    public void showProgressDialog(String tip) {
        createProgressDialog(tip);
        progressDialog.show();
    }


    /**
     * Positive button only dismisses; negative button also clears the number and hides the
     * keyboard so another number can be entered. Used for results 1440004 and 1220015.
     */
    private void showConfirmDialog(Context context, int contentId, int confirmId, int cancelId) {
        KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(context);
        builder.setMessage(contentId);

        builder.setPositiveButton(confirmId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(cancelId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                phoneInput.setText("");
                dialog.dismiss();
                AppUtils.hideSoftKeyboard(ForgotPassWordActivity.this);
            }
        });
        builder.setCancelOnTouchOutside(Boolean.valueOf(false));
        KkDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Any event closes the progress dialog, but only type 10001022 is handled. Result 0 goes to
     * the code page; listed error codes get their own dialog or toast, and others use the
     * ErrorCodes text.
     */
    @Override
    public void onEvent(MessageEvent event) {
        dismissProgress();
        if (event.getType() == 10001022) {
            final long lRes = event.getResult();
            if (lRes == 0L) {
                // Forwards the number from the event and the caller's extras (room id default -1,
                // backclass, applyStatus default 0, login source) so the code page can continue
                // the same flow.
                Intent intent = new Intent(ForgotPassWordActivity.this, VerifyCodeActivity.class);
                intent.putExtra("phone", event.getText());
                intent.putExtra("phoneSmsType", smsType);
                intent.putExtra("roomId", getIntent().getLongExtra("roomId", -1L));
                intent.putExtra("backclass", getIntent().getStringExtra("backclass"));
                intent.putExtra("applyStatus", getIntent().getIntExtra("applyStatus", 0));
                intent.putExtra("phoneNum", phoneNumber);
                intent.putExtra("ForgotPassWordActivity", ForgotPassWordActivity.class.getSimpleName());
                intent.putExtra(UserLogin.LOGIN_FROM, getIntent().getStringExtra(UserLogin.LOGIN_FROM));
                intent.putExtra("forto", fromPage);
                // Request code 5 is matched in onActivityResult.
                startActivityForResult(intent, 5);
                // Message 2 makes the handler unregister from the bus once it is processed on the
                // looper.
                Message msg = new Message();
                msg.what = 2;
                mainHandler.sendMessage(msg);
            } else if (lRes == 1220009L) {
                KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(this);
                // The count-limit dialog cannot be closed with back or an outside touch; its title
                // and message differ for smsType 40000010.
                builder.setCancelable(false);
                if (smsType == 40000010) {
                    builder.setTitle(R.string.forget_phone_failed);
                    builder.setMessage(R.string.forget_phone_count_limit);
                } else {
                    builder.setTitle(R.string.kk_phone_identify_failed);
                    builder.setMessage(R.string.identify_phone_count_limit);
                }
                builder.setPositiveButton(R.string.kk_know, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setCancelOnTouchOutside(Boolean.valueOf(false));
                KkDialog dialog = builder.create();
                dialog.show();


            } else if (lRes == 1220011L) {
                // Only for smsType 40000010: offers to request a registration SMS via
                // requestSmsCode; for other types this result shows nothing.
                if (smsType == 40000010) {
                    KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(this);
                    builder.setCancelable(false);
                    builder.setMessage(R.string.kk_need_thunder_regist);
                    builder.setPositiveButton(R.string.kk_thunder_regist, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            requestSmsCode();
                        }
                    });
                    builder.setNegativeButton(R.string.kk_next_time, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setCancelOnTouchOutside(Boolean.valueOf(false));
                    KkDialog dialog = builder.create();
                    dialog.show();
                }

            } else if (lRes == 1440004L) {

                showConfirmDialog(ForgotPassWordActivity.this, R.string.kk_forget_pwd_word_phone_same_none, R.string.kk_forget_pwd_word_phone_same_know, R.string.kk_forget_pwd_word_phone_same_change);
            } else if (lRes == 1440005L) {
                // 1440005 shows the ErrorCodes text in a simple dialog, and 1280103 a fixed toast.
                AppUtils.showSimpleDialog((Context) this, (CharSequence) ErrorCodes.getErrorMessage(lRes));
            } else if (lRes == 1220015L) {

                showConfirmDialog(ForgotPassWordActivity.this, R.string.kk_forget_pwd_word_phone_same_none, R.string.kk_forget_pwd_word_phone_same_know, R.string.kk_forget_pwd_word_phone_same_change);

            } else if (lRes == 1280103L) {
                AppUtils.showToastCompat(this, R.string.kk_phone_inentify_error);
            }
            else {
                AppUtils.showShortToastCompat(this, ErrorCodes.getErrorMessage(lRes));
            }
        }

    }

    /**
     * Closes the page when CallbackRegistry delivers a result of type -65528; other types are
     * ignored.
     */
    @Override
    public void onResult(JsonParser t) {

        if (t.getType() == -65528) {
            finish();
        }

    }

    /**
     * Reports the key press to the instrumentation agent before normal key handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ForgotPassWordActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Restart timing is reported in two parts: begin before super.onRestart(), end after it.
        NBSAppInstrumentation.activityRestartBeginIns(ForgotPassWordActivity.class.getName());
        super.onRestart();

        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        // Start and stop are reported to the application state monitor before the framework
        // callbacks run.
        NBSApplicationStateMonitor.getInstance().activityStarted(ForgotPassWordActivity.class.getName());
        super.onStart();

        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ForgotPassWordActivity.class.getName());
        super.onStop();
    }
}
