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
}
