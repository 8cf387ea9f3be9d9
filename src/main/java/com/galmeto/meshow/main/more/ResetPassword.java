/*
 * Lets the user change the account password from three masked fields: current, new and
 * confirmation. Each field gets focus, text and eye-icon listeners that show or hide its clear
 * button and its visibility toggle, and the new and confirmation fields also show a strength label
 * computed by PasswordStrength. Every text change re-checks all three lengths to enable the submit
 * text in the title bar. Submitting validates the input and then either sends only the new
 * password through HttpManager2.setPassword, when AppSettings reports a verify login, or sends a
 * transformed old password with the new one through resetPassword. Replies arrive later as
 * MessageEvents on the EventBus2 registration made in onCreate, and onEvent closes the progress
 * dialog, then finishes or shows an error.
 */
package com.galmeto.meshow.main.more;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.GlideHelper;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.retrievepw.VerifyCodeActivity;
import com.galmeto.meshow.room.api.HttpManager2;
import com.galmeto.meshow.util.PasswordStrength;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

/**
 * Implements EventBus2.CountryListener so that onCreate can register this activity and onEvent
 * receives the server replies for both submit paths.
 */
@NBSInstrumented
public class ResetPassword extends BaseActivity implements EventBus2.CountryListener {
    /**
     * Input fields for current, new and confirmation passwords; they are null until findViews
     * runs, so every listener and submitPassword rely on onCreate having called findViews first.
     */
    private EditText oldPwdEdit, newPwdEdit, confirmPwdEdit;
    /**
     * Clear buttons, one per field; each is visible only while its field has focus or text, and
     * tapping one empties its field.
     */
    private View oldDeleteButton, newDeleteButton, confirmDeleteButton;
    /**
     * Eye icons toggle masking for their field; the two strength views sit beside the new and
     * confirmation fields and are driven by showNewStrength and showCheckStrength.
     */
    private ImageView oldEyeView, newEyeView, confirmEyeView,
            newStrengthImage,checkStrengthImage;
    private TextView newStrengthText,checkStrengthText;

    /**
     * Title-bar submit text; it stays disabled until all three fields hold at least six
     * characters.
     */
    private TextView submitText;
    /**
     * Key returned by EventBus2 register in onCreate and passed back to unregister in onDestroy,
     * after which it is cleared.
     */
    private String callbackKey;

    /**
     * Masking state per field; true means the field uses the password input type and the hide
     * icon, and each eye click flips it.
     */
    private boolean oldPwdHidden = true, newPwdHidden = true, confirmPwdHidden = true;
    /**
     * Built on the first submit and reused for later submits; onEvent dismisses it when a reply
     * arrives.
     */
    private KkProgressDialog progressDialog;
    /**
     * Posts the logout cleanup after a successful reset; onDestroy drops any posts still pending.
     */
    private Handler handler = new Handler();
    private LinearLayout forgotLayout;
    /**
     * Sets up the title bar and creates submitText; it must run before setListeners, which
     * attaches the submit click listener to that field.
     */
    private void initTitle() {
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.more_setting_reset_pwd);

        ((ImageView) findViewById(R.id.left_bt)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The NBS enter and exit calls bracket the handler body so the click is timed;
                // every click handler in this class keeps the same pair.
                NBSActionInstrumentation.onClickEventEnter(arg0, this);
                finish();
                // Reports a page statistic for leaving through the title-bar back button;
                // onBackPressed reports a different code for the hardware back key.
                StatisticsReporter.insertNormalPage(ResetPassword.this, "161", "98");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        submitText = (TextView) findViewById(R.id.right_bt_text);
        submitText.setVisibility(View.VISIBLE);
        submitText.setClickable(true);
        // Starts disabled; only the three afterTextChanged listeners enable it again.
        submitText.setEnabled(false);
        // The selector colour list makes the text colour follow the enabled state, so the disabled
        // submit looks greyed out.
        ColorStateList csl = getResources().getColorStateList(R.color.kk_title_right_text_seletor);
        submitText.setTextColor(csl);
        submitText.setText(R.string.kk_submit);
    }


