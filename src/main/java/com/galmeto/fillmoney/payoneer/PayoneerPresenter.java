/*
 * Sends the four Payoneer withdrawal requests through ApiManager and forwards each successful
 * response to the attached PayoneerView. Success callbacks go through
 * ObjectUtils.ifNotEmpty(getView(), ...), so a response that arrives with no view attached is
 * dropped. Failures never reach the view; they appear as a short toast of the server message.
 */
package com.galmeto.fillmoney.payoneer;

import com.galmeto.kkcommon.okhttp.ApiCallback;
import com.galmeto.kkcommon.okhttp.ApiManager;
import com.galmeto.kkcommon.okhttp.bean.PasswordAndAccountStatus;
import com.galmeto.kkcommon.okhttp.bean.RegisterPayoneerInfo;
import com.galmeto.kkcommon.okhttp.bean.VerifyExchangePwdResult;
import com.galmeto.kkcommon.okhttp.bean.WithDrawAccountList;
import com.galmeto.kkcommon.ui.BasePresenter;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.ObjectUtils;

public class PayoneerPresenter extends BasePresenter<PayoneerView> {

    /**
     * checkAccount is not sent with the request; the callback carries it through so
     * onPasswordStatus knows which branch of the flow asked.
     */
    public void fetchAccountStatus(boolean checkAccount) {
        ApiManager.getInstance().getPasswordAndAccountStatus(new ApiCallback<PasswordAndAccountStatus>() {
            @Override
            public void onSuccess(PasswordAndAccountStatus status) {
                ObjectUtils.ifNotEmpty(getView(), view -> view.onPasswordStatus(status, checkAccount));
            }

            // On failure the pending password callback stays set.
            @Override
            public void onError(long code, String message) {
                // The toast is shown only while a view is attached.
                ObjectUtils.ifNotEmpty(getView(), view -> AppUtils.showShortToast(message));
            }
        });
    }

    public void fetchRegisterInfo() {
        // Unlike the other error handlers, this one shows its toast without checking for an
        // attached view.
        ApiManager.getInstance().getRegisterLink(new ApiCallback<RegisterPayoneerInfo>() {
            @Override
            public void onSuccess(RegisterPayoneerInfo info) {
                ObjectUtils.ifNotEmpty(PayoneerPresenter.this.getView(), view -> view.onRegisterInfo(info));
            }

            @Override
            public void onError(long code, String message) {
                // Every request shows its error to the user.
                AppUtils.showShortToast(message);
            }
        });
    }

    public void fetchAccountList() {
        ApiManager.getInstance().getWithDrawAccountList(new ApiCallback<WithDrawAccountList>() {
            @Override
            public void onSuccess(WithDrawAccountList accountList) {
                ObjectUtils.ifNotEmpty(getView(), view -> view.onAccountsLoaded(accountList));
            }

            @Override
            public void onError(long code, String message) {
                ObjectUtils.ifNotEmpty(getView(), view -> AppUtils.showShortToast(message));
            }
        });
    }

    /**
     * The callback captures the password and hands it back with the result, so the view can keep
     * the exact value that passed verification.
     */
    public void verifyPassword(String password) {
        ApiManager.getInstance().verifyExchangePassword(password, new ApiCallback<VerifyExchangePwdResult>() {
            @Override
            public void onSuccess(VerifyExchangePwdResult result) {
                ObjectUtils.ifNotEmpty(getView(), view -> view.onPasswordVerified(result, password));
            }

            // On failure the password dialog stays open.
            @Override
            public void onError(long code, String message) {
                ObjectUtils.ifNotEmpty(getView(), view -> AppUtils.showShortToast(message));
            }
        });
    }
}
