package com.galmeto.meshow.struct;

import java.util.ArrayList;
import java.util.List;

/**
 * A room guard as the guard replies fill it (GuardParser, UserGuardListParser, GuardInfoParser):
 * gender holds guardId, nickname guardName, level guardLevel, badge the guard icon, userId the
 * guard's expiry time, signature the year icon, rank the gold guard level, portrait the gold
 * guard icon and positions the prices; the values a screen never shows go to the setUnused*
 * setters.
 */
public class UserInfoBean {
    private long userId;
    private int level;
    private int gender;
    private String nickname;
    private String portrait;
    private String signature;
    private int rank;
    private String country;
    private String badge;
    private List<PositionInfo> positions=new ArrayList<>();


    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getGender() {
        return gender;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public List<PositionInfo> getPositions() {
        return positions;
    }

    public void setPositions(List<PositionInfo> positions) {
        this.positions = positions;
    }

    public void setUnusedLong(long noLongPart) {
    }

    public void setUnusedString(String noMoreStringPart) {
    }

    public void setUnusedInt(int notIntPart) {
    }

    public void setUnusedText(String stringPart) {
    }

    public void setUnusedNote(String noMoreStringPart) {
    }

    public void setUnusedLabel(String value) {
    }
}