    /**
     * Binds every view the listeners and strength methods use; it must run after setContentView
     * and before setListeners.
     */
    private void findViews() {
        oldPwdEdit = (EditText) findViewById(R.id.kk_reset_pwd_old_et);
        oldDeleteButton = findViewById(R.id.kk_reset_pwd_old_delete);
        oldEyeView = (ImageView) findViewById(R.id.kk_reset_pwd_old_eye);

        newPwdEdit = (EditText) findViewById(R.id.kk_reset_pwd_new_et);
        newDeleteButton = findViewById(R.id.kk_reset_pwd_new_delete);
        newEyeView = (ImageView) findViewById(R.id.kk_reset_pwd_new_eye);

        confirmPwdEdit = (EditText) findViewById(R.id.kk_reset_pwd_again_et);
        confirmDeleteButton = findViewById(R.id.kk_reset_pwd_again_delete);
        confirmEyeView = (ImageView) findViewById(R.id.kk_reset_pwd_again_eye);
        // Row that starts the forgot-password flow; its click listener is set at the end of
        // setListeners.
        forgotLayout = (LinearLayout) findViewById(R.id.kk_reset_pwd_res_ll);
        newStrengthImage = (ImageView) findViewById(R.id.kk_reset_pwd_new_strength_image);
        newStrengthText = (TextView) findViewById(R.id.kk_reset_pwd_new_strength_text);
        checkStrengthImage = (ImageView) findViewById(R.id.kk_reset_pwd_check_strength_image);
        checkStrengthText = (TextView) findViewById(R.id.kk_reset_pwd_check_strength_text);
    }

