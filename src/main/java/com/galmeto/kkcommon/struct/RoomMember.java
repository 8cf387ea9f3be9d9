/*
 * Room member built on UserInfo. Equality and hash depend on the user id alone. The class adds
 * room flags, decoration URLs, coin and charm counts, lucky-id fields and a badge list. The
 * inherited hometown field serves as the user name: constructors take it, getDisplayName falls
 * back on it and initDisplay copies it into an empty nickname. initBadges rebuilds badgeIds from
 * the inherited medals, and refreshInfo runs both steps after the member's fields change. Several
 * setters are aliases of each other, and three of them write the single stealth flag.
 */
package com.galmeto.kkcommon.struct;

import java.util.ArrayList;

public class RoomMember extends UserInfo {
    
	private static final long serialVersionUID = 1L;

	/**
	 * 状态
	 */
	public int state = -1;

	/** 成员类型 */
	public int memberType = 1;

	/** 是否被禁言 */
	public boolean muted2 = false;

	public int sessionType;

	/**
	 * The three-argument constructor also sets this field.
	 */
	public void setSessionType(int sessionType) {
		this.sessionType = sessionType;
	}

	public int sortIndex;

	public long artistId;

	/** 用户徽章 */
	public ArrayList<Integer> badgeIds;

	/**
	 * 是否隐身
	 */
	public boolean hidden;

	/** 身份 */
	public int identity;

