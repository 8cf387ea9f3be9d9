package com.galmeto.kkcommon.struct;

public class VoicePartyThemePriceInfo {
    public int num;
    public long price;
    public int priceId;
    public int type;
}
