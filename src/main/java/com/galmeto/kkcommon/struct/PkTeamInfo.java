package com.galmeto.kkcommon.struct;

import java.util.ArrayList;

public class PkTeamInfo {
    public ArrayList<ItemInfo> fans;
    public int giftId;
    public String nickname;
    public String portrait;
    public long prizeId;
    public int rankLevel;
    public long score;
    public long userId;
    public int value;
    public int winStreak;
    public int actorLevel;
}
