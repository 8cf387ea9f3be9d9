/*
 * Response with a single status that says whether the actor's payment details were modified.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

@Keep
public class ActorPaymentModifyNotice extends BaseResponse {
    public static final int STATUS_CHANGE = 1;
    public int status; //为1时候修改过
}
