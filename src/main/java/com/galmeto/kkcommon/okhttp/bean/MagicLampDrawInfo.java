/*
 * One user's draw: identity fields and a total worth, plus two lists of MagicLampRewardGiftInfo,
 * rewardList and recordList, which share the same element type.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class MagicLampDrawInfo {
    public long userId;
    public String nickname;
    public String portrait;
    public String portraitPrefix;
    public int gender;
    public int level;
    public long totalWorth;
    public List<MagicLampRewardGiftInfo> rewardList;
    public List<MagicLampRewardGiftInfo> recordList;
}
