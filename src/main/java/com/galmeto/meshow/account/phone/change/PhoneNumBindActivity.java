/*
 * Binds a phone number to the current user in two steps: request an SMS verification code, then
 * submit the number with that code. On creation an IP-based lookup picks a default dial code into
 * phoneCode, and the country picker can replace it. Every request sends phoneCode joined to the
 * trimmed local number. Text watchers enable the send and bind buttons from input lengths. A
 * successful code request sets codeSent and starts a 60-second ResendTimer; the resending flag
 * keeps the phone watcher from re-enabling send during the countdown. A successful bind stores the
 * full number and closes the screen.
 */
package com.galmeto.meshow.account.phone.change;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.httpnew.reqtask.CityByIpTask;
import com.galmeto.kkcommon.sns.httpnew.reqtask.KeyedStatusTask;
import com.galmeto.kkcommon.struct.City;
import com.galmeto.kkcommon.struct.CountryCode;
import com.galmeto.kkcommon.util.SpanUtils;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.util.ResUtil;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.account.phone.country.PhoneCountryActivity;
import com.galmeto.meshow.room.request.StringPairRequest;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.galmeto.kkcommon.sns.task.TaskDispatcher;
import com.galmeto.meshow.AppSettings;

@NBSInstrumented
public class PhoneNumBindActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneNumEdit;
    private EditText codeEdit;

    private ImageView phoneNumDelete;
    private ImageView codeDelete;
    private TextView sendMsgView;
    private TextView areaView;
    private Button bindButton;

    private TextView errorTipView;
    private KkProgressDialog loadingDialog;
    /**
     * Created once in initViews and started after each successful code request; onDestroy cancels
     * it and sets it to null.
     */
    private ResendTimer resendTimer;

    /**
     * Dial-code digits only, with no plus sign. It starts empty and is filled by
     * loadDefaultCountry or by the country picker result, then prefixed to the local number in
     * every request.
     */
    private String phoneCode = "";

    /**
     * True from the first tick until onFinish. The phone-number watcher reads it so that editing
     * the number cannot re-enable send while the countdown runs.
     */
    private boolean resending;
    /**
     * Set only after the server accepts a code request; from then on onBackPressed asks for
     * confirmation before leaving.
     */
    private boolean codeSent;


    /**
     * Drives the resend label on the send view and keeps that view disabled while it counts down,
     * then restores it.
     */
    private class ResendTimer extends CountDownTimer {

        public ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            resending = false;
            sendMsgView.setText(getString(R.string.kk_send));
            // Re-enables send only if the untrimmed number has more than 5 characters, matching
            // the watcher's minimum of 6; otherwise it stays disabled after the countdown.
            sendMsgView.setEnabled(TextUtils.isEmpty(phoneNumEdit.getText().toString()) || phoneNumEdit.getText().toString().length() <= 5 ? false : true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            resending = true;
            // Rounds the remaining time to whole seconds and subtracts one, so the first tick at
            // about 60000 ms shows 59 and a tick at 1400 ms shows 0.
            int second = (int) (Math.round(millisUntilFinished / (double) (1000)) - 1);
            sendMsgView.setText(getString(R.string.kk_Resend_x, String.valueOf(second)));
            sendMsgView.setEnabled(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(PhoneNumBindActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_phone_num_bind);
        initViews();
        loadDefaultCountry(null);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from updating views after destruction. Nulling makes a
        // late requestVerifyCode callback skip resendTimer.start().
        if (resendTimer != null) {
            resendTimer.cancel();
            resendTimer = null;
        }
    }


    /**
     * Shows the loading dialog and looks up the caller's city. On success it finds the CountryCode
     * entry whose code equals the city's upper-cased ISO code and takes its dial number. The loop
     * stops at the first match. On failure only the dialog is dismissed and phoneCode is left as
     * it was.
     */
    private void loadDefaultCountry(String ip) {
        showLoading();
        TaskDispatcher.getInstance().submit(new CityByIpTask(this, result -> {
            dismissLoading();
            if (result.isSuccess()){
                for (int i=0; i<CountryCode.getCountries().size(); i++) {
                    // Both sides are compared as upper-case codes. For example, a city whose ISO
                    // code is "gb" matches the entry whose code is "GB".
                    if(CountryCode.getCountries().get(i).code.equals(City.getIsoCode(result.getValue().city).toUpperCase())){
                        areaView.setText(getString(R.string.kk_country_num,String.valueOf(CountryCode.getCountries().get(i).num)));
                        phoneCode = String.valueOf(CountryCode.getCountries().get(i).num);
                        break;
                    }
                }
                // Falls back to the first country in the list only when no entry matched and
                // phoneCode is still empty. A code already chosen in the picker is therefore kept.
                if(TextUtils.isEmpty(phoneCode)){
                    areaView.setText(getString(R.string.kk_country_num, String.valueOf(CountryCode.getCountries().get(0).num)));
                    phoneCode = String.valueOf(CountryCode.getCountries().get(0).num);
                }
            }
        }, null));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null || resultCode != RESULT_OK) { //  选择国家码后，刷新ui
            return;
        }
        // 16 is the request code passed to startActivityForResult for the country picker in
        // onClick. The "phoneNum" extra carries the chosen dial code.
        if (requestCode == 16) {
            areaView.setText(getString(R.string.kk_country_num,String.valueOf(data.getStringExtra("phoneNum"))));
            phoneCode = data.getStringExtra("phoneNum");
            // The number text has not changed, so its watcher will not fire. The prefix check is
            // repeated here against the new code. Example: with code "44", a number "4470..."
            // shows the tip.
            if(phoneNumEdit.getText().toString().length() >= phoneCode.length()){
                String tem = (phoneNumEdit.getText().toString()).substring(0,phoneCode.length());
                if(tem.equals(phoneCode)){
                    errorTipView.setVisibility(View.VISIBLE);
                }else{
                    errorTipView.setVisibility(View.GONE);
                }
            }else {
                errorTipView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        trackEvent("98");
        // Once a code has been sent, leaving asks for confirmation, and only the positive button
        // finishes the activity. Before that, back behaves normally.
        if (codeSent) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.content(R.string.kk_phone_close_tip);
            builder.contentColor(getResources().getColor(R.color.kk_333333));
            builder.positiveText(R.string.kk_Sure);
            builder.positiveColor(getResources().getColor(R.color.kk_color_theme));
            builder.onPositive((dialog, which) -> {
                dialog.dismiss();
                finish();
            });
            builder.negativeText(R.string.kk_cancel);
            builder.negativeColor(getResources().getColor(R.color.kk_a8aab3));
            builder.onNegative((dialog, which) -> dialog.dismiss());
            builder.build().show();
        } else {
            super.onBackPressed();
        }
    }

    private void initViews() {
        trackEvent("99");
        // 60 s countdown with 1 s ticks. Created before any click can reach requestVerifyCode,
        // which only starts it when it is non-null.
        resendTimer = new ResendTimer(60000L, 1000L);
        phoneNumEdit = findViewById(R.id.kk_phone_num_bind_num_edit);
        codeEdit = findViewById(R.id.kk_phone_num_bind_code_edit);
        phoneNumDelete = findViewById(R.id.kk_phone_num_bind_num_del);
        codeDelete = findViewById(R.id.kk_phone_num_bind_code_del);
        sendMsgView = findViewById(R.id.kk_phone_num_bind_send_msg);
        areaView = findViewById(R.id.kk_phone_num_bind_area);
        bindButton = findViewById(R.id.kk_phone_num_bind_btn);
        errorTipView = findViewById(R.id.kk_phone_num_bind_error_tip);

        phoneNumDelete.setOnClickListener(this);
        codeDelete.setOnClickListener(this);
        sendMsgView.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        findViewById(R.id.kk_phone_num_bind_rootview).setOnClickListener(this);
        findViewById(R.id.kk_phone_num_bind_back).setOnClickListener(this);
        findViewById(R.id.kk_phone_num_bind_country).setOnClickListener(this);

        phoneNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                phoneNumDelete.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
                // Send is enabled only for a non-empty trimmed number of at least 6 characters and
                // only while no countdown is running. For example, "12345" disables it and
                // "123456" enables it.
                if (!TextUtils.isEmpty(s.toString().trim()) && !resending) {
                    if (s.toString().trim().length() < 6){
                        sendMsgView.setEnabled(false);
                    } else {
                        sendMsgView.setEnabled(true);
                    }
                } else {
                    sendMsgView.setEnabled(false);
                }

                // Bind is enabled here when the trimmed number has at least 6 characters and the
                // code field is non-empty. The code watcher applies a stricter rule that requires
                // exactly 6 code characters.
                if (!TextUtils.isEmpty(s.toString().trim()) && !TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
                    if(s.toString().trim().length() < 6){
                        bindButton.setEnabled(false);
                    }else {
                        bindButton.setEnabled(true);
                    }
                } else {
                    bindButton.setEnabled(false);
                }
                // Reports only when the length is exactly 6, so the event fires each time the
                // input passes through 6 characters, not on every keystroke.
                if(s.toString().trim().length()==6){
                    trackEvent("num_edit");
                }

                // Shows the error tip when the typed number begins with the selected dial code.
                // For example, with phoneCode "44", typing "44123" shows it and "12344" hides it.
                String te = s.toString();
                if(te.length()>=phoneCode.length()){
                    String tem = te.substring(0,phoneCode.length());
                    if(tem.equals(phoneCode)){
                        errorTipView.setVisibility(View.VISIBLE);
                    }else{
                        errorTipView.setVisibility(View.GONE);
                    }
                }else {
                        errorTipView.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                codeDelete.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
                // Bind needs a non-empty code of exactly 6 untrimmed characters and a trimmed
                // phone number of at least 6. For example, code "12345" keeps it disabled.
                if (!TextUtils.isEmpty(s.toString().trim()) && !TextUtils.isEmpty(phoneNumEdit.getText().toString().trim()) &&
                        phoneNumEdit.getText().toString().trim().length()>=6 && s.toString().length()==6) {
                    bindButton.setEnabled(true);
                } else {
                    bindButton.setEnabled(false);
                }
                if(s.toString().trim().length()==6){
                    trackEvent("v_code_edit");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Sends the code request at once unless the number starts with the dial code. In that case the
     * full number is shown in a dialog first, and the request is sent only on confirm. Each path
     * calls showLoading before requestVerifyCode.
     */
    private void confirmPhoneNumber() {
        String phoneNum = phoneNumEdit.getText().toString();
        // A number shorter than the dial code cannot start with it, and this early return also
        // keeps the substring below in range.
        if(phoneNum.length() < phoneCode.length()){
            showLoading();
            requestVerifyCode();
            return;
        }
        String phoneNumCode = phoneNum.substring(0,phoneCode.length());

        // 手机号以区号开头时，先让用户确认号码
        if(phoneNumCode.equals(phoneCode)){
            // The dialog text is the send-to label in grey on one line, then the area label
            // followed by the raw number on the next. This lets the user spot a duplicated dial
            // code.
            SpanUtils spanUtils = new SpanUtils();
            spanUtils.append(getString(R.string.kk_verification_code_will_send_to));
            spanUtils.setForegroundColor(ResUtil.getColor2(R.color.kk_a8aab3));
            spanUtils.appendLine();
            spanUtils.append(areaView.getText().toString());
            spanUtils.setForegroundColor(ResUtil.getColor2(R.color.kk_323232));
            spanUtils.setFontSize(14);
            spanUtils.append(phoneNum);
            spanUtils.setForegroundColor(ResUtil.getColor2(R.color.kk_323232));
            SpannableStringBuilder tipContent = spanUtils.create();
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title(R.string.kk_Confirm_Phone_Number);
            builder.content(tipContent);
            builder.contentGravity(GravityEnum.CENTER);
            builder.positiveText(R.string.kk_confirm);
            builder.positiveColor(getResources().getColor(R.color.kk_d9298b));
            builder.onPositive((dialog, which) -> {
                showLoading();
                requestVerifyCode();
            });
            builder.negativeText(R.string.kk_cancel);
            builder.negativeColor(getResources().getColor(R.color.kk_a8aab3));
            builder.onNegative((dialog, which) -> dialog.dismiss());
            builder.build().show();
        }else {
            showLoading();
            requestVerifyCode();
        }
    }

    private void requestVerifyCode() {
        // Sends phoneCode joined to the trimmed number, for example "44" + "7000000", together
        // with 20 and the current user id. Loading is dismissed whatever the result. Only success
        // marks codeSent, moves focus to the code field and starts the countdown.
        TaskDispatcher.getInstance().submit(new KeyedStatusTask(this, result -> {
            dismissLoading();
            if (result.isSuccess()) {
                codeSent = true;
                codeEdit.requestFocus();
                AppUtils.showShortToastById(R.string.kk_Verification_code_sent);
                if (resendTimer != null) {
                    resendTimer.start();
                }
            }
        }, phoneCode + phoneNumEdit.getText().toString().trim(), 20, CommonSetting.getInstance().getCurrentUserId()));
    }

    /**
     * Submits the full number and the trimmed code. The loading dialog shown by onClick is
     * dismissed in the callback. On success the full number is saved and the screen closes; on
     * failure the screen stays open with the inputs kept.
     */
    private void bindPhone() {
        TaskDispatcher.getInstance().submit(new StringPairRequest(this, result -> {
            dismissLoading();
            if (result.isSuccess()) {
                // The number is read again at callback time, so this stores the field contents as
                // they are when the response arrives.
                CommonSetting.getInstance().setPhoneNumWithCode(phoneCode + phoneNumEdit.getText().toString().trim());
                AppUtils.showShortToastById(R.string.kk_phone_bind_successfully);
                finish();
            }
        }, phoneCode+phoneNumEdit.getText().toString().trim(), codeEdit.getText().toString().trim()));
    }

    /**
     * Creates the dialog lazily and reuses it. The isShowing check keeps repeated calls from
     * showing it twice.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = AppUtils.createNetworkDialog(this, getString(R.string.kk_loading));
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Events go to "bind_phone_page" when no phone number is bound in AppSettings, and to
     * "unbind_phone_page2" otherwise.
     */
    private void trackEvent(String id) {
        StatisticsReporter.insertNormalPage(TextUtils.isEmpty(AppSettings.getInstance().getBoundPhoneNum()) ? "bind_phone_page" : "unbind_phone_page2", id);
    }

    /**
     * Dispatches every registered click by view id, between the instrumentation enter and exit
     * calls.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.kk_phone_num_bind_rootview:
                AppUtils.hideKeyboardForText(this, phoneNumEdit);
                AppUtils.hideKeyboardForText(this, codeEdit);
                break;

            case R.id.kk_phone_num_bind_num_del:
                phoneNumEdit.setText(null);
                break;

            case R.id.kk_phone_num_bind_code_del:
                codeEdit.setText(null);
                break;

            case R.id.kk_phone_num_bind_send_msg:
                trackEvent("v_code_click");
                confirmPhoneNumber();
                break;

            // Bind has no confirmation step. Loading is shown here and dismissed in bindPhone's
            // callback.
            case R.id.kk_phone_num_bind_btn:
                trackEvent("bind_phone_click");
                showLoading();
                bindPhone();
                break;

            case R.id.kk_phone_num_bind_back:
                onBackPressed();
                break;

            // Opens the country picker under request code 16, which onActivityResult reads back.
            case R.id.kk_phone_num_bind_country:
                trackEvent("country_click");
                Intent i = new Intent(this, PhoneCountryActivity.class);
                startActivityForResult(i,16);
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
     * Records the key press for instrumentation and then defers to the base handling. The
     * lifecycle overrides below wrap their super calls the same way.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,PhoneNumBindActivity.class.getName());
        return super.onKeyDown(keyCode,event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(PhoneNumBindActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(PhoneNumBindActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(PhoneNumBindActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(PhoneNumBindActivity.class.getName());
        super.onStop();
    }


}
