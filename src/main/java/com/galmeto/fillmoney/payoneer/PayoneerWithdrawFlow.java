/*
 * Drives a Payoneer withdrawal from an Activity: password and account checks, account choice, then
 * the confirm-order page. startWithdraw stores the amount and diamonds, and requestPasswordVerify
 * parks a callback and asks for password and binding status. onPasswordStatus then opens a bind
 * prompt, a set-password prompt or the password dialog. A verified password runs the parked
 * callback once, which loads the account list if needed and shows the account popup. Choosing an
 * approved account opens the confirm page with the saved password, and release() tears everything
 * down.
 */
package com.galmeto.fillmoney.payoneer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.callback.ValueCallback;
import com.galmeto.kkcommon.okhttp.bean.PasswordAndAccountStatus;
import com.galmeto.kkcommon.okhttp.bean.RegisterPayoneerInfo;
import com.galmeto.kkcommon.okhttp.bean.VerifyExchangePwdResult;
import com.galmeto.kkcommon.okhttp.bean.WithDrawAccountInfo;
import com.galmeto.kkcommon.okhttp.bean.WithDrawAccountList;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.kkfillmoney.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class PayoneerWithdrawFlow implements PayoneerView {
    /**
     * Held weakly so the flow does not keep the Activity alive. Every method that opens UI checks
     * get() for null first, apart from ensureAccountPop, whose callers do the check.
     */
    private WeakReference<Activity> activityRef;
    private View anchorView;

    private PayoneerAccountPop accountPop;
    private List<WithDrawAccountInfo> accounts;

    private String withDrawMoney;
    private long diamonds;

    /**
     * Saved only after the server accepts the password; openConfirmOrder refuses to start without
     * it.
     */
    private String withDrawPassword;


    private Dialog setPasswordDialog;
    private PasswordInputDialog passwordDialog;
    private Dialog resetPwdDialog;

    private PayoneerPresenter presenter;

    /**
     * Set by requestPasswordVerify and run at most once, after a successful verification. The
     * branch without checkAccount clears it when no password is set.
     */
    private ValueCallback<String> passwordCallback;
    /**
     * Work deferred until the account list arrives; onAccountsLoaded runs it once and clears it.
     */
    private Runnable pendingAction;

    public PayoneerWithdrawFlow(Activity activity, View anchorView) {
        this.activityRef = new WeakReference<>(activity);
        this.anchorView = anchorView;

        this.presenter = new PayoneerPresenter();
        presenter.attachView(this);
    }

    /**
     * Creates the popup on first use and reuses it afterwards. Its constructor needs the Activity
     * as Context.
     */
    private void ensureAccountPop() {
        if(this.accountPop == null) {
            this.accountPop = new PayoneerAccountPop(activityRef.get(), accountPopListener);
        }
    }

    private void openSetPasswordPage(){
        if (activityRef == null || activityRef.get() == null)
            return;
        Intent intent = new Intent(activityRef.get(), SetExchangePasswordActivity.class);
        // Request codes used in this flow are 23 (set password), 20 (register) and 21 (confirm
        // order); only 20 is handled in onActivityResult.
        activityRef.get().startActivityForResult(intent, 23);
    }

    private void showNoAccountPop() {
        if (activityRef == null || activityRef.get() == null || this.anchorView == null) {
            return;
        }

        // The popup instance is reused, so it is closed first and then given a fresh state,
        // because its dismissal cleared the old one.
        dismissAccountPop();
        ensureAccountPop();
        accountPop.setState(PayoneerAccountPop.AccountState.no_account, null);
        accountPop.showAtBottom(anchorView);
    }

    private void showPasswordDialog() {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }

        // A new dialog is built each time, because a PasswordInputDialog drops its listener when
        // dismissed; any open one is closed first.
        if (null != passwordDialog && passwordDialog.isShowing()) {
            passwordDialog.dismiss();
        }

        passwordDialog = new PasswordInputDialog(activityRef.get(), new PasswordInputDialog.PasswordInputListener() {
            @Override
            public void onPasswordEntered(String password) {
                presenter.verifyPassword(password);
            }

            @Override
            public void onForgotPassword() {
                showResetPwdDialog();
            }
        });
        passwordDialog.show();
    }

    private void showAccountPop() {
        if (activityRef == null || activityRef.get() == null || this.anchorView == null || accounts == null || accounts.size() == 0) {
            return;
        }
        dismissAccountPop();
        ensureAccountPop();
        // Only the first account in the list is offered; the guard above shows nothing when the
        // list is null or empty.
        accountPop.setState(PayoneerAccountPop.AccountState.account, accounts.get(0));
        accountPop.showAtBottom(anchorView);
        StatisticsReporter.insertNormalPage("cash_out_page", "show_payoneer_account_pop");
    }

    private void showSetPasswordDialog() {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }

        if (null != setPasswordDialog && setPasswordDialog.isShowing())
           setPasswordDialog.dismiss();

        setPasswordDialog = AppUtils.showDialogFull(activityRef.get(), null, AppUtils.getStringRes(R.string.kk_set_exchange_password_tip),
                AppUtils.getStringRes(R.string.kk_exchange_password_setup_now), (dialog, which) -> {
                    dialog.dismiss();//去设置支付密码
                    openSetPasswordPage();
                }, AppUtils.getStringRes(R.string.kk_exchange_password_cancel), (dialog, which) -> dialog.dismiss(),false);
    }

    public void showResetPwdDialog(){
        if (activityRef == null || activityRef.get() == null) {
            return;
        }

        if (null != resetPwdDialog && resetPwdDialog.isShowing())
            resetPwdDialog.dismiss();

        resetPwdDialog = AppUtils.showDialogFull(activityRef.get(), null, AppUtils.getStringRes(R.string.kk_reset_pwd_tip_dialog),
                AppUtils.getStringRes(R.string.kk_ok), (dialog, which) -> {
                    dialog.dismiss();
                    AppUtils.openFacebookPage(activityRef.get());
                }, AppUtils.getStringRes(R.string.kk_cancel), (dialog, which) -> dialog.dismiss(),true);
    }

    private void dismissAccountPop() {
        ObjectUtils.ifNotEmpty(accountPop, p -> {
            if(p.isShowing()) {
                p.dismiss();
            }
        });
    }

    public void startWithdraw(String currency, long diamonds) {
        this.withDrawMoney = currency;
        this.diamonds = diamonds;

        // checkAccount=true makes onPasswordStatus check binding and the diamond balance before
        // asking for the password.
        requestPasswordVerify(true, password -> {
            // The first withdrawal loads the list and shows the popup from onAccountsLoaded; later
            // ones reuse the cached list.
            if(accounts == null) {
                pendingAction = () -> showAccountPop();
                presenter.fetchAccountList();
            } else {
                showAccountPop();
            }
        });
    }

    @Override
    public void onAccountsLoaded(WithDrawAccountList accounts) {
       // The response's list is kept as is, and release() later clears this same list.
       this.accounts = accounts.accounts;

       if(this.pendingAction != null) {
           this.pendingAction.run();
           this.pendingAction = null;
       }
    }

    public void requestPasswordVerify(boolean checkAccount, ValueCallback<String> callback) {
        this.passwordCallback = callback;
        presenter.fetchAccountStatus(checkAccount);
    }

    @Override
    public void onPasswordStatus(PasswordAndAccountStatus status, boolean checkAccount) {
        if(status == null) {
            return;
        }
        // With checkAccount, the (ifSetPassword, ifBindAccount) pair picks the next step: (0 or 1,
        // 0) gives the bind prompt, (0, 1) the set-password prompt, and (1, 1) a balance check and
        // then the password dialog. Any other pair does nothing. Example: Kbi 50 with diamonds 100
        // shows the not-enough toast and stops.
        if(checkAccount) {
            if((status.ifSetPassword == 0 || status.ifSetPassword == 1) && status.ifBindAccount == 0) {//没绑定pay账户
                showNoAccountPop();
            } else if(status.ifSetPassword == 0 && status.ifBindAccount == 1) {
                showSetPasswordDialog();
            } else if(status.ifSetPassword == 1 && status.ifBindAccount == 1) {
                if(CommonSetting.getInstance().getUserInfoBean().getKbi() < diamonds) {
                    AppUtils.showShortToastById(R.string.kk_actor_not_enough_money);
                    return;
                }

                showPasswordDialog();
            }
        } else {
            // Without checkAccount only the password matters; when none is set, the parked
            // callback is dropped before the set-password prompt appears.
            if(status.ifSetPassword == 1) {
                showPasswordDialog();
            } else {
                this.passwordCallback = null;
                showSetPasswordDialog();
            }
        }
    }

    @Override
    public void onPasswordVerified(VerifyExchangePwdResult pwdResult, String password) {
        // State 0 accepts the password, and states 1 and 2 show two different error strings. State
        // 3 shows a time-limit message built from remainTime in seconds; for example, 90 becomes
        // 90000 ms for formatDurationShort. Any other value changes nothing and the dialog stays
        // open.
        int result = pwdResult.state;
        if(result == 0) {
            ObjectUtils.ifNotEmpty(passwordDialog, p -> {
                p.handleVerifyResult(true, null);
            });

            this.withDrawPassword = password;
            // Cleared after one run, so a second successful verification does not trigger it
            // again.
            if(this.passwordCallback != null) {
                this.passwordCallback.accept(password);
                this.passwordCallback = null;
            }
        } else if(result == 1) {
            ObjectUtils.ifNotEmpty(passwordDialog, p -> {
                p.handleVerifyResult(false, AppUtils.getStringRes(R.string.kk_error_5102021802));
            });
        } else if(result == 2) {
            ObjectUtils.ifNotEmpty(passwordDialog, p -> {
                p.handleVerifyResult(false, AppUtils.getStringRes(R.string.kk_error_5102021804));
            });
        } else if(result == 3) {
            ObjectUtils.ifNotEmpty(passwordDialog, p -> {
                p.handleVerifyResult(false, AppUtils.getStringFormatted(R.string.kk_exchange_pwd_limit_time_tip, new Object[]{AppUtils.formatDurationShort(pwdResult.remainTime * 1000L)}));
            });
        }
    }

    @Override
    public void onRegisterInfo(RegisterPayoneerInfo info) {
        if(info == null) {
            return;
        }
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        // The popup closes before the registration page opens with request code 20, whose OK
        // result reloads the account list.
        dismissAccountPop();

        Intent intent = new Intent(activityRef.get(), PayoneerRegisterAndLoginActivity.class);
        intent.putExtra("PayWebviewActivity.title", AppUtils.getStringRes(R.string.kk_payoneer_title));
        intent.putExtra("PayWebviewActivity.url", info.link);
        intent.putExtra("PayWebviewActivity.payoneer_success_url", info.redirectUrl);
        activityRef.get().startActivityForResult(intent, 20);
    }

    private void openConfirmOrder(WithDrawAccountInfo accountInfo) {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }

        // Both a verified password and an account are required.
        if (TextUtils.isEmpty(this.withDrawPassword) || accountInfo == null) {
            return;
        }

        Intent intent = new Intent(activityRef.get(), PayoneerConfirmOrderActivity.class);
        intent.putExtra("with_draw_pwd", this.withDrawPassword);
        intent.putExtra("with_draw_account_info", accountInfo);
        intent.putExtra("with_draw_money", this.withDrawMoney);
        intent.putExtra("diamonds_kbi", diamonds);
        activityRef.get().startActivityForResult(intent, 21);
    }

    /**
     * Receives taps from the account popup: binding fetches the registration link, and selecting
     * an approved account closes the popup and opens the confirm page.
     */
    private PayoneerAccountPop.AccountPopListener accountPopListener = new PayoneerAccountPop.AccountPopListener() {
        @Override
        public void onBindAccount() {
            presenter.fetchRegisterInfo();

            StatisticsReporter.insertNormalPage("payoneer_account_pop_page", "bind_payoneer_account_click");
        }

        @Override
        public void onAccountSelected(WithDrawAccountInfo info) {
            if(accountPop != null && accountPop.isShowing()) {
                accountPop.dismiss();
            }
            openConfirmOrder(info);

            StatisticsReporter.insertNormalPage("payoneer_account_pop_page", "payoneer_account_select");
        }
    };

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from registration is handled. The reload sets no pending action
        // of its own, so it only updates accounts unless an earlier action is still waiting.
        if (resultCode == Activity.RESULT_OK && requestCode == 20) {
            //注册登录后刷新列表
            presenter.fetchAccountList();
        }
    }

    /**
     * Closes every popup and dialog and runs the password dialog's reset() again after dismissing
     * it. It then drops the parked callbacks and cached withdrawal data and detaches from the
     * presenter.
     */
    public void release() {

        dismissAccountPop();
        ObjectUtils.ifNotEmpty(setPasswordDialog, d -> {
            if(d.isShowing()) {
                d.dismiss();
            }
        });
        ObjectUtils.ifNotEmpty(resetPwdDialog, d -> {
            if(d.isShowing()) {
                d.dismiss();
            }
        });
        ObjectUtils.ifNotEmpty(passwordDialog, p -> {
            if(p.isShowing()) {
                p.dismiss();
            }
            p.reset();
        });
        withDrawMoney = "";
        diamonds = 0;
        passwordCallback = null;
        pendingAction = null;
        if (null != accounts)
            accounts.clear();
        presenter.detachView();
    }
}
