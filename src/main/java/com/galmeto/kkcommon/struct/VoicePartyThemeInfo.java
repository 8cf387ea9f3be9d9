package com.galmeto.kkcommon.struct;

import java.util.List;

public class VoicePartyThemeInfo {
    public long endTime;
    public int id;
    public boolean isDownloading;
    public int isEnable;
    public int isMotion;
    public String largePicture;
    public List<VoicePartyThemePriceInfo> priceList;
    public String resourceUrl;
    public String smallPicture;
    public String title;

    /** A copy of this theme (the price list is shared). */
    @Override
    public VoicePartyThemeInfo clone() {
        VoicePartyThemeInfo copy = new VoicePartyThemeInfo();
        copy.endTime = endTime;
        copy.id = id;
        copy.isDownloading = isDownloading;
        copy.isEnable = isEnable;
        copy.isMotion = isMotion;
        copy.largePicture = largePicture;
        copy.priceList = priceList;
        copy.resourceUrl = resourceUrl;
        copy.smallPicture = smallPicture;
        copy.title = title;
        return copy;
    }
}
