/*
 * Wraps a list of LuckyWinInfo records together with a portraitPrefix string.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class LuckyWinInfoList extends BaseResponse {
    public List<LuckyWinInfo> winInfoList;
    public String portraitPrefix;
}
