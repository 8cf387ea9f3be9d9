package com.galmeto.kkcommon.room.gift;

import androidx.annotation.Keep;

import java.util.ArrayList;

/**
 * The gift list response as Gson reads it, and the form in which GiftListParser caches it
 * (gift.txt): version, resource URL block, corner icon list, gifts and the popular gift ids.
 */
@Keep
public class AllGiftAboutInfo {
    private int giftVersion;
    private String giftListResourceURL;
    private String iconUrl;
    private ArrayList<AllGiftInfo> giftList;
    private ArrayList<Long> popularGiftIds;

    public int getGiftVersion() { return giftVersion; }
    public void setGiftVersion(int giftVersion) { this.giftVersion = giftVersion; }
    public String getGiftListResourceURL() { return giftListResourceURL; }
    public void setGiftListResourceURL(String url) { this.giftListResourceURL = url; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public ArrayList<AllGiftInfo> getGiftList() { return giftList; }
    public void setGiftList(ArrayList<AllGiftInfo> giftList) { this.giftList = giftList; }
    public ArrayList<Long> getPopularGiftIds() { return popularGiftIds; }
}
