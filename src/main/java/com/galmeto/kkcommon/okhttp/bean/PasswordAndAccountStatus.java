/*
 * Reports, as int flags, whether a password is set and whether a third-party account is bound.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

/**
 * @Description: 设置密码和第三方账号绑定信息
 */
@Keep
public class PasswordAndAccountStatus extends BaseResponse {
    public int ifSetPassword;
    public int ifBindAccount;
}