	/**
	 * Leaves every field at its declared default, such as state -1, memberType 1 and muted2 false,
	 * with userId as UserInfo leaves it.
	 */
	public RoomMember() {
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit id into an int by XOR-ing its high and low words. For userId 5 this
		// gives 31 + 5 = 36. For userId 4294967296 the high word is 1, the cast leaves 1, and the
		// result is 32. The hash only reads userId, which is also all that equals compares.
		result = prime * result + (int) (userId ^ (userId >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Compares exact classes, so a subclass instance with the same userId is never equal to a
		// plain RoomMember. Set and map lookups must use the same concrete class.
		if (getClass() != obj.getClass())
			return false;
		RoomMember other = (RoomMember) obj;
		if (userId != other.userId)
			return false;
		return true;
	}

	@Override
	public String toString() {
		// The userName label prints hometown. levelInfo adds nothing to the text when it is null.
		return "RoomMember:[userid=" + userId + ",luckId = " + getLuckId() + ",userName=" + hometown
				+ ",identity=" + identity + ",avatarUrl=" + avatar + ",gender=" + gender
				+ ",actorLevel=" + actorLevel + ",richLevel=" + richLevel + ",vipId=" + getVipType()
				+ ",portrait=" + avatar + ",state=" + state + ",sortIndex=" + sortIndex + "] "
				+ (levelInfo == null ? "" : levelInfo.toString())
				+ ",luckId=" + luckyId + ",luckidIslight=" + isLight + ",artistId=" + artistId
				+ ",luckNewIdType=" + newIdType;
	}

	@Override
	public RoomMember clone() {
		// Narrows UserInfo's clone so callers get a RoomMember without a cast.
		return (RoomMember) super.clone();
	}

	public RoomMember(long userId) {
		super();
		this.userId = userId;
	}

	/**
	 * The string argument goes into hometown, the field that toString labels userName and that
	 * getDisplayName falls back on.
	 */
	public RoomMember(long userId, String hometown) {
		super();
		this.userId = userId;
		this.hometown = hometown;
	}

	public RoomMember(long userId, String hometown, int sessionType) {
		super();
		this.userId = userId;
		this.hometown = hometown;
		this.sessionType = sessionType;
	}

	/**
	 * Same as the two-argument form, with the extra string stored in the inherited country field.
	 */
	public RoomMember(long userId, String hometown, String country) {
		super();
		this.userId = userId;
		this.hometown = hometown;
		this.country = country;
	}

	public long luckNum;

    /**
     * 幸运Id颜色
     */
    public int luckIdType;

    protected String avatarBg;

    public String getAvatarBg() {
        return avatarBg;
    }

    public void setAvatarBg(String avatarBg) {
        this.avatarBg = avatarBg;
    }

    protected String avatarBorder;

    public String getAvatarBorder() {
        return avatarBorder;
    }

    public void setAvatarBorder(String avatarBorder) {
        this.avatarBorder = avatarBorder;
    }

    protected int avatarSize;

    public int getAvatarSize() {
        return avatarSize;
    }

    public void setAvatarSize(int avatarSize) {
        this.avatarSize = avatarSize;
    }

    protected long charmValue;

    public long getCharmValue() {
        return charmValue;
    }

    public void setCharmValue(long charmValue) {
        this.charmValue = charmValue;
    }

    protected long coins;

    public long getCoins() {
        return coins;
    }

    public void setCoins(long coins) {
        this.coins = coins;
    }

    protected long repeat;

    public long getRepeat() {
        return repeat;
    }

    public void setRepeat(long repeat) {
        this.repeat = repeat;
    }

    protected int rightLevel;

    public int getRightLevel() {
        return rightLevel;
    }

    public void setRightLevel(int rightLevel) {
        this.rightLevel = rightLevel;
    }

    protected int speed;

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    protected long timeStamp;

    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * The name is spelled setTimestamp while the getter is getTimeStamp; both use the timeStamp
     * field.
     */
    public void setTimestamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    protected String topAvatarBg;

    public String getTopAvatarBg() {
        return topAvatarBg;
    }

    public void setTopAvatarBg(String topAvatarBg) {
        this.topAvatarBg = topAvatarBg;
    }

    protected int userType;

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * Backing field for both isStealth and isMystery. setMys, setMysterious and setMystery all
     * write it. The public hidden field is separate, and none of these methods touch it.
     */
    protected boolean stealth;

    public boolean isStealth() {
        return stealth;
    }

    public void setMys(boolean stealth) {
        this.stealth = stealth;
    }

    public void setMysterious(boolean stealth) {
        this.stealth = stealth;
    }

    public void setMystery(boolean stealth) {
        this.stealth = stealth;
    }

    protected boolean sponsor;

    public boolean isSponsor() {
        return sponsor;
    }

    /**
     * Writes the sponsor flag that isSponsor reads; the names differ.
     */
    public void setSponsorUser(boolean sponsor) {
        this.sponsor = sponsor;
    }

    protected int duration;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    protected String enterFrom;

    public String getEnterFrom() {
        return enterFrom;
    }

    public void setEnterFrom(String enterFrom) {
        this.enterFrom = enterFrom;
    }

    protected int errorIndex;

    public int getErrorIndex() {
        return errorIndex;
    }

    public void setErrorIndex(int errorIndex) {
        this.errorIndex = errorIndex;
    }

    protected int layer;

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    protected int mode;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    protected boolean potential;

    public boolean isPotential() {
        return potential;
    }

    public void setPotential(boolean potential) {
        this.potential = potential;
    }

    protected int propCount;

    public int getPropCount() {
        return propCount;
    }

    public void setPropCount(int propCount) {
        this.propCount = propCount;
    }

    protected int propList;

    public int getPropList() {
        return propList;
    }

    public void setPropList(int propList) {
        this.propList = propList;
    }

    protected int propValue;

    public int getPropValue() {
        return propValue;
    }

    public void setPropValue(int propValue) {
        this.propValue = propValue;
    }

    protected int roomAdmin;

    public int getRoomAdmin() {
        return roomAdmin;
    }

    public void setRoomAdmin(int roomAdmin) {
        this.roomAdmin = roomAdmin;
    }

    public int specialType;

    public int getSpecialType() {
        return specialType;
    }

    public void setSpecialType(int specialType) {
        this.specialType = specialType;
    }

    protected long videoState;

    public long getVideoState() {
        return videoState;
    }

    public void setVideoState(long videoState) {
        this.videoState = videoState;
    }

    public int id;

    public int badgeId;

    public long endTime;

    public int idState;

    public int isEnable;

    public int levelRes;

    public int liveState;

    public int luckyIdLevel;

    public int luckyIdState;

    public int luckyIdType;

    public int newValidIdType;

    public int validIdLight;

    public int validIdType;

    public long originalId;

    public int ownerLevel;

    public int platform;

    public long secondaryId;

    public boolean targetLocked;

	/** The member's key in the room caches is the user id. */
	public long getMemberId() {
		return userId;
	}

	/** The nickname, or the user name when no nickname is set. */
	public String getDisplayName() {
		// Only a null or zero-length nickname falls back, so a whitespace-only nickname is
		// returned as is. When both values are null, the result is null.
		return nickName != null && nickName.length() > 0 ? nickName : hometown;
	}

	public boolean isMystery() {
		return stealth;
	}

	/** Fills in the display name before a chat line reads it. */
	public void initDisplay() {
		// Uses the same test as getDisplayName, so after this call nickName already holds what
		// getDisplayName would return. An empty nickname with a null hometown becomes null.
		if (nickName == null || nickName.length() == 0) {
			nickName = hometown;
		}
	}

	/** Builds the badge list from the medals the member wears. */
	public void initBadges() {
		// The list is created lazily, then cleared, so each call rebuilds it instead of appending.
		// With null medals, the result is an empty list rather than null.
		if (badgeIds == null) {
			badgeIds = new ArrayList<Integer>();
		}
		badgeIds.clear();
		if (medals != null) {
			for (UserMedal medal : medals) {
				// Keeps the medal order. For example, medals with ref ids 3 and 7 give badgeIds
				// [3, 7], and a second call still gives [3, 7].
				badgeIds.add(medal.getMedalRefId());
			}
		}
	}

	/** Display name and badges again, after the member's fields were updated. */
	public void refreshInfo() {
		// The two steps write different fields, nickName and badgeIds, so their order does not
		// change the result.
		initDisplay();
		initBadges();
	}
}
