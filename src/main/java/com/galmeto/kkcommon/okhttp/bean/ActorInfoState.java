/*
 * Response with the review state of an actor's info and the review result text; the STATUS
 * constants name the four state values.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

@Keep
public class ActorInfoState extends BaseResponse {
    public static final int STATUS_NONE = 0;
    public static final int STATUS_ING = 1;
    public static final int STATUS_PASS = 2;
    public static final int STATUS_FAIL = 3;

    public int state;//0未填写，1审核中，2通过，3否决
    public String result;//审核结果文案
    public int isForce;
}
