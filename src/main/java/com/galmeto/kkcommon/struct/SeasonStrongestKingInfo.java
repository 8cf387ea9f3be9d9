package com.galmeto.kkcommon.struct;

public class SeasonStrongestKingInfo {
    public String nickname;
    public String portrait;
    public int ranking;
    public long showMoneyCount;
    public long userId;
}
