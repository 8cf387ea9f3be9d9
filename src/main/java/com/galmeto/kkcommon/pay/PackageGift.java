package com.galmeto.kkcommon.pay;

/** A gift that comes with a top-up package. */
public class PackageGift implements java.io.Serializable {
    public int giftCount;
    public String giftIcon;
    public String giftUnit;
}
