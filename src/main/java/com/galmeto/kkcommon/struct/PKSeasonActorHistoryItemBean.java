/*
 * One season's PK record for an actor: season id and name, rank, match and win counts, win rate,
 * best streak, integral and start and end times. isOngoing and winningRate are plain ints with no
 * conversion here.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

@Keep
public class PKSeasonActorHistoryItemBean {

    public long seasonId;
    public String seasonName;
    public String portrait;
    public String nickname;

    public int gender;
    public int isOngoing;
    public int rank;
    public String rankEn;
    public int ladderMatchTime;
    public int winningTime;
    public int winningRate;
    public int maxWinningStreak;
    public long integral;
    public long startTime;
    public long endTime;
}
