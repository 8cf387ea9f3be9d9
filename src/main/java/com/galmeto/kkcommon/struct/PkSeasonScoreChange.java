package com.galmeto.kkcommon.struct;

public class PkSeasonScoreChange {
    public long actorId;
    public int actorLastScore;
    public int actorRank;
    public String actorRankName;
    public int actorScore;
    public int actorScoreOffset;
    public int rivalLastScore;
    public int rivalRank;
    public String rivalRankName;
    public int rivalScore;
    public int rivalScoreOffset;
}
