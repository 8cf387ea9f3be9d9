/*
 * Wraps a list of MagicLampDrawInfo records with a portraitPrefix string.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class MagicLampGameEndInfo {
    public List<MagicLampDrawInfo> recordList;
    public String portraitPrefix;
}
