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

	public RoomMember() {
	}

	/**
	 * The hash uses only userId, folding the high 32 bits into the low ones to match equals; for
	 * example, userId 5 gives 31 + 5 = 36.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (userId ^ (userId >>> 32));
		return result;
	}

	/**
	 * Equal only when both objects have the same class and userId, so state, names and all other
	 * fields are ignored, and a subclass instance never equals a RoomMember.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RoomMember other = (RoomMember) obj;
		if (userId != other.userId)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "RoomMember:[userid=" + userId + ",luckId = " + getLuckId() + ",userName=" + hometown
				+ ",identity=" + identity + ",avatarUrl=" + avatarUrl + ",gender=" + gender
				+ ",actorLevel=" + actorLevel + ",richLevel=" + richLevel + ",vipId=" + vipId
				+ ",portrait=" + avatarUrl + ",state=" + state + ",sortIndex=" + sortIndex + "] "
				+ (levelInfo == null ? "" : levelInfo.toString())
				+ ",luckId=" + luckId + ",luckidIslight=" + luckIdIsLight + ",artistId=" + artistId
				+ ",luckNewIdType=" + luckNewIdType;
	}

	@Override
	public RoomMember clone() {
		return (RoomMember) super.clone();
	}

	/**
	 * Each constructor sets only the given fields, and the rest keep their declared defaults, such
	 * as state -1 and memberType 1.
	 */
	public RoomMember(long userId) {
		super();
		this.userId = userId;
	}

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
}
