/*
 * Room record built on UserInfo. The room's owner is the described user, so the actor, anchor and
 * owner id accessors all read and write the inherited user id. It adds cover, background, icon,
 * poster and four portrait URLs, plus audience count, level, mode, status and a gift list.
 * prepare() fills an empty avatar from the portraits, and clone() narrows UserInfo's clone to this
 * type.
 */
package com.galmeto.kkcommon.struct;

import android.text.TextUtils;

import com.galmeto.kkcommon.room.gift.Gift;

import java.util.ArrayList;

public class RoomInfo3 extends UserInfo implements Cloneable {
    
	private static final long serialVersionUID = 5707193782742671533L;

    public long roomId2;

    /** 封面图路径 */
    public String coverUrl;
    
    public String notice;
    
    public String tag;
    
    public String anchorName;
    
    public int level;
    
    public int status;

    /**
     * Starts at -1 rather than 0, so an unset type stays distinct from type 0.
     */
    public int type = -1;
    
    public ArrayList<Gift> gifts;
    
    public String province2;

    @Override
    public RoomInfo3 clone() {
		// Narrows the inherited clone result so callers get a RoomInfo3 without a cast. Which
		// fields the copy shares is decided by UserInfo's clone.
		return (RoomInfo3) super.clone();
	}

    // The room's owner, the actor, is the user this info describes (RoomInfoParser's userId).
    public long getActorId() {
        return getUserId();
    }

    /**
     * Returns the same value as getActorId and getOwnerUserId, since all three read getUserId.
     */
    public long getAnchorId() {
        return getUserId();
    }

    public long getOwnerUserId() {
        return getUserId();
    }

    /**
     * This is the only setter among the id aliases. It writes the user id, so all three getters
     * above see the new value.
     */
    public void setActorId(long actorId) {
        setUserId(actorId);
    }

    protected String backgroundUrl;

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    /**
     * Alias of getBackgroundUrl, reading the same field.
     */
    public String getBgUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    protected String iconUrl;

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Returns the cover, not iconUrl or a poster. There is no matching setter, so coverUrl is
     * written directly.
     */
    public String getImageUrl() {
        return coverUrl;
    }

    protected int roomMode;

    public int getRoomMode() {
        return roomMode;
    }

    public void setRoomMode(int roomMode) {
        this.roomMode = roomMode;
    }

    protected String roomName;

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    protected String portraitOriginalUrl;

    public String getPortraitOriginalUrl() {
        return portraitOriginalUrl;
    }

    public void setPortraitOriginalUrl(String portraitOriginalUrl) {
        this.portraitOriginalUrl = portraitOriginalUrl;
    }

    protected String portrait128Url;

    public String getPortrait128Url() {
        return portrait128Url;
    }

    public void setPortrait128Url(String portrait128Url) {
        this.portrait128Url = portrait128Url;
    }

    protected String portrait640Url;

    public String getPortrait640Url() {
        return portrait640Url;
    }

    public void setPortrait640Url(String portrait640Url) {
        this.portrait640Url = portrait640Url;
    }

    protected String portrait1280Url;

    public String getPortrait1280Url() {
        return portrait1280Url;
    }

    public void setPortrait1280Url(String portrait1280Url) {
        this.portrait1280Url = portrait1280Url;
    }

    protected int audienceCount;

    public int getAudienceCount() {
        return audienceCount;
    }

    public void setAudienceCount(int audienceCount) {
        this.audienceCount = audienceCount;
    }

    protected String authType;

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    protected String cityName;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String audioBackgroundUrl;

    public String videoBackgroundUrl;

    public String largePoster;

    public String smallPoster;

    public int sourceType;

    public int sourceSubType;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /** Fills the avatar a card reads from the room's portraits when the room came without one. */
    public void prepare() {
        // Runs only when the avatar is null or empty. The 128 portrait is then used if it is
        // non-null, otherwise the original. For example, 128 null and original "o" give avatar
        // "o". A non-empty avatar is never overwritten, so repeated calls leave it unchanged.
        if (TextUtils.isEmpty(getAvatarUrl())) {
            setAvatarUrl(portrait128Url != null ? portrait128Url : portraitOriginalUrl);
        }
    }
}
