/*
 * Holds a long count and an icon string for a lucky gift.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

@Keep
public class TopLuckyGiftInfo {
    public long count;
    public String icon;
}
