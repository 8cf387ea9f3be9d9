/*
 * Runs a screen where the user types a new password twice and submits it to the server. onCreate
 * registers the activity as an EventBus2 observer, builds the views in initViews, reads the
 * "is_from_forget" and "is_from_regist" intent flags and then wires the per-field listeners in
 * bindListeners. The commit click validates both fields locally and then calls
 * HttpManager2.setPassword while a progress dialog shows. The server's answer arrives later
 * through onEvent, which closes that dialog and updates AppSettings. Leaving early goes through
 * exitSetting, whose action depends on the same two intent flags.
 */
package com.galmeto.meshow.main.more;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.sns.httpnew.reqtask.BaseRequest;
import com.galmeto.kkcommon.sns.parser.ParseResultHolder;
import com.galmeto.kkcommon.sns.task.CallbackRegistry;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.account.RegSuccessActivity;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.main.LoadingNew;
import com.galmeto.meshow.room.api.HttpManager2;
import com.galmeto.meshow.util.PasswordStrength;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;

@NBSInstrumented
public class SetPassword extends BaseActivity implements EventBus2.CountryListener {


    private TextView commitText;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;

    /**
     * Both flags are read from the launching intent in onCreate, after initViews; the click
     * handlers read them only when clicked, so they already hold the intent values by then.
     */
    private boolean isFromForget;
    private boolean isFromRegist;
    /**
     * Stays true until the first submit that passes validation, so the one-time "25"/"2507" or
     * "26"/"2607" statistics fire at most once per screen instance.
     */
    private boolean firstInput = true;

    /**
     * Tracks what the eye toggle last set for each field; true means the hidden input type and the
     * kk_pwd_hide drawable.
     */
    private boolean newPasswordHidden = true;
    private boolean confirmPasswordHidden = true;
    private ImageView newEyeView;
    private ImageView confirmEyeView;

    private View newDeleteButton;
    private View confirmDeleteButton;

    /**
     * Created on each submit that passes validation and dismissed in onEvent when the set-password
     * result event arrives.
     */
    private ProgressDialog loadingDialog;
    /**
     * Key returned by registerObserver; onDestroy passes it to unregisterObserver and skips that
     * call if it is empty.
     */
    private String observerKey;

    private ImageView newStrengthImage;
    private TextView newStrengthText;
    private ImageView confirmStrengthImage;
    private TextView confirmStrengthText;

    /**
     * Submits a silent BaseRequest with a fixed request id and an empty ParseResultHolder to
     * CallbackRegistry; gotoRegSuccess calls it before starting RegSuccessActivity.
     */
    private  void initRequestTask() {
        CallbackRegistry.getInstance().submitRequest(new BaseRequest() {
            @Override
            public ParseResultHolder createResult() {
                return new ParseResultHolder();
            }

            @Override
            public boolean isSilent() {
                return true;
            }

            @Override
            public int getRequestId() {
                return -65528;
            }
        });
    }

