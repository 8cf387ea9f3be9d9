package com.galmeto.kkcommon.room.gift;

import androidx.annotation.Keep;

/**
 * One entry of the cached gift list, under the keys that GiftListParser.parseGifts reads. Entries
 * are equal when their gift ids are, so a newer entry replaces the cached one of the same gift.
 */
@Keep
public class AllGiftInfo {
    private int giftId;
    private int sendPrice;
    private String giftName;
    private String unit;
    private int catalogId;
    private String catalogName;
    private int belong;
    private int luxury;
    private int icon;
    private int officialtop;
    private int invideo;
    private int screenType;
    private int hasMusic;
    private int svgShowType;
    private long version;
    private int appId;
    private int valid;
    private String notice;
    private int giftDetailType;
    private String detail;
    private double actorDivideRate;
    private int[] multiLevel;

    public int getGiftId() { return giftId; }

    @Override
    public boolean equals(Object o) {
        return o instanceof AllGiftInfo && ((AllGiftInfo) o).giftId == giftId;
    }

    @Override
    public int hashCode() {
        return giftId;
    }
}
