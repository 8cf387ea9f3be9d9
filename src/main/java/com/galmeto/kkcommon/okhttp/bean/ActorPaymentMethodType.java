/*
 * Response carrying one status flag that says whether a verification code is required.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

@Keep
public class ActorPaymentMethodType extends BaseResponse {
    public int status;  // 是否需要审核 0 不需要审核，1 需要验证码验证
}
