/*
 * A worn medal with the same fields as CustomMedalList minus the isGet and isWear flags, and with
 * only the default constructor.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

@Keep
public class CustomWearMedalList {
    public int medalId;
    public String icon;
    public String name;
    public String desc;
    public long expire;
    public long getRank;
    public int currentValue;
    public int totalValue;
    public long getTime;
}
