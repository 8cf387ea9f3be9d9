package com.galmeto.kkcommon.struct;

public class PackageGift {
    public int count;
    public int giftCount;
    public String giftIcon;
    public String giftUnit;
    public String iconUrl;
    public String unit;
}
