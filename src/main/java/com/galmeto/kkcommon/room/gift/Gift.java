package com.galmeto.kkcommon.room.gift;

import androidx.annotation.Keep;

import java.util.Arrays;

/**
 * One gift of the catalogue as the gift list (GiftListParser) describes it. Two gifts are equal
 * when their ids are; the resource URLs are built from GiftManager's prefixes and suffixes.
 */
@Keep
public class Gift {

    private int id;
    private long version;
    private String name;
    private int categoryId;
    private String categoryName;
    private int categoryType;
    private String unit;
    private int price;
    private int luxury;
    private int valid;
    private String notice;
    private int belong;
    private int icon;
    private int officialtop;
    private int appId;
    private String message;
    private int isForbidden;
    private int[] multiLevel;
    private int richLevel;
    private String versionKey;
    private boolean inVideo;
    private int hasMusic;
    private int screenType;
    private boolean light;
    private int goldCoinFlag;
    public int svgShowType;
    private int giftDetailType;
    private String detail;
    private double actorDivideRate;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public long getVersion() { return version; }
    public void setVersion(long version) { this.version = version; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getCategoryId() { return categoryId; }
    public void setCategoryId(int categoryId) { this.categoryId = categoryId; }
    public String getCategoryName() { return categoryName; }
    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
    public int getCategoryType() { return categoryType; }
    public void setCategoryType(int categoryType) { this.categoryType = categoryType; }
    public String getUnit() { return unit; }
    public void setUnit(String unit) { this.unit = unit; }
    public int getPrice() { return price; }
    public void setPrice(int price) { this.price = price; }
    public int getLuxury() { return luxury; }
    public void setLuxury(int luxury) { this.luxury = luxury; }
    public int getValid() { return valid; }
    public void setValid(int valid) { this.valid = valid; }
    public String getNotice() { return notice; }
    public void setNotice(String notice) { this.notice = notice; }
    public int getBelong() { return belong; }
    public void setBelong(int belong) { this.belong = belong; }
    public int getIcon() { return icon; }
    public void setIcon(int icon) { this.icon = icon; }
    public int getOfficialtop() { return officialtop; }
    public void setOfficialtop(int officialtop) { this.officialtop = officialtop; }
    public int getAppId() { return appId; }
    public void setAppId(int appId) { this.appId = appId; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public int getIsForbidden() { return isForbidden; }
    public void setIsForbidden(int isForbidden) { this.isForbidden = isForbidden; }
    public int[] getMultiLevel() { return multiLevel; }
    public void setMultiLevel(int[] multiLevel) { this.multiLevel = multiLevel; }
    public int getRichLevel() { return richLevel; }
    public void setRichLevel(int richLevel) { this.richLevel = richLevel; }
    public String getVersionKey() { return versionKey; }
    public void setVersionKey(String versionKey) { this.versionKey = versionKey; }
    public boolean isInVideo() { return inVideo; }
    public void setInVideo(boolean inVideo) { this.inVideo = inVideo; }
    public int getHasMusic() { return hasMusic; }
    public void setHasMusic(int hasMusic) { this.hasMusic = hasMusic; }
    public int getScreenType() { return screenType; }
    public void setScreenType(int screenType) { this.screenType = screenType; }
    public boolean isLight() { return light; }
    public void setLight(boolean light) { this.light = light; }
    public int getGoldCoinFlag() { return goldCoinFlag; }
    public void setGoldCoinFlag(int goldCoinFlag) { this.goldCoinFlag = goldCoinFlag; }
    public int getSvgShowType() { return svgShowType; }
    public void setSvgShowType(int svgShowType) { this.svgShowType = svgShowType; }
    public int getGiftDetailType() { return giftDetailType; }
    public void setGiftDetailType(int giftDetailType) { this.giftDetailType = giftDetailType; }
    public String getDetail() { return detail; }
    public void setDetail(String detail) { this.detail = detail; }
    public double getActorDivideRate() { return actorDivideRate; }
    public void setActorDivideRate(double actorDivideRate) { this.actorDivideRate = actorDivideRate; }

    /** The file name of the gift's APNG (mount gifts, luxury 6): id and version, so a new version gets a new file. */
    public String getAPNGName() {
        return id + "_" + version + ".png";
    }

    public String getApngUrl() {
        GiftManager m = GiftManager.getInstance();
        return m.getAndroidApngPreUrl() + id + m.getAndroidApngSufUrl();
    }

    public String getSvgUrl() {
        GiftManager m = GiftManager.getInstance();
        return m.getAndroidSvgaPreUrl() + id + m.getAndroidSvgaSufUrl();
    }

    /** Takes over the catalogue fields of another copy of the same gift. */
    public void merge(Gift gift) {
        if (gift == null) {
            return;
        }
        version = gift.version;
        name = gift.name;
        categoryId = gift.categoryId;
        categoryName = gift.categoryName;
        categoryType = gift.categoryType;
        unit = gift.unit;
        price = gift.price;
        luxury = gift.luxury;
        valid = gift.valid;
        notice = gift.notice;
        belong = gift.belong;
        icon = gift.icon;
        officialtop = gift.officialtop;
        appId = gift.appId;
        message = gift.message;
        isForbidden = gift.isForbidden;
        multiLevel = gift.multiLevel;
        richLevel = gift.richLevel;
        versionKey = gift.versionKey;
        inVideo = gift.inVideo;
        hasMusic = gift.hasMusic;
        screenType = gift.screenType;
        goldCoinFlag = gift.goldCoinFlag;
        svgShowType = gift.svgShowType;
        giftDetailType = gift.giftDetailType;
        detail = gift.detail;
        actorDivideRate = gift.actorDivideRate;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Gift && ((Gift) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return "Gift{id=" + id + ", name=" + name + ", price=" + price + ", category=" + categoryId
                + ", multiLevel=" + Arrays.toString(multiLevel) + "}";
    }
}
