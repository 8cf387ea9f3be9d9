/*
 * One reward line: the user's identity, reward name, icon, worth, count and an int type.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

@Keep
public class MagicLampRewardGiftInfo  {
    public long userId;
    public String nickname;
    public String portrait;
    public int gender;
    public int level;
    public String name;
    public String rewardIcon;
    public long rewardWorth;
    public int count;
    public int type;
}
