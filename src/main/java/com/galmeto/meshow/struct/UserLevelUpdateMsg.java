/*
 * Level-up message with the new level, a picture address and a dtime value.
 */
package com.galmeto.meshow.struct;

import androidx.annotation.Keep;

@Keep
public class UserLevelUpdateMsg {
    public int upgradeLevel;//等级
    public String picture;//图片地址
    public long dtime;
}
