/*
 * One win record: reward name, color, count, icon and worth, plus the user's identity and portrait
 * fields.
 */
package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

@Keep
public class LuckyWinInfo {
    public String name;
    public String color;
    public int count;
    public String rewardIcon;
    public long rewardWorth;
    public String nickname;
    public long userId;
    public int level;
    public int gender;
    public String portrait;
}
