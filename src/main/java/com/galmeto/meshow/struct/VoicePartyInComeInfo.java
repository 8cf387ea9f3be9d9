/*
 * One ranked income entry: user id, level, gender, score, rank, nickname and portrait.
 */
package com.galmeto.meshow.struct;

import androidx.annotation.Keep;

@Keep
public class VoicePartyInComeInfo {

    public long userId;

    public int level;
    public int gender;
    public int score;
    public int rank;

    public String nickname;
    public String portrait;
}
