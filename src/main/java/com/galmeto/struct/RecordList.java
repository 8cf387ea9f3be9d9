package com.galmeto.struct;

/**
 * One top-up record: the coins bought and the extra coins given, when, how it was paid, and
 * whether it was for (type 1) or by (type 2) another user, named by relationName.
 */
public class RecordList {
    public long miMoney;
    public long extraMiMoney;
    public long rechargeTime;
    public String modeDesc;
    public int type;
    public String relationName;
}
