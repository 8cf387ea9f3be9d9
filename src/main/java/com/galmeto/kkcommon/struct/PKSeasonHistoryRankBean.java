/*
 * One ranked user within a past season, with rank, display data, userId and goldPool.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

@Keep
public class PKSeasonHistoryRankBean {

    public int rank;
    public String rankEn;
    public String portrait;
    public String nickname;
    public long userId;
    public long goldPool;
    public int gender;
}
