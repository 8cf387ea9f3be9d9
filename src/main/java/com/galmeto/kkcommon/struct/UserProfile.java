/*
 * Extends RoomMember with room-seat state: level, online and join data, role, guard, ban and VIP
 * flags, display values and texts, and decoration and portrait URLs. equals and hashCode add six
 * of these fields to the parent's and require the exact class. The is methods derive simple flags
 * from these fields, and reset empties a seat so the same object can be reused. isSelf compares
 * against the current user id held by CommonSetting.
 */
package com.galmeto.kkcommon.struct;

import com.galmeto.kkcommon.CommonSetting;

public class UserProfile extends RoomMember {
    public int level;
    public boolean online2;
    public int daysSinceJoin = 0;
    public int fansCount2;
    public int roomRole;
    public int guardFlag;
    public int banStatus;
    public int vipFlag;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Requires an exact class match, so a subclass never equals a UserProfile; the parent's
        // equality must also hold.
        if (obj == null || UserProfile.class != obj.getClass()) return false;
        if (!super.equals(obj)) return false;

        UserProfile that = (UserProfile) obj;

        // guardFlag, vipFlag and the fields declared after reset don't take part, so profiles that
        // differ only there are equal.
        if (level != that.level) return false;
        if (online2 != that.online2) return false;
        if (daysSinceJoin != that.daysSinceJoin) return false;
        if (fansCount2 != that.fansCount2) return false;
        if (roomRole != that.roomRole) return false;
        if (banStatus != that.banStatus) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Mixes the same six fields that equals compares into the parent's hash, so equal profiles
        // hash alike.
        int result = super.hashCode();
        result = 31 * result + level;
        result = 31 * result + (online2 ? 1 : 0);
        result = 31 * result + daysSinceJoin;
        result = 31 * result + fansCount2;
        result = 31 * result + roomRole;
        result = 31 * result + banStatus;
        return result;
    }

    public boolean isPlainUser() {
        // Both values must be 0; any role, or any nonzero banStatus and not only 1, makes this
        // false.
        return roomRole == 0 && banStatus == 0;
    }

    public boolean isNotGuarded() {
        return this.guardFlag == 0;
    }

    public boolean isBanned() {
        // Only 1 counts as banned. For example, banStatus 2 is not banned here, yet it still fails
        // isPlainUser.
        return this.banStatus == 1;
    }

    /** An empty seat: no user sits on it (reset() empties a seat). */
    public boolean isInactive() {
        return getUserId() <= 0;
    }

    public boolean isVip2() {
        return this.vipFlag == 1;
    }

    public boolean isSelf() {
        // Reads the current user id on each call, so the answer follows any change to that stored
        // id.
        return getUserId() == CommonSetting.getInstance().getCurrentUserId();
    }

    public boolean isVeteranPlain() {
        // Strictly over 30: daysSinceJoin 31 with role and ban at 0 gives true, while 30 gives
        // false.
        return daysSinceJoin > 30 && isPlainUser();
    }

    /**
     * Clears the user, values, texts, daysSinceJoin, roomRole and banStatus; level, flags and
     * counts keep their values.
     */
    public void reset() {
        // Setting userId to 0 makes isInactive true and isSelf false unless the current user id is
        // 0. Clearing roomRole and banStatus makes isPlainUser true.
        this.setUserId(0);
        this.setPrimaryValue(0);
        setSecondaryValue(0);
        setPrimaryText("");
        setSecondaryText("");
        this.daysSinceJoin = 0;
        this.roomRole = 0;
        this.banStatus = 0;
    }

    public long activeStart;

    public long activeEnd;

    protected String decoration;

    public String getDecoration() {
        return decoration;
    }

    public void setDecoration(String decoration) {
        this.decoration = decoration;
    }

    public String decorationInfo;

    protected String extraInfo;

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    protected String portrait128Url;

    public String getPortrait128Url() {
        return portrait128Url;
    }

    public void setPortrait128Url(String portrait128Url) {
        this.portrait128Url = portrait128Url;
    }

    protected String portraitThumbUrl;

    public String getPortraitThumbUrl() {
        return portraitThumbUrl;
    }

    public void setPortraitThumbUrl(String portraitThumbUrl) {
        this.portraitThumbUrl = portraitThumbUrl;
    }

    public long income;

    public long getIncome() {
        return income;
    }

    public void setIncome(long income) {
        this.income = income;
    }

    protected int rank;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int frameId;

    public int position;

    protected int primaryValue;

    public int getPrimaryValue() {
        return primaryValue;
    }

    public void setPrimaryValue(int primaryValue) {
        this.primaryValue = primaryValue;
    }

    protected int secondaryValue;

    public int getSecondaryValue() {
        return secondaryValue;
    }

    public void setSecondaryValue(int secondaryValue) {
        this.secondaryValue = secondaryValue;
    }

    protected String primaryText;

    public String getPrimaryText() {
        return primaryText;
    }

    public void setPrimaryText(String primaryText) {
        this.primaryText = primaryText;
    }

    protected String secondaryText;

    public String getSecondaryText() {
        return secondaryText;
    }

    public void setSecondaryText(String secondaryText) {
        this.secondaryText = secondaryText;
    }
}
