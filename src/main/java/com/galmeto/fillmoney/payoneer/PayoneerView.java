/*
 * Callbacks through which PayoneerPresenter delivers server responses; each method matches one
 * presenter request and receives that request's parsed result.
 */
package com.galmeto.fillmoney.payoneer;

import com.galmeto.kkcommon.okhttp.bean.PasswordAndAccountStatus;
import com.galmeto.kkcommon.okhttp.bean.RegisterPayoneerInfo;
import com.galmeto.kkcommon.okhttp.bean.VerifyExchangePwdResult;
import com.galmeto.kkcommon.okhttp.bean.WithDrawAccountList;
import com.galmeto.kkcommon.ui.MvpView;

public interface PayoneerView extends MvpView {
    void onPasswordStatus(PasswordAndAccountStatus status, boolean checkAccount);

    void onRegisterInfo(RegisterPayoneerInfo info);

    /**
     * psw is the password that was sent for verification.
     */
    void onPasswordVerified(VerifyExchangePwdResult verifyResult, String psw);

    void onAccountsLoaded(WithDrawAccountList accounts);
}
