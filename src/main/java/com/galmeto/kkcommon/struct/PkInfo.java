package com.galmeto.kkcommon.struct;

public class PkInfo {
    public long actionTime;
    public long bonus;
    public int currentStage;
    public long musicId;
    public String pathPrefix;
    public long pkId;
    public int pkType;
    public int punishmentTime;
    public int readyStageDuration;
    public int remainTime;
    public int resultTime;
    public long roundId;
    public PkTeamInfo teamA;
    public PkTeamInfo teamB;
    public PkTeamInfo teamC;
    public int totalTime;
    public int winTitleType;
}
