package com.galmeto.kkcommon.struct;

public class WinningContribution {
    public long contributionWinNum;
    public String nickname;
    public String portrait;
    public long userId;
}
