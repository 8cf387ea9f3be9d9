package com.galmeto.kkcommon.struct;

public class RichInfo {
    public int consumeShowMoneyNum;
    public String nickname;
    public String portrait;
    public int ranking;
    public long userId;
}
