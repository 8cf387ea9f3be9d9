/*
 * Holds a versioned key/value config response whose value is a list of integers; HOT_CITY_KEY
 * holds this config's key string.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 充值热门城市接口对应bean
 */
@Keep
public class HotCityBean extends BaseResponse {
    public static final String HOT_CITY_KEY = "rechargeHotCity";

    public long version;
    public String key;
    public String describe;
    public List<Integer> value;
}