    /**
     * Shown from the forgot-password row when no phone number is stored, so the SMS verification
     * flow cannot be offered.
     */
    private void showTipDialog() {
        KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(this);
        builder.setMessage(R.string.kk_reset_pwd_tip_dialog);

        builder.setPositiveButton(R.string.kk_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // OK opens a help web page through an ACTION_VIEW intent, so the system picks the
                // app that handles it, and then closes the dialog.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://social.example/help/"));
                startActivity(intent);
                dialogInterface.dismiss();
            }
        });
        // Cancel only closes the dialog and leaves the user on this screen.
        builder.setNegativeButton(R.string.kk_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Wires all three fields the same way: focus shows the eye and clear button, text changes
     * refresh the clear button and the submit state, and the eye toggles masking.
     */
    private void setListeners() {
        oldPwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus the eye always shows, but the clear button shows only when there is
                // text; losing focus hides both.
                if (hasFocus) {
                    oldEyeView.setVisibility(View.VISIBLE);
                    if (oldPwdEdit.getText().length() > 0)
                        oldDeleteButton.setVisibility(View.VISIBLE);
                    else
                        oldDeleteButton.setVisibility(View.GONE);
                } else {
                    oldDeleteButton.setVisibility(View.GONE);
                    oldEyeView.setVisibility(View.GONE);
                }
            }
        });
        oldDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Setting empty text triggers afterTextChanged, which hides the clear button and
                // disables submit.
                oldPwdEdit.setText("");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        oldPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (oldPwdEdit.getText().length() > 0) {
                    oldDeleteButton.setVisibility(View.VISIBLE);
                } else {
                    oldDeleteButton.setVisibility(View.GONE);
                }
                // Length above 5 means at least six characters in every field; for example lengths
                // 6, 6 and 5 leave submit disabled. The same test is repeated in all three
                // watchers, so editing any field re-evaluates the whole form.
                if (oldPwdEdit.getText().length() > 5 && newPwdEdit.getText().length() > 5 && confirmPwdEdit.getText().length() > 5) {
                    submitText.setEnabled(true);
                } else {
                    submitText.setEnabled(false);
                }
            }
        });
        // toggles between showing and hiding the password
        oldEyeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (oldPwdHidden) {
                    oldPwdHidden = false;
                    oldEyeView.setBackgroundResource(R.drawable.kk_pwd_show);
                    oldPwdEdit
                            .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    oldPwdHidden = true;
                    oldEyeView.setBackgroundResource(R.drawable.kk_pwd_hide);
                    oldPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Changing the input type can move the cursor, so it is placed back at the end of
                // the text.
                if (oldPwdEdit.getText() != null)
                    oldPwdEdit.setSelection(oldPwdEdit.getText().length());
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        newPwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    newEyeView.setVisibility(View.VISIBLE);
                    // With text present, focus also shows the strength views; with empty text only
                    // the clear button is hidden, and the strength views keep whatever state
                    // showNewStrength last set.
                    if (newPwdEdit.getText().length() > 0) {
                        newDeleteButton.setVisibility(View.VISIBLE);
                        newStrengthImage.setVisibility(View.VISIBLE);
                        newStrengthText.setVisibility(View.VISIBLE);
                    }
                    else
                        newDeleteButton.setVisibility(View.GONE);
                } else {
                    // Losing focus hides the strength views as well, so strength is shown only for
                    // the focused field.
                    newDeleteButton.setVisibility(View.GONE);
                    newEyeView.setVisibility(View.GONE);
                    newStrengthImage.setVisibility(View.GONE);
                    newStrengthText.setVisibility(View.GONE);
                }
            }
        });
        newDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                newPwdEdit.setText("");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        newPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (newPwdEdit.getText().length() > 0) {
                    newDeleteButton.setVisibility(View.VISIBLE);
                } else {
                    newDeleteButton.setVisibility(View.GONE);
                }
                // The same six-character gate as the other watchers; in the verify-login path the
                // old field still has to be filled for submit to enable.
                if (oldPwdEdit.getText().length() > 5 && newPwdEdit.getText().length() > 5 && confirmPwdEdit.getText().length() > 5) {
                    submitText.setEnabled(true);
                } else {
                    submitText.setEnabled(false);
                }
                // Empty text maps to strength -1, which hides the strength views; any other text
                // is rated by PasswordStrength, and showNewStrength handles the values 0, 1 and 2.
                String pwd = s.toString();
                if (!TextUtils.isEmpty(pwd)) {
                    byte checkPwdStrength = PasswordStrength.getPasswordStrength(pwd);
                    showNewStrength(checkPwdStrength);
                } else {
                    showNewStrength((byte)-1);
                }
            }
        });
        newEyeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (newPwdHidden) {
                    newPwdHidden = false;
                    newEyeView.setBackgroundResource(R.drawable.kk_pwd_show);
                    newPwdEdit
                            .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    newPwdHidden = true;
                    newEyeView.setBackgroundResource(R.drawable.kk_pwd_hide);
                    newPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                if (newPwdEdit.getText() != null)
                    newPwdEdit.setSelection(newPwdEdit.getText().length());
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        confirmPwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    confirmEyeView.setVisibility(View.VISIBLE);
                    // Mirrors the new-password focus handling, but uses the check strength views
                    // of the confirmation field.
                    if (confirmPwdEdit.getText().length() > 0){
                        confirmDeleteButton.setVisibility(View.VISIBLE);
                        checkStrengthImage.setVisibility(View.VISIBLE);
                        checkStrengthText.setVisibility(View.VISIBLE);
                    }else
                        confirmDeleteButton.setVisibility(View.GONE);
                } else {
                    confirmDeleteButton.setVisibility(View.GONE);
                    confirmEyeView.setVisibility(View.GONE);
                    checkStrengthImage.setVisibility(View.GONE);
                    checkStrengthText.setVisibility(View.GONE);
                }
            }
        });
        confirmDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                confirmPwdEdit.setText("");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        confirmPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (confirmPwdEdit.getText().length() > 0) {
                    confirmDeleteButton.setVisibility(View.VISIBLE);
                } else {
                    confirmDeleteButton.setVisibility(View.GONE);
                }
                // The six-character gate again, so clearing the confirmation field disables submit
                // even when the other two fields are filled.
                if (oldPwdEdit.getText().length() > 5 && newPwdEdit.getText().length() > 5 && confirmPwdEdit.getText().length() > 5) {
                    submitText.setEnabled(true);
                } else {
                    submitText.setEnabled(false);
                }
                // Confirmation text is rated on its own and does not compare against the new
                // password; the match is checked only in submitPassword.
                String pwd = s.toString();
                if (!TextUtils.isEmpty(pwd)) {
                    byte checkPwdStrength = PasswordStrength.getPasswordStrength(pwd);
                    showCheckStrength(checkPwdStrength);
                } else {
                    showCheckStrength((byte)-1);
                }
            }
        });

        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Submit only starts validation; the result arrives later through onEvent.
                submitPassword();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        confirmEyeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (confirmPwdHidden) {
                    confirmPwdHidden = false;
                    confirmEyeView.setBackgroundResource(R.drawable.kk_pwd_show);
                    confirmPwdEdit
                            .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    confirmPwdHidden = true;
                    confirmEyeView.setBackgroundResource(R.drawable.kk_pwd_hide);
                    confirmPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                if (confirmPwdEdit.getText() != null)
                    confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        forgotLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                DebugLog.info(TAG,AppSettings.getInstance().getPhoneNum()+"getPhoneNum");
                // The phone-number check decides the route: with no number the help dialog
                // appears, otherwise the SMS verification screen opens.
                if(TextUtils.isEmpty(AppSettings.getInstance().getPhoneNum())){
                    showTipDialog();
                }else{
                    Intent intent=new Intent(ResetPassword.this, VerifyCodeActivity.class);
                    // Extras tell VerifyCodeActivity the SMS type, which screen called it and
                    // which phone to use; the phone comes from the profile's identify phone, not
                    // from getPhoneNum.
                    intent.putExtra("phoneSmsType", 40000010);
                    intent.putExtra("forto", ResetPassword.class.getSimpleName());
                    intent.putExtra("phone", AppSettings.getInstance().getProfile().getIdentifyPhone());
                    startActivity(intent);
                    // Finishes this screen so that the verification flow replaces it instead of
                    // stacking on top.
                    finish();
                    StatisticsReporter.insertNormalPage(ResetPassword.this,"79","7901");
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // The statistic is sent after super, which has already started finishing the activity.
        super.onBackPressed();
        StatisticsReporter.insertNormalPage(this, "161", "97");
    }

    /**
     * Order matters: the layout must be set before initTitle and findViews look up views, and the
     * EventBus2 registration happens before any submit can cause a reply.
     */
    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ResetPassword.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_reset_pwd);
        callbackKey = EventBus2.getDefault().register(this);

        initTitle();
        findViews();
        setListeners();

        // A network type code of 0 means no connection, so only a warning is shown; the screen
        // still opens.
        if (AppUtils.getNetworkTypeCode(this) == 0) {//无网络操作
            AppUtils.showToastCompat(this, R.string.kk_error_no_network);
        }
        AppSettings.getInstance().isVerifyLogin();
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the logout cleanup Runnable if it is still queued, and then unregisters from
        // EventBus2 with the saved key so no later events reach this destroyed activity.
        handler.removeCallbacksAndMessages(null);
        EventBus2.getDefault().unregister(callbackKey);
        callbackKey = null;

    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ResetPassword.class.getName());
        super.onResume();
        StatisticsReporter.insertNormalPage(this, "161", "99");
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Checks run in order and each failure returns early with a toast: network, access token, then
     * the mode-specific field checks. The progress dialog is shown only after every check passes,
     * just before the request goes out.
     */
    private void submitPassword() {
        if (confirmPwdEdit != null) {
            // Hides the keyboard first so the toasts and the progress dialog are not covered.
            AppUtils.hideKeyboardForText(this, confirmPwdEdit);
        }

        String password = null, confirmPassword = null;
        if (AppUtils.getNetworkTypeCode(this) == 0) {//无网络操作
            AppUtils.showToastCompat(this, R.string.kk_error_no_network);
            return;
        }
        // An empty access token means the user is not logged in, so neither request is sent.
        if (TextUtils.isEmpty(AppSettings.getInstance().getAccessToken())) {
            AppUtils.showToastCompat(this, R.string.kk_login_not_yet);
            return;
        }

        // In verify-login mode the old and confirmation fields are ignored; only the new password
        // is validated and sent with setPassword.
        if (AppSettings.getInstance().isVerifyLogin()) {
            if(!AppUtils.checkPasswordValid(newPwdEdit.getText().toString(),this))
                return;
            showProgressDialog(getString(R.string.verify_code_submit));
            HttpManager2.getInstance().setPassword(newPwdEdit.getText().toString());

        } else {
            String oldPassword = oldPwdEdit.getText().toString();
            // The current password must have at least six characters, the same minimum as the
            // submit gate; for example a five-character entry focuses the old field and shows the
            // length tip.
            if (oldPassword == null || oldPassword.length() < 6) {
                oldPwdEdit.requestFocus();
                AppUtils.showShortToastCompat(ResetPassword.this, getString(R.string.pwd_length_tip, 6));
                return;
            }

            // From here oldPassword holds the value built from the user id, not what the user
            // typed. Any later check against the typed old password must read oldPwdEdit again, as
            // the equality test below does.
            oldPassword = AppUtils.buildMagicParams(String.valueOf(AppSettings.getInstance()
                    .getUserId()), oldPassword);
            // The new password is read untransformed and sent as typed, unlike the old one.
            password = newPwdEdit.getText().toString();
            if (password == null || password.length() < 6) {
                newPwdEdit.requestFocus();
                AppUtils.showShortToastCompat(ResetPassword.this, getString(R.string.pwd_length_tip, 6));
                return;
            }
            // Compared against the typed old password, re-read from the field, because the local
            // variable now holds the transformed value.
            if (password.equals(oldPwdEdit.getText().toString())){
                newPwdEdit.requestFocus();
                AppUtils.showToastCompat(this, R.string.new_old_password_same);
                return;
            }

            // Runs AppUtils' own validity rules after the length and sameness checks; that method
            // returns false when the password fails them, and the early return leaves the form
            // unchanged.
            if(!AppUtils.checkPasswordValid(password,this))
                return;

            confirmPassword = confirmPwdEdit.getText().toString();
            // A mismatch focuses the confirmation field; for example new "abc123" with
            // confirmation "abc124" stops here and sends nothing.
            if (!password.equals(confirmPassword)) {
                confirmPwdEdit.requestFocus();
                AppUtils.showToastCompat(this,
                        R.string.input_set_pwd_check);
                return;
            }

            showProgressDialog(getString(R.string.verify_code_submit));
            // Sends the transformed old password and the raw new one; the reply is handled by the
            // 10001005 branch of onEvent.
            HttpManager2.getInstance().resetPassword(oldPassword,	password);
        }
    }

    /**
     * Creates the dialog with the given content only when none exists yet, then shows it if it is
     * not already showing and the activity is still alive, so a repeated submit does not stack
     * dialogs.
     */
    public void showProgressDialog(String content) {
        ObjectUtils.runIfEmpty(progressDialog, () -> progressDialog = AppUtils.createProgressDialog(this, content));
        ObjectUtils.ifNotEmpty(progressDialog, dialog -> {
            if (!dialog.isShowing()) {
                if (AppUtils.isActivityAlive(this)) {
                    dialog.show();
                }

            }
        });
    }


    /**
     * Safe to call when no dialog was ever built or it is already hidden; both onEvent branches
     * call it first.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    /**
     * Maps a strength byte onto the confirmation field's indicator: 0, 1 and 2 show an image, a
     * label and a colour, and -1 hides both views. Any other value matches no case, so the views
     * keep their previous state.
     */
    public void showCheckStrength(byte checkPwdStrength) {
        switch (checkPwdStrength) {
            case 0:
                checkStrengthImage.setVisibility(View.VISIBLE);
                checkStrengthText.setVisibility(View.VISIBLE);
                GlideHelper.with(this).load(R.drawable.kk_pwd_strength_weak).into(checkStrengthImage);
                checkStrengthText.setText(R.string.kk_weak);
                checkStrengthText.setTextColor(getResources().getColor(R.color.kk_fe3824));
                break;
            case 1:
                checkStrengthImage.setVisibility(View.VISIBLE);
                checkStrengthText.setVisibility(View.VISIBLE);
                GlideHelper.with(this).load(R.drawable.kk_pwd_strength_fair).into(checkStrengthImage);
                checkStrengthText.setText(R.string.kk_fair);
                checkStrengthText.setTextColor(getResources().getColor(R.color.kk_ff8400));
                break;
            case 2:
                checkStrengthImage.setVisibility(View.VISIBLE);
                checkStrengthText.setVisibility(View.VISIBLE);
                GlideHelper.with(this).load(R.drawable.kk_pwd_strength_strength).into(checkStrengthImage);
                checkStrengthText.setText(R.string.kk_strength);
                checkStrengthText.setTextColor(getResources().getColor(R.color.kk_2CB62E));
                break;
            case -1:
                checkStrengthImage.setVisibility(View.GONE);
                checkStrengthText.setVisibility(View.GONE);
                break;
        }
    }
    /**
     * Same mapping as showCheckStrength, applied to the new-password indicator views.
     */
    public void showNewStrength(byte checkPwdStrength){
        switch (checkPwdStrength) {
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


    /**
     * Runs for every event this registration receives; only the two codes below are acted on, and
     * every other code is ignored.
     */
    @Override
    public void onEvent(MessageEvent event) {

        switch (event.getCode()) {
            // Reply to resetPassword. Error code 0 means success; any other code is turned into a
            // message by ErrorCodes.
            case 10001005:
                dismissProgressDialog();
                long errorCode = event.getErrorCode();
                if (errorCode == 0) {
                    // Result code 1 with an intent naming UserLogin goes to the caller if this
                    // screen was started for a result.
                    setResult(1,
                            new Intent(ResetPassword.this, UserLogin.class));
                    // Posting delays the logout cleanup until the current event handling returns,
                    // and finish is called right after posting.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.onLogoutCleanup();
                        }
                    });
                    finish();
                } else {
                    AppUtils.showLongToast(ErrorCodes.getMessage(errorCode));
                }
                break;
            // This branch shows the set-password toasts; on success the screen finishes, and on
            // failure it stays open so the user can try again.
            case 40000012:
                dismissProgressDialog();
                if (event.getErrorCode() == 0) {
                    AppUtils.showToastCompat(this, R.string.kk_set_password_ok);
                    finish();
                } else {
                    AppUtils.showToastCompat(this, R.string.kk_set_password_failed);
                }
                break;
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key press to NBS and then keeps the default key handling, which includes
        // back.
        NBSActionInstrumentation.onKeyDownAction(keyCode, ResetPassword.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // This and the other lifecycle overrides below add only NBS tracking around the super call
        // and change no behaviour.
        NBSAppInstrumentation.activityRestartBeginIns(ResetPassword.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ResetPassword.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ResetPassword.class.getName());
        super.onStop();
    }

}
