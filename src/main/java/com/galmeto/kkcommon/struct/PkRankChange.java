package com.galmeto.kkcommon.struct;

public class PkRankChange {
    public int firstRank;
    public int firstScoreChange;
    public long firstUserId;
    public int secondRank;
    public int secondScoreChange;
    public long secondUserId;
}
