/*
 * Holds a message tag, an end time, a remaining time and a rank.
 */
package com.galmeto.meshow.struct;

import androidx.annotation.Keep;

@Keep
public class SuperHotGift {

    public long MsgTag;
    public long endTime;
    public long remainTime;

    // 用户的排名
    public int rank;
}
