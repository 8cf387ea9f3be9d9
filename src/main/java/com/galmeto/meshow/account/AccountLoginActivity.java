/*
 * Runs the account-and-password login screen: it prefills the form from stored recent logins,
 * keeps the delete buttons, eye toggle and login button in step with the two text fields, and
 * sends a login request. On the first resume, refreshAccountInfo registers with EventBus2 and
 * loads saved logins. Pressing login goes through doLogin, which queues a ServerTask in
 * loginManager and shows a loading dialog. The result arrives later through onEvent, which either
 * stores the login and finishes the screen, opens the safe-login flow, or shows an error toast.
 * The popup list and the delete dialog edit the same accountList that prefilling reads.
 */
package com.galmeto.meshow.account;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.config.ServerUrls;
import com.galmeto.kkcommon.config.StatisticsSwitch;
import com.galmeto.kkcommon.event.EventBus2;
import com.galmeto.kkcommon.event.MessageEvent;
import com.galmeto.kkcommon.okhttp.error.ErrorCodes;
import com.galmeto.kkcommon.pop.KKPopupWindow;
import com.galmeto.kkcommon.sns.ServerTask;
import com.galmeto.kkcommon.struct.AbnormalLoginParam;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkcommon.widget.KkProgressDialog;
import com.galmeto.meshow.room.api.HttpManager2;
import com.galmeto.meshow.room.api.ResetRequestHolder;
import com.galmeto.meshow.room.util.RoomUtils;
import com.galmeto.meshow.struct.StringPair;
import com.galmeto.sktv.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;

