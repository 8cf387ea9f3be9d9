/*
 * One medal group red point value, with named constants NONE -1, ALL 0, HONOR 1 and EVENT 2.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

@Keep
public class BadgeRedPoint {
    public static final int NONE = -1;
    public static final int ALL = 0;
    public static final int HONOR = 1;
    public static final int EVENT = 2;

    public int medalGroupRedPoint;
}
