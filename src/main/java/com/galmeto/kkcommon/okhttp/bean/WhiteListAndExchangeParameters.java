/*
 * Response bean with a whitelist flag, an exchange ratio, a handling fee, minimum and maximum
 * values, and a remaining daily count.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

/**
 * 白名单 获取积分兑换金币的最大值最小值
 */
@Keep
public class WhiteListAndExchangeParameters extends BaseResponse {
    public int ifWhiteList;
    public float exchangeRatio;
    public float handlingFee;
    public int minValue;
    public int maxValue;
    //白名单用户当天累计提现剩余次数
    public int remainCount;
}
