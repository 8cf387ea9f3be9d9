/*
 * Carries one user's draw result: identity fields, portrait plus portraitPrefix, the list of
 * rewards and a totalWorth.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class LuckyDrawnInfo extends BaseResponse {
    public String nickname;
    public long userId;
    public String portrait;
    public String portraitPrefix;
    public int gender;
    public int level;
    public List<LuckyWinInfo> rewardList;
    public long totalWorth;
}
