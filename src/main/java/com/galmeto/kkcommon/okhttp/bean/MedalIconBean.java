/*
 * Holds five medal icon strings: large and small phone variants, their dark counterparts, and a
 * web one.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

@Keep
public class MedalIconBean {
    public String phone_large;
    public String phone_small;
    public String dark_phone_small;
    public String dark_phone_large;
    public String web;
}
