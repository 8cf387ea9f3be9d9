/*
 * Holds a single int isRecharged field.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

@Keep
public class WhetherRechargeBean {
    public int isRecharged;
}