    /**
     * Finds every view and sets up the title bar, the two clear buttons and the commit button;
     * bindListeners reads the fields assigned here, so it must run after this method.
     */
    private void initViews() {
        TextView title = (TextView) findViewById(R.id.kk_title_text);
        title.setText(R.string.kk_main_set_pwd_dialog_title);
        ImageView left = (ImageView) findViewById(R.id.left_bt);
        left.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                exitSetting();
                finish();

                StatisticsReporter.report(SetPassword.this, "25","98");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        newPasswordEdit = (EditText) findViewById(R.id.kk_set_pwd_new_et);
        confirmPasswordEdit = (EditText)findViewById(R.id.kk_set_pwd_again_et);
        // Only the new-password field gets an input type here; both fields then have it changed by
        // their eye toggles.
        newPasswordEdit.setInputType(129);


        newDeleteButton= findViewById(R.id.kk_set_pwd_new_delete);
        confirmDeleteButton = findViewById(R.id.kk_set_pwd_again_delete);

        newEyeView = (ImageView)findViewById(R.id.kk_set_pwd_new_eye);
        confirmEyeView = (ImageView)findViewById(R.id.kk_set_pwd_again_eye);

        newStrengthImage = (ImageView) findViewById(R.id.kk_set_pwd_new_strength_image);
        newStrengthText  = (TextView) findViewById(R.id.kk_set_pwd_new_strength_text);

        confirmStrengthImage = (ImageView) findViewById(R.id.kk_set_pwd_check_strength_image);
        confirmStrengthText   = (TextView) findViewById(R.id.kk_set_pwd_check_strength_text);

        newDeleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                newPasswordEdit.setText("");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        confirmDeleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                confirmPasswordEdit.setText("");
                NBSActionInstrumentation.onClickEventExit();
            }
        });


        commitText = (TextView) findViewById(R.id.right_bt_text);
        commitText.setClickable(true);
        // Commit starts disabled; the two afterTextChanged watchers enable it only when both
        // fields hold more than 5 characters.
        commitText.setEnabled(false);
        commitText.setText(R.string.more_setting_feedback_commit);
        ColorStateList csl = (ColorStateList) getResources().getColorStateList(R.color.kk_title_right_text_seletor);
        commitText.setTextColor(csl);

        commitText.setVisibility(View.VISIBLE);
        commitText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                String password = newPasswordEdit.getText().toString();
                String repeatPwd = confirmPasswordEdit.getText().toString();


                // The keyboard is hidden before any check, so it closes whether or not validation
                // passes.
                AppUtils.hideKeyboardForText(SetPassword.this, newPasswordEdit);
                if (!password.equals(repeatPwd)) {
                    AppUtils.showShortToastCompat(SetPassword.this, getString(R.string.input_set_pwd_check));
                } else if (password == null||(password != null &&password.length()<6)) {
                    newPasswordEdit.requestFocus();
                    AppUtils.showShortToastCompat(SetPassword.this, getString(R.string.pwd_length_tip,6));
                } else if (password.length() > 16 ) {
                    newPasswordEdit.requestFocus();
                    AppUtils.showShortToastCompat(SetPassword.this, getString(R.string.pwd_length_tip_max,16));
                } else if(!AppUtils.checkPasswordValid(password, SetPassword.this)){

               } else if (AppUtils.getNetworkTypeCode(SetPassword.this) == 0) {
                   AppUtils.showToastCompat(SetPassword.this, R.string.kk_error_no_network);
               } else {

                    // Fire-and-forget: the result is delivered later to onEvent, which dismisses
                    // loadingDialog created just below.
                    HttpManager2.getInstance().setPassword(password);
                    loadingDialog = AppUtils.showProgressDialog(SetPassword.this, null, getString(R.string.kk_title_set_password_loading), false, false);
                    // If both intent flags are true, this branch clears firstInput first, so the
                    // forget branch below reports only "26"/"2608" and skips its one-time
                    // statistic.
                    if (isFromRegist) {
                        if(firstInput && newPasswordEdit.getText().length()>0)//首次
                        {
                            firstInput = false;
                            StatisticsReporter.report((Context)null,"25","2507");
                        }
                        StatisticsReporter.report((Context)null,"25","2508");
                    }
                    if (isFromForget) {
                        if(firstInput && newPasswordEdit.getText().length()>0)//首次
                        {
                            firstInput = false;
                            StatisticsReporter.report((Context)null,"26","2607");
                        }
                        StatisticsReporter.report((Context)null,"26","2608");
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Runs on back and on the title bar's left button. From registration it goes to
     * RegSuccessActivity without the login path. From the forgot-password flow it clears the
     * session and posts an event only if AppSettings says no password is set. Otherwise it does
     * nothing.
     */
    private void exitSetting() {
        if (isFromRegist) {
            gotoRegSuccess(false);
        } else if (isFromForget) {
            if (!AppSettings.getInstance().isPasswordSet()) {
                AppSettings.getInstance().clearSession();
                EventBus2.getDefault().post(new MessageEvent(10001025, 0L, 0, null, null, null));
            }
        }
    }

    /**
     * Gives each field the same set of behaviours: a focus listener, a text watcher and an eye
     * toggle. The field pairs are independent, except that each watcher checks both lengths to
     * enable commit.
     */
    private void bindListeners() {
        newPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    newEyeView.setVisibility(View.VISIBLE);
                    if(newPasswordEdit.getText().length() > 0){
                        newDeleteButton.setVisibility(View.VISIBLE);
                        newStrengthImage.setVisibility(View.VISIBLE);
                        newStrengthText.setVisibility(View.VISIBLE);
                    }else{
                        newDeleteButton.setVisibility(View.GONE);
                    }
                } else {
                    newDeleteButton.setVisibility(View.GONE);
                    newEyeView.setVisibility(View.GONE);
                    newStrengthImage.setVisibility(View.GONE);
                    newStrengthText.setVisibility(View.GONE);
                }
            }
        });

        newPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(newPasswordEdit.getText().length() > 0){
                    newDeleteButton.setVisibility(View.VISIBLE);
                }else{
                    newDeleteButton.setVisibility(View.GONE);
                }
                if(newPasswordEdit.getText().length()>5 && confirmPasswordEdit.getText().length()>5){
                    commitText.setEnabled(true);
                }else{
                    commitText.setEnabled(false);
                }
                String passwordStr = s.toString();
                if(!TextUtils.isEmpty(passwordStr)) {
                    byte level = PasswordStrength.getPasswordStrength(passwordStr);
                    showNewStrength(level);
                }else{
                    showNewStrength((byte)-1);
                }
            }
        });

        confirmPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    confirmEyeView.setVisibility(View.VISIBLE);
                    if(confirmPasswordEdit.getText().length() > 0){
                        confirmDeleteButton.setVisibility(View.VISIBLE);
                        confirmStrengthImage.setVisibility(View.VISIBLE);
                        confirmStrengthText.setVisibility(View.VISIBLE);
                    }else{
                        confirmDeleteButton.setVisibility(View.GONE);
                    }
                } else {
                    confirmDeleteButton.setVisibility(View.GONE);
                    confirmEyeView.setVisibility(View.GONE);
                    confirmStrengthImage.setVisibility(View.GONE);
                    confirmStrengthText.setVisibility(View.GONE);
                }
            }
        });

        confirmPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(confirmPasswordEdit.getText().length() > 0){
                    confirmDeleteButton.setVisibility(View.VISIBLE);
                }else{
                    confirmDeleteButton.setVisibility(View.GONE);
                }
                if(newPasswordEdit.getText().length()>5 && confirmPasswordEdit.getText().length()>5){
                    commitText.setEnabled(true);
                }else{
                    commitText.setEnabled(false);
                }
                String passwordStr = s.toString();
                if(!TextUtils.isEmpty(passwordStr)) {
                    byte level = PasswordStrength.getPasswordStrength(passwordStr);
                    showConfirmStrength(level);
                }else{
                    showConfirmStrength((byte)-1);
                }
            }
        });

        newEyeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if(newPasswordHidden){
                    newPasswordHidden = false;
                    newEyeView.setBackgroundResource(R.drawable.kk_pwd_show);
                    newPasswordEdit.setInputType(144);
                }else{
                    newPasswordHidden = true;
                    newEyeView.setBackgroundResource(R.drawable.kk_pwd_hide);
                    newPasswordEdit.setInputType(129);
                }
                if(newPasswordEdit.getText() != null){
                    newPasswordEdit.setSelection(newPasswordEdit.getText().length());
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        confirmEyeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if(confirmPasswordHidden){
                    confirmPasswordHidden = false;
                    confirmEyeView.setBackgroundResource(R.drawable.kk_pwd_show);
                    confirmPasswordEdit.setInputType(144);
                }else{
                    confirmPasswordHidden = true;
                    confirmEyeView.setBackgroundResource(R.drawable.kk_pwd_hide);
                    confirmPasswordEdit.setInputType(129);
                }
                if(confirmPasswordEdit.getText() != null){
                    confirmPasswordEdit.setSelection(confirmPasswordEdit.getText().length());
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        StatisticsReporter.report(this, "25", "97");
        exitSetting();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(SetPassword.class.getName());
        super.onCreate(savedInstanceState);
        observerKey = EventBus2.getDefault().registerObserver(this);
        setContentView(R.layout.kk_set_pwd);
        initViews();

        isFromForget = getIntent().getBooleanExtra("is_from_forget", false);
        isFromRegist = getIntent().getBooleanExtra("is_from_regist", false);
        bindListeners();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onDestroy skips unregistering when observerKey is empty.
        if (!TextUtils.isEmpty(observerKey)) {
            EventBus2.getDefault().unregisterObserver(observerKey);
        }
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SetPassword.class.getName());
        super.onResume();
        StatisticsReporter.report(this, "25", "99");

        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Builds the RegSuccessActivity intent by copying selected extras from this screen's intent.
     * "rooms" is copied only when the list is present and non-empty. "canInvite" defaults to -1.
     * "RegisterSuccess.udpd" is forwarded only when isLogin is false, which is the exitSetting
     * path. "phoneNum" is always copied.
     */
    private void gotoRegSuccess(boolean isLogin) {
        initRequestTask();
        Intent registerSuccessIntent = new Intent(this, RegSuccessActivity.class);
        Intent tempIntent = getIntent();

        ArrayList roomFilterlist = (ArrayList) tempIntent.getSerializableExtra("rooms");
        if (roomFilterlist != null && roomFilterlist.size() > 0) {
            registerSuccessIntent.putExtra("rooms", roomFilterlist);
        }
        registerSuccessIntent.putExtra("canInvite", tempIntent.getLongExtra("canInvite", -1));
        if (!isLogin) {
            registerSuccessIntent.putExtra("RegisterSuccess.udpd", tempIntent.getStringExtra("RegisterSuccess.udpd"));
        }
        registerSuccessIntent.putExtra("phoneNum", tempIntent.getStringExtra("phoneNum"));

        // backClass and roomId are forwarded together, and only when a roomId extra exists. An
        // absent roomId reads as -1, so neither extra is added.
        String backClass = getIntent().getStringExtra("backClass");
        if (tempIntent.getLongExtra("roomId", -1) != -1) {
            registerSuccessIntent.putExtra("backClass", backClass);
            registerSuccessIntent.putExtra("roomId", tempIntent.getLongExtra("roomId", -1));
        }
        // LOGIN_FROM is always set to LoadingNew's simple class name, whichever path called this
        // method.
        registerSuccessIntent.putExtra(UserLogin.LOGIN_FROM, LoadingNew.class.getSimpleName());
        startActivity(registerSuccessIntent);
    }


    /**
     * Maps a level to the strength display of the new-password field: 0 weak, 1 fair, 2 strong,
     * each with its own drawable, text and colour, and -1 hides both views. Any other value leaves
     * the views unchanged.
     */
    public  void showNewStrength(byte level) {
        switch (level) {
            case 0:
                newStrengthImage.setVisibility(View.VISIBLE);
                newStrengthText.setVisibility(View.VISIBLE);
                GlideHelper.with(this).load(R.drawable.kk_pwd_strength_weak).into(newStrengthImage);
                newStrengthText.setText(R.string.kk_weak);
                newStrengthText.setTextColor(getResources().getColor(R.color.kk_fe3824));

                break;
            case 1:
                newStrengthImage.setVisibility(View.VISIBLE);
                newStrengthText.setVisibility(View.VISIBLE);
                GlideHelper.with(this).load(R.drawable.kk_pwd_strength_fair).into(newStrengthImage);
                newStrengthText.setText(R.string.kk_fair);
                newStrengthText.setTextColor(getResources().getColor(R.color.kk_ff8400));
                break;
            case 2:
                newStrengthImage.setVisibility(View.VISIBLE);
                newStrengthText.setVisibility(View.VISIBLE);
                GlideHelper.with(this).load(R.drawable.kk_pwd_strength_strength).into(newStrengthImage);
                newStrengthText.setText(R.string.kk_strength);
                newStrengthText.setTextColor(getResources().getColor(R.color.kk_2CB62E));
                break;
            case -1:
                newStrengthImage.setVisibility(View.GONE);
                newStrengthText.setVisibility(View.GONE);
                break;

        }

    }

    @Override
    public void onEvent(MessageEvent event) {
        switch (event.getType()) {
            case 40000012: {
                // The dialog is checked before dismissing because it may be null when no submit
                // passed validation, or may already be closed.
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // A result of 0 means success: it marks in AppSettings that a password exists and
                // that no set-password prompt is needed, then finishes. Any other result keeps the
                // screen open with a failure toast so the user can retry.
                if (event.getResult() == 0) {
                    AppUtils.showShortToastById(R.string.kk_set_password_ok);
                    AppSettings.getInstance().setHasPassword(true);
                    AppSettings.getInstance().setNeedSetPassword(false);
                    AppSettings.getInstance().setShowSetPasswordTip(false);
                    // Reads the intent again rather than isFromRegist; both hold the same value.
                    // Passing true omits the udpd extra from the forwarded intent.
                    if (getIntent().getBooleanExtra("is_from_regist", false)) {
                        gotoRegSuccess(true);
                    }
                    finish();
                } else {
                    AppUtils.showShortToastById(R.string.kk_set_password_failed);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Same level mapping as showNewStrength, applied to the confirmation field's strength views.
     */
    public void showConfirmStrength(byte level) {
        switch (level) {
            case 0:
                confirmStrengthImage.setVisibility(View.VISIBLE);
                confirmStrengthText.setVisibility(View.VISIBLE);
                GlideHelper.with(this).load(R.drawable.kk_pwd_strength_weak).into(confirmStrengthImage);
                confirmStrengthText.setText(R.string.kk_weak);
                confirmStrengthText.setTextColor(getResources().getColor(R.color.kk_fe3824));

                break;
            case 1:
                confirmStrengthImage.setVisibility(View.VISIBLE);
                confirmStrengthText.setVisibility(View.VISIBLE);
                GlideHelper.with(this).load(R.drawable.kk_pwd_strength_fair).into(confirmStrengthImage);
                confirmStrengthText.setText(R.string.kk_fair);
                confirmStrengthText.setTextColor(getResources().getColor(R.color.kk_ff8400));
                break;
            case 2:
                confirmStrengthImage.setVisibility(View.VISIBLE);
                confirmStrengthText.setVisibility(View.VISIBLE);
                GlideHelper.with(this).load(R.drawable.kk_pwd_strength_strength).into(confirmStrengthImage);
                confirmStrengthText.setText(R.string.kk_strength);
                confirmStrengthText.setTextColor(getResources().getColor(R.color.kk_2CB62E));
                break;
            case -1:
                confirmStrengthImage.setVisibility(View.GONE);
                confirmStrengthText.setVisibility(View.GONE);
                break;

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, SetPassword.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SetPassword.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SetPassword.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SetPassword.class.getName());
        super.onStop();
    }
}
