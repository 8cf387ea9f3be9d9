/*
 * One medal with its icon, text, earned and worn flags, expiry, progress and rank; GET and WEAR
 * are both 1 and UN_WEAR is 0.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

@Keep
public class CustomMedalList {
    public static final int GET = 1;
    public static final int WEAR = 1;
    public static final int UN_WEAR = 0;

    public int medalId;
    public String icon;
    public String name;
    public String desc;
    public int isGet;
    public int isWear;
    public long expire;
    public long getRank;
    public int currentValue;
    public int totalValue;
    public long getTime;

    /**
     * Arguments are positional and do not follow field order: getTime comes before getRank at the
     * end, so swapping these two longs still compiles.
     */
    public CustomMedalList(int medalId, String icon, String name, String desc, int isGet, int isWear, long expire,
                           int currentValue, int totalValue, long getTime, long getRank) {
        this.medalId = medalId;
        this.icon = icon;
        this.name = name;
        this.desc = desc;
        this.isGet = isGet;
        this.isWear = isWear;
        this.expire = expire;
        this.currentValue = currentValue;
        this.totalValue = totalValue;
        this.getTime = getTime;
        this.getRank = getRank;
    }
}
