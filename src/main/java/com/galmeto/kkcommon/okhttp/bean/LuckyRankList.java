/*
 * Wraps the rank list, a separate selfInfo entry and a portraitPrefix string.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class LuckyRankList extends BaseResponse {
    public List<LuckyRankInfo> rankInfo;
    public LuckyRankInfo selfInfo;
    public String portraitPrefix;
}