@NBSInstrumented
public class AccountLoginActivity extends BaseActivity
        implements View.OnClickListener, EventBus2.CountryListener, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Owns the queued login task; onDestroy calls release on it and then drops it.
     */
    private ResetRequestHolder loginManager;
    private EditText accountEdit;
    private View accountDeleteBtn;
    private EditText pwdEdit;
    private View pwdDeleteBtn;
    private CheckBox pwdEyeCheck;
    private Button loginButton;
    /**
     * Tag returned by EventBus2 registration; onResume also uses it to run refreshAccountInfo only
     * while it is still unset.
     */
    private String requestTag;
    private View rootView;
    /**
     * Uptime of the last five title taps, oldest first; the zeros it starts with are far older
     * than any real tap.
     */
    private long clickTimes[] = new long[5];
    private View accountLayout;
    /**
     * Stored credential of the chosen saved account; doLogin sends it instead of a typed password
     * when the masked placeholder is untouched.
     */
    private String savedCredential;
    private View accountArrow;
    private ArrayList<StringPair> accountList;
    private LoginInfoAdapter accountAdapter;
    private LoginDatabase accountDao;
    private TextView changeServerText;
    private KkProgressDialog loadingDialog;
    private KKPopupWindow accountPopup;
    /**
     * Placeholder put in the password field for saved accounts, so doLogin can tell an unedited
     * field by comparing against it.
     */
    private String maskedPwd;
    private ServerTask loginRequest;
    /**
     * Account name that savedCredential belongs to; doLogin only uses the credential while the
     * account field still equals it.
     */
    private String savedAccount;
    /**
     * Creates the dialog lazily on first use, then reuses it for later logins.
     */
    private void showLoading() {
        if(null == loadingDialog) {
            loadingDialog = AppUtils.createProgressDialog(this, getString(R.string.kk_loading), true);
        }
        // Leaves without showing when the dialog is hidden and the activity hosting rootView is no
        // longer alive.
        if (!loadingDialog.isShowing() && !AppUtils.isActivityAlive(AppUtils.getActivityFromView(rootView))) {
            return;
        }
        loadingDialog.show();
    }

    /**
     * Builds the dropdown once, then on each opening reloads accountList into the adapter so
     * deletions show up.
     */
    private void showAccountPopup() {
        if (null == accountPopup) {
            View view = LayoutInflater.from(this).inflate(R.layout.kk_pop_account_login_list, null, false);
            RecyclerView recyclerView = view.findViewById(R.id.kk_pop_account_login_rv);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            accountAdapter = new LoginInfoAdapter(0);
            recyclerView.setAdapter(accountAdapter);
            accountAdapter.setOnItemChildClickListener(this);
            // The popup takes the width of accountLayout, so that width must be known at first
            // opening.
            accountPopup = new KKPopupWindow(view, accountLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            accountPopup.setOutsideTouchable(true);
            accountPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.kk_shape_account_login_list_bg));
            // The arrow turns to 180 degrees while the list is open and back to 360 when it
            // closes.
            accountPopup.setOnDismissListener(() -> accountArrow.animate().rotation(360));
        }

        if (null == accountPopup || null == accountAdapter) return;
        if (!accountPopup.isShowing()) {
            accountArrow.animate().rotation(180);
            accountAdapter.setNewData(accountList);
            accountPopup.showAsDropDown(accountLayout);
        }
    }

    /**
     * Only dismisses a showing dialog and skips it once the activity has died.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            if (!AppUtils.isActivityAlive(AppUtils.getActivityFromView(rootView))) {
                return;
            }
            loadingDialog.dismiss();
        }
    }

    /**
     * Registers for login results, opens the login store and prefills the form from the first
     * recent login.
     */
    private void refreshAccountInfo() {
        requestTag = EventBus2.getInstance().register(this);
        loginManager = new ResetRequestHolder();
        accountDao = LoginDatabase.getInstance(this);
        accountList = accountDao.getRecentLogins(-2);

        // With an empty or null list the fields keep whatever they already hold.
        if (accountList != null && !accountList.isEmpty()) {
            StringPair cur = accountList.get(0);
            accountEdit.setText(cur.first);
            accountDeleteBtn.setVisibility(View.GONE);
            savedAccount = cur.first;
            savedCredential = cur.second;
            // A saved credential shows the mask and hides the delete and eye controls; without one
            // the password field is cleared.
            if (!TextUtils.isEmpty(savedCredential)) {
                maskedPwd = "****************";
                pwdEdit.setText(maskedPwd);
                pwdDeleteBtn.setVisibility(View.GONE);
                pwdEyeCheck.setVisibility(View.GONE);
            } else {
                pwdEdit.setText(null);
            }
        }

        // The server label is set by ServerUrls.flag first and StatisticsSwitch second, and is
        // hidden when neither debug setting is on.
        if (ServerUrls.flag) {
            if (StatisticsSwitch.isTest) {
                changeServerText.setVisibility(View.VISIBLE);
                changeServerText.setText("Beta ServerConfig");
            } else {
                changeServerText.setVisibility(View.VISIBLE);
                changeServerText.setText("Test ServerConfig");
            }
        } else if (StatisticsSwitch.isDebug) {
            changeServerText.setVisibility(View.VISIBLE);
            changeServerText.setText("Sandbox ServerConfig");
        } else {
            changeServerText.setVisibility(View.GONE);
        }
    }

    /**
     * Binds views and listeners only; stored logins are loaded later in refreshAccountInfo.
     */
    private void initViews() {
        reportEvent("99");
        rootView = findViewById(R.id.kk_account_login_rootview);
        accountEdit = findViewById(R.id.kk_account_login_info_edit);
        accountDeleteBtn = findViewById(R.id.kk_account_login_info_del);
        changeServerText = findViewById(R.id.kk_change_server);
        accountArrow = findViewById(R.id.kk_account_login_info_arrow);
        pwdEdit = findViewById(R.id.kk_account_login_pwd_edit);
        pwdDeleteBtn = findViewById(R.id.kk_account_login_pwd_del);
        pwdEyeCheck = findViewById(R.id.kk_account_login_pwd_eye);
        loginButton = findViewById(R.id.kk_account_login_btn);
        accountLayout = findViewById(R.id.kk_account_login_info_layout);

        rootView.setOnClickListener(this);
        accountDeleteBtn.setOnClickListener(this);
        pwdDeleteBtn.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        accountArrow.setOnClickListener(this);
        findViewById(R.id.kk_account_login_title).setOnClickListener(this);
        findViewById(R.id.kk_account_login_back).setOnClickListener(this);
        findViewById(R.id.kk_account_login_forgot_pwd).setOnClickListener(this);


        accountEdit.addTextChangedListener(accountWatcher);
        pwdEdit.addTextChangedListener(pwdWatcher);
        // Delete buttons and the eye toggle show only while their field has focus and text.
        accountEdit.setOnFocusChangeListener((v, hasFocus) ->
                accountDeleteBtn.setVisibility(hasFocus && !TextUtils.isEmpty(accountEdit.getText().toString()) ? View.VISIBLE : View.GONE));
        pwdEdit.setOnFocusChangeListener((v, hasFocus) -> {
            pwdDeleteBtn.setVisibility(hasFocus && !TextUtils.isEmpty(pwdEdit.getText().toString()) ? View.VISIBLE : View.GONE);
            pwdEyeCheck.setVisibility(hasFocus && !TextUtils.isEmpty(pwdEdit.getText().toString()) ? View.VISIBLE : View.GONE);
        });
        // The check box switches between visible and hidden password input.
        pwdEyeCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            pwdEdit.setInputType(isChecked ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // Resets the font after setInputType, which can switch to a monospace font for
            // password variations.
            pwdEdit.setTypeface(Typeface.DEFAULT);
            if (!TextUtils.isEmpty(pwdEdit.getText().toString())) {
                pwdEdit.setSelection(pwdEdit.getText().length());
            }
        });
    }

    /**
     * Keeps the delete button, login button and cursor in step with the account field.
     */
    private TextWatcher accountWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            accountDeleteBtn.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            accountEdit.setSelection(s.length());
            // The login button needs both trimmed fields non-empty, so an account of only spaces
            // keeps it off.
            if (!TextUtils.isEmpty(s.toString().trim()) && !TextUtils.isEmpty(pwdEdit.getText().toString().trim())) {
                loginButton.setEnabled(true);
            } else {
                loginButton.setEnabled(false);
            }
            // Emptying the account also empties the password, which runs pwdWatcher in turn.
            if (TextUtils.isEmpty(s.toString())) {
                pwdEdit.setText(null);
            }
            accountEdit.setSelection(s.length());
        }
        @Override
        public void afterTextChanged(Editable s) {}
    };

    /**
     * Mirror of accountWatcher for the password field.
     */
    private TextWatcher pwdWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            pwdDeleteBtn.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            // The eye stays visible on an empty field while it has focus, so hiding happens only
            // when it is empty and unfocused.
            pwdEyeCheck.setVisibility(TextUtils.isEmpty(s.toString()) && !pwdEdit.hasFocus() ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(s.toString().trim()) && !TextUtils.isEmpty(accountEdit.getText().toString().trim())) {
                loginButton.setEnabled(true);
            } else {
                loginButton.setEnabled(false);
            }
            pwdEdit.setSelection(s.length());
        }
        @Override
        public void afterTextChanged(Editable s) {}
    };

    /**
     * Chooses a login type, sends either the stored credential or the typed pair, and ties the
     * request to the loading dialog.
     */
    private void doLogin() {
        reportEvent("3105");
        showLoading();
        int type = -2;
        // A trimmed account of only digits, such as "12345", gives type -3; "abc123" keeps -2.
        if (AppUtils.isAllDigits(accountEdit.getText().toString().trim())) {
            type = -3;
        }
        CommonSetting.getInstance().setLoginType(type);
        // Example: pick a saved account with a credential, leave the stars alone and press login;
        // all three checks pass and the saved credential is sent. Typing any other password, or
        // changing the account, takes the typed path.
        if (pwdEdit.getText().toString().equals(maskedPwd)
                && !TextUtils.isEmpty(savedCredential)
                && accountEdit.getText().toString().equals(savedAccount)) {
            loginRequest = HttpManager2.getInstance().loginViaPass(savedCredential, true);
        } else {
            loginRequest = HttpManager2.getInstance().loginViaPass(accountEdit.getText().toString().trim(), pwdEdit.getText().toString().trim(), type, true);
        }
        if (loginManager != null) {
            loginManager.addTask(loginRequest);
        }
        if (loadingDialog != null) {
            // Any dismissal of the dialog, including dismissLoading after a result, calls cancel
            // on this request.
            loadingDialog.setOnDismissListener(dialogInterface -> HttpManager2.getInstance().cancel(loginRequest));
        }
    }

    private void openDebugPanel() {
        RoomUtils.showChangeServerDialog(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        reportEvent("98");
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.kk_account_login_rootview:
                AppUtils.hideKeyboardForText(this, accountEdit);
                AppUtils.hideKeyboardForText(this, pwdEdit);
                break;
            case R.id.kk_account_login_back:
                onBackPressed();
                break;
            case R.id.kk_account_login_info_arrow:
                showAccountPopup();
                break;
            case R.id.kk_account_login_title:
                // five taps on the title within one second open the debug panel
                System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
                // Example: taps at 0, 200, 400, 600 and 800 ms leave clickTimes[0] at 0, which is
                // not earlier than 800 minus 1000, so the panel opens.
                if (clickTimes[0] >= SystemClock.uptimeMillis() - 1000) {
                    openDebugPanel();
                }
                break;
            case R.id.kk_account_login_info_del:
                accountEdit.setText(null);
                break;
            case R.id.kk_account_login_pwd_del:
                pwdEdit.setText(null);
                break;
            case R.id.kk_account_login_btn:
                doLogin();
                break;
            case R.id.kk_account_login_forgot_pwd:
                // Asks for confirmation first; OK closes the dialog and then opens an external
                // page through AppUtils.
                AppUtils.showDialogFull(this, null,
                        getString(R.string.kk_reset_pwd_tip_dialog),
                        getString(R.string.kk_ok), (d, w) -> {
                            d.dismiss();
                            AppUtils.openFacebookPage(AccountLoginActivity.this);
                        }, getString(R.string.kk_cancel), (d, w) -> d.dismiss(), true);
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Prefilling is deferred to onResume, so onCreate only binds views.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        NBSTraceEngine.startTracing(AccountLoginActivity.class.getName());
        super.onCreate(arg0);
        setContentView(R.layout.kk_activity_account_login);

        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Detaches watchers and focus listeners, unregisters from EventBus2 and releases the queued
     * login work.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ObjectUtils.ifNotEmpty(accountEdit, e -> {
            e.removeTextChangedListener(accountWatcher);
            e.setOnFocusChangeListener(null);
        });
        ObjectUtils.ifNotEmpty(pwdEdit, e -> {
            e.removeTextChangedListener(pwdWatcher);
            e.setOnFocusChangeListener(null);
        });

        accountWatcher = null;
        pwdWatcher = null;

        // Clearing requestTag after unregistering keeps onResume's check consistent with the
        // registration.
        ObjectUtils.ifNotEmpty(requestTag, t -> {
            EventBus2.getInstance().unregister(requestTag);
            requestTag = null;
        });
        ObjectUtils.ifNotEmpty(loginManager, m -> {
            loginManager.release();
            loginManager = null;
        });
    }

    /**
     * Row taps fill the form from the chosen saved login; delete taps ask before removing it.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.kk_item_account_login_view:
                if (!TextUtils.isEmpty(accountAdapter.getData().get(position).first)) {
                    accountEdit.setText((accountAdapter.getData().get(position).first));
                    savedAccount = accountAdapter.getData().get(position).first;
                }else{
                    accountEdit.setText(null);
                }
                // An entry without a credential clears the password but leaves savedCredential as
                // it was; doLogin still takes the typed path, because the field no longer matches
                // the mask.
                if (!TextUtils.isEmpty(accountAdapter.getData().get(position).second)) {
                    maskedPwd = "****************";
                    pwdEdit.setText(maskedPwd);
                    savedCredential = accountAdapter.getData().get(position).second;
                }else{
                    pwdEdit.setText(null);
                }
                accountPopup.dismiss();
                break;
            case R.id.kk_item_account_login_del:
                confirmDeleteAccount(accountList, position);
                break;
        }
    }



    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AccountLoginActivity.class.getName());
        super.onResume();

        // refreshAccountInfo sets requestTag, so later resumes skip it until onDestroy clears the
        // tag.
        ObjectUtils.runIfEmpty(requestTag, () -> runOnUiThread(AccountLoginActivity.this::refreshAccountInfo));
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * After a deletion, refills the form only if the deleted account is the one on screen.
     * Example: list [a, b], delete a while a is shown; the list becomes [b], and the fields show b
     * with the mask when b has a credential. With nothing left, both fields are cleared.
     */
    private void resetFieldsIfMatch(String target) {
        if (target.equals(accountEdit.getText().toString())) {
            if (!accountList.isEmpty()) {
                if (!TextUtils.isEmpty(accountList.get(0).first)) {
                    accountEdit.setText(accountList.get(0).first);
                    savedAccount = accountList.get(0).first;
                } else {
                    accountEdit.setText(null);
                }
                if (!TextUtils.isEmpty(accountList.get(0).second)) {
                    savedCredential = accountList.get(0).second;
                    maskedPwd = "****************";
                    pwdEdit.setText(maskedPwd);
                } else {
                    pwdEdit.setText(null);
                }
            } else {
                accountEdit.setText(null);
                pwdEdit.setText(null);
            }
        }
    }

    /**
     * Every event of this screen is recorded under page "31".
     */
    private void reportEvent(String id) {
        StatisticsReporter.insertNormalPage("31", id);
    }

    /**
     * The only caller passes accountList itself, so accounts and accountList are the same list.
     */
    public void confirmDeleteAccount(ArrayList<StringPair> accounts, int pos) {
        AppUtils.showDialogFull(this, null,
                getString(R.string.delete_account_info),
                getString(R.string.kk_delete), (d, w) -> {
                    d.dismiss();
                    String target = accounts.get(pos).first;
                    // The store gets the account with a null credential before the entry leaves
                    // the in-memory list.
                    accountDao.enqueueLogin(target, null, -2, 1);
                    accountList.remove(pos);
                    resetFieldsIfMatch(target);
                    accountPopup.dismiss();
                }, getString(R.string.kk_cancel), (d, w) -> d.dismiss(), true);
    }

    /**
     * These overrides only wrap the framework callbacks with tracing calls around super.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, AccountLoginActivity.class.getName());
        return super.onKeyDown(keyCode, event); }
    @Override protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(AccountLoginActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns(); }
    @Override protected void onStart() { NBSApplicationStateMonitor.getInstance().activityStarted(AccountLoginActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns(); }
    @Override protected void onStop() { NBSApplicationStateMonitor.getInstance().activityStopped(AccountLoginActivity.class.getName());
        super.onStop(); }

    /**
     * Handles every bus event by first closing the loading dialog, but only event type 40000021 is
     * acted on.
     */
    @Override
    public void onEvent(MessageEvent event) {
        dismissLoading();
        if (event.getType() == 40000021) {
            long resultCode = event.getResultCode();
            if (resultCode == 0) {
                // Watchers are detached before finishing, so clearing or changing fields during
                // teardown does not run them.
                ObjectUtils.ifNotEmpty(accountEdit, aE -> aE.removeTextChangedListener(accountWatcher));
                ObjectUtils.ifNotEmpty(pwdEdit, aE -> aE.removeTextChangedListener(pwdWatcher));
                // Stores the name, token and type now held by CommonSetting, then finishes.
                ObjectUtils.ifNotEmpty(accountDao, d -> d.enqueueLogin(CommonSetting.getInstance().getAccountName(),
                        CommonSetting.getInstance().getLoginToken(), CommonSetting.getInstance().getLoginType(), 2));
                finish();
            } else if (resultCode == 402101L) {
                // a new device: the SMS code sent to the account's phone trusts it
                RoomUtils.openSafeLogin(this, (AbnormalLoginParam) event.getData());
            } else if (resultCode != 1130108L && resultCode != 1130104L) {
                // Result codes 1130108 and 1130104 end silently, and every other nonzero code
                // shows its message from ErrorCodes.
                AppUtils.showShortToast(ErrorCodes.getErrorMessage(resultCode));
            }
        }
    }

    /**
     * Status bar color 0 with light mode off.
     */
    @Override
    public int getStatusBarColor() {
        return 0;
    }

    @Override
    public boolean isLightMode() {
        return false;
    }
}
