package com.galmeto.kkcommon.struct;

public class UserRankMatchInfo {
    public int gameDan;
    public long integral;
    public String nickname;
    public String pathPrefix;
    public String portrait;
    public int ranking;
    public int time;
    public long userId;
}
