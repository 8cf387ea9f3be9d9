package com.galmeto.kkcommon.struct;

public class RedPacketConfig {
    public long amount;
    public java.util.List<Integer> amountList;
    public long maxCoffers;
    public int maxCount;
    public long maxMoney;
    public int minCount;
    public int minRichLevel;
    public long speaklouderAmount;
    public long timelag;
    public long validTime;
}
