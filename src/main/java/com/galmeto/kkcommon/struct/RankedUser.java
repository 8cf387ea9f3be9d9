package com.galmeto.kkcommon.struct;

public class RankedUser {
    public String avatar;
    public int index;
    public String name;
    public int rank;
    public int score;
    public int state;
    public int status;
    public long userId;
    public int vipLevel;
}
