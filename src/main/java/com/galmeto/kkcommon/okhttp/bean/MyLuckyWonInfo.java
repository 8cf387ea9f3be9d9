/*
 * Groups a list of TopLuckyGiftInfo entries under one time value.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class MyLuckyWonInfo {
    public long time;
    public List<TopLuckyGiftInfo> giftInfo;
}
