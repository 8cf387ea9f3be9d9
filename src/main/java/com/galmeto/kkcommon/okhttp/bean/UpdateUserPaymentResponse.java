/*
 * Response bean adding a single notice string to the base response.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

@Keep
public class UpdateUserPaymentResponse extends BaseResponse {
    public String notice;
}
