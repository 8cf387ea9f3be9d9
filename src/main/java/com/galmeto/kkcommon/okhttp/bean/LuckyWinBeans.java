/*
 * Carries a user id and a total worth value from a response.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

@Keep
public class LuckyWinBeans extends BaseResponse {
    public long userId;
    public long totalWorth;
}
