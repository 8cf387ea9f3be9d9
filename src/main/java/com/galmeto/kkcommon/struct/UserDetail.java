/*
 * Extends UserInfo with a detailed profile: account figures, lucky-id and badge data, per-user
 * settings, news snippet fields and a gift list, nearly all exposed as plain getters and setters.
 * The gift list is the one collection this class manages itself: setGiftList refills it in place,
 * destroy empties it after the parent's teardown, and clone gives the copy its own list. Several
 * values can be reached under more than one accessor name, and the 64-bit user id accessors read
 * and write the inherited userId. updateFromUserInfo pulls in seat profile fields, and isSameRoom
 * and isActor derive flags from inherited state.
 */
package com.galmeto.kkcommon.struct;

import java.util.ArrayList;

public class UserDetail extends UserInfo implements Cloneable {

	/** The phone number bound to this account, set when a bind or reset by phone succeeds. */
	private String phoneNum;

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	/**
	 * visitTime2 is read by both getVisitTime and getVisitTime2 and written by setVisitTime2.
	 * income, revenue and playTime each have their own setter and getter below.
	 */
	private long visitTime2, income, revenue, playTime;
	public long getVisitTime() {
		return visitTime2;
	}

	private long startTime, endTime;
	private String signature2;

	public long getStartTime() {
		return endTime;
	}

	public long getEndTime() {
		return startTime;
	}

	public String getSignature2() {
		return signature2;
	}

	public void setVisitTime2(long visitTime) {
		this.visitTime2 = visitTime;
	}

	public void setStartTime(long startTime) {
		this.endTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.startTime = endTime;
	}

	public void setSignature2(String signature) {
		this.signature2 = signature;
	}

	@Override
	public void onDescriptionChanged(String s) {
	}

	/**
	 * Backing fields for the rank, count, level and money accessors further down. All start at
	 * zero, and none of their setters checks range or sign.
	 */
	private int rank, ticketCount, giftCount, identityType, level;
	private long balance, price, duration;
	/**
	 * Created eagerly and kept for the object's whole life. setGiftList copies into it rather than
	 * replacing it, so a list obtained from getGiftList stays attached to this object.
	 */
	private ArrayList<Photo> giftList = new ArrayList<Photo>();

	/**
	 * The identity type is kept in this class's own identityType field.
	 */
	@Override
	public void setIdentityType(int type) {
		this.identityType = type;
	}

	@Override
	public int getIdentityType() {
		return identityType;
	}

	public void setLimit(long limit) {
	}

	public void setPlayTime(long time) {
		this.playTime = time;
	}

	public long getPlayTime() {
		return playTime;
	}

	public void setRevenue(long revenue) {
		this.revenue = revenue;
	}

	public long getRevenue() {
		return revenue;
	}

	public void setIncome(long income) {
		this.income = income;
	}

	public long getIncome() {
		return income;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setTicketCount(int ticketCount) {
		this.ticketCount = ticketCount;
	}

	public void setGiftCount(int giftCount) {
		this.giftCount = giftCount;
	}

	public void setBalance(long balance) {
		this.balance = balance;
	}

	public void setPrice(long price) {
		this.price = price;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setPending(long pending) {
	}

	public int getRank() {
		return rank;
	}

	public int getTicketCount() {
		return ticketCount;
	}

	public int getGiftCount() {
		return giftCount;
	}

	public long getBalance() {
		return balance;
	}

	public long getPrice() {
		return price;
	}

	public long getDuration() {
		return duration;
	}

	public void setGiftList(ArrayList<Photo> list) {
	    // A null list is ignored and the current gifts stay; an empty list clears them.
	    if (list == null) {
	        return;
        }
		if (giftList != null) {
			// Clears, then adds all, so the caller's elements are copied in. Later adds or removes
			// on the caller's own list don't reach this object.
			giftList.clear();
			giftList.addAll(list);
		}
	}

	/**
	 * Returns the live internal list, not a copy, so a caller's add or remove changes this
	 * object's gifts.
	 */
	public ArrayList<Photo> getGiftList() {
		return giftList;
	}

	@Override
	public void destroy() {
		// The parent's teardown runs first, then the gift list is emptied. The list object itself
		// stays, so later setGiftList calls still work.
		super.destroy();
		if (giftList != null)
			giftList.clear();
	}

	@Override
	public UserDetail clone() {
		UserDetail c = (UserDetail) super.clone();
		// The copy gets its own ArrayList holding the same Photo objects. Adding or removing gifts
		// on either copy leaves the other alone, while edits to a shared Photo show in both.
		if (giftList != null)
			c.giftList = new ArrayList<Photo>(giftList);
		return c;
	}

	/**
	 * actorMin/actorMax and richMin/richMax are four independent values; no setter checks that a
	 * min stays at or below its max.
	 */
	protected long actorMin;

	public long getActorMin() {
		return actorMin;
	}

	public void setActorMin(long actorMin) {
		this.actorMin = actorMin;
	}

	protected long actorMax;

	public long getActorMax() {
		return actorMax;
	}

	public void setActorMax(long actorMax) {
		this.actorMax = actorMax;
	}

	protected long richMin;

	public long getRichMin() {
		return richMin;
	}

	public void setRichMin(long richMin) {
		this.richMin = richMin;
	}

	protected long richMax;

	public long getRichMax() {
		return richMax;
	}

	public void setRichMax(long richMax) {
		this.richMax = richMax;
	}

	/**
	 * avatarUrl1280, avatarOriginal, avatarBgUrl and avatarType are independent; setting one
	 * avatar value doesn't update the others.
	 */
	protected String avatarUrl1280;

	public String getAvatarUrl1280() {
		return avatarUrl1280;
	}

	public void setAvatarUrl1280(String avatarUrl1280) {
		this.avatarUrl1280 = avatarUrl1280;
	}

	protected String avatarOriginal;

	public String getAvatarOriginal() {
		return avatarOriginal;
	}

	public void setAvatarOriginal(String avatarOriginal) {
		this.avatarOriginal = avatarOriginal;
	}

	/**
	 * Public field that also has a getter and setter; direct writes and setAvatarBgUrl change the
	 * same value.
	 */
	public String avatarBgUrl;

	public String getAvatarBgUrl() {
		return avatarBgUrl;
	}

	public void setAvatarBgUrl(String avatarBgUrl) {
		this.avatarBgUrl = avatarBgUrl;
	}

	protected int avatarType;

	public int getAvatarType() {
		return avatarType;
	}

	public void setAvatarType(int avatarType) {
		this.avatarType = avatarType;
	}

	/**
	 * actType and activityType are separate public ints with no accessors; setting one never
	 * changes the other.
	 */
	public int actType;

	public int activityType;

	/**
	 * A reference to another user. Nothing in this class copies or clears it, including clone and
	 * destroy.
	 */
	public UserInfo lastHandUser;

	public int luckyIconType;

	/**
	 * The Info strings from badgeInfo through vipInfo are stored exactly as given; this class
	 * never parses them.
	 */
	protected String badgeInfo;

	public String getBadgeInfo() {
		return badgeInfo;
	}

	public void setBadgeInfo(String badgeInfo) {
		this.badgeInfo = badgeInfo;
	}

	protected String bindInfo;

	public String getBindInfo() {
		return bindInfo;
	}

	public void setBindInfo(String bindInfo) {
		this.bindInfo = bindInfo;
	}

	protected String familyInfo;

	public String getFamilyInfo() {
		return familyInfo;
	}

	public void setFamilyInfo(String familyInfo) {
		this.familyInfo = familyInfo;
	}

	protected String guardInfo;

	public String getGuardInfo() {
		return guardInfo;
	}

	public void setGuardInfo(String guardInfo) {
		this.guardInfo = guardInfo;
	}

	protected String medalInfo;

	public String getMedalInfo() {
		return medalInfo;
	}

	public void setMedalInfo(String medalInfo) {
		this.medalInfo = medalInfo;
	}

	protected String nobleInfo;

	public String getNobleInfo() {
		return nobleInfo;
	}

	public void setNobleInfo(String nobleInfo) {
		this.nobleInfo = nobleInfo;
	}

	protected String vipInfo;

	public String getVipInfo() {
		return vipInfo;
	}

	public void setVipInfo(String vipInfo) {
		this.vipInfo = vipInfo;
	}

	protected String countryCode;

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	protected long familyId;

	public long getFamilyId() {
		return familyId;
	}

	public void setFamilyId(long familyId) {
		this.familyId = familyId;
	}

	protected long gold;

	public long getGold() {
		return gold;
	}

	public void setGold(long gold) {
		this.gold = gold;
	}

	protected String identity;

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	protected int ipCityId;

	public int getIpCityId() {
		return ipCityId;
	}

	public void setIpCityId(int ipCityId) {
		this.ipCityId = ipCityId;
	}

	protected long kbi;

	public long getKbi() {
		return kbi;
	}

	public void setKbi(long kbi) {
		this.kbi = kbi;
	}

	protected int liveType;

	public int getLiveType() {
		return liveType;
	}

	public void setLiveType(int liveType) {
		this.liveType = liveType;
	}

	protected int luckIdState;

	public int getLuckIdState() {
		return luckIdState;
	}

	public void setLuckIdState(int luckIdState) {
		this.luckIdState = luckIdState;
	}

	/**
	 * getLuckIdType and getLuckyIdType are two names for this one field, so either gives the value
	 * passed to setLuckyIdType.
	 */
	protected int luckyIdType;

	public int getLuckIdType() {
		return luckyIdType;
	}

	public int getLuckyIdType() {
		return luckyIdType;
	}

	public void setLuckyIdType(int luckyIdType) {
		this.luckyIdType = luckyIdType;
	}

	/**
	 * getLuckyColorLevel, getLuckyIdLevel and getLuckyLevel all return this field, which
	 * setLuckyColorLevel writes.
	 */
	protected int luckyColorLevel;

	public int getLuckyColorLevel() {
		return luckyColorLevel;
	}

	public int getLuckyIdLevel() {
		return luckyColorLevel;
	}

	public int getLuckyLevel() {
		return luckyColorLevel;
	}

	public void setLuckyColorLevel(int luckyColorLevel) {
		this.luckyColorLevel = luckyColorLevel;
	}

	/**
	 * getLuckyColorType and getLuckyType both return this field.
	 */
	protected int luckyColorType;

	public int getLuckyColorType() {
		return luckyColorType;
	}

	public int getLuckyType() {
		return luckyColorType;
	}

	public void setLuckyColorType(int luckyColorType) {
		this.luckyColorType = luckyColorType;
	}

	protected long luckyIdValue;

	public long getLuckyIdValue() {
		return luckyIdValue;
	}

	public void setLuckyIdValue(long luckyIdValue) {
		this.luckyIdValue = luckyIdValue;
	}

	protected long luckyNewId;

	public long getLuckyNewId() {
		return luckyNewId;
	}

	public void setLuckyNewId(long luckyNewId) {
		this.luckyNewId = luckyNewId;
	}

	protected int luckyNewIdType;

	public int getLuckyNewIdType() {
		return luckyNewIdType;
	}

	public void setLuckyNewIdType(int luckyNewIdType) {
		this.luckyNewIdType = luckyNewIdType;
	}

	protected int officialType;

	public int getOfficialType() {
		return officialType;
	}

	public void setOfficialType(int officialType) {
		this.officialType = officialType;
	}

	protected int pkStatus;

	public int getPkStatus() {
		return pkStatus;
	}

	public void setPkStatus(int pkStatus) {
		this.pkStatus = pkStatus;
	}

	/**
	 * Read by getSiteAdminType and written by setSiteAdmin; the names differ, but the value is the
	 * same int.
	 */
	protected int siteAdmin;

	public int getSiteAdminType() {
		return siteAdmin;
	}

	public void setSiteAdmin(int siteAdmin) {
		this.siteAdmin = siteAdmin;
	}

	protected int signStatus;

	public int getSignStatus() {
		return signStatus;
	}

	public void setSignStatus(int signStatus) {
		this.signStatus = signStatus;
	}

	/** The "new" (64-bit) user id is the user id that getUserId() reads. */
	public long getNewUserId() {
		return userId;
	}

	/**
	 * Writes the inherited userId, replacing whatever id this user already had. For example,
	 * setNewUserId(42) makes getNewUserId() return 42.
	 */
	public void setNewUserId(long newUserId) {
		this.userId = newUserId;
	}

	protected int bindGuardState;

	public int getBindGuardState() {
		return bindGuardState;
	}

	public void setBindGuardState(int bindGuardState) {
		this.bindGuardState = bindGuardState;
	}

	/**
	 * A single string, not a list; this class neither splits nor validates it.
	 */
	protected String followedIds;

	public String getFollowedIds() {
		return followedIds;
	}

	public void setFollowedIds(String followedIds) {
		this.followedIds = followedIds;
	}

	/**
	 * Kept as an int, not a boolean; nothing here limits it to 0 or 1.
	 */
	protected int hasPkAdvanceNotice;

	public int getHasPkAdvanceNotice() {
		return hasPkAdvanceNotice;
	}

	public void setHasPkAdvanceNotice(int hasPkAdvanceNotice) {
		this.hasPkAdvanceNotice = hasPkAdvanceNotice;
	}

	protected String identifyPhone;

	public String getIdentifyPhone() {
		return identifyPhone;
	}

	public void setIdentifyPhone(String identifyPhone) {
		this.identifyPhone = identifyPhone;
	}

	protected int identityStatus;

	public int getIdentityStatus() {
		return identityStatus;
	}

	public void setIdentityStatus(int identityStatus) {
		this.identityStatus = identityStatus;
	}

	protected int liveVideoQuality;

	public int getLiveVideoQuality() {
		return liveVideoQuality;
	}

	public void setLiveVideoQuality(int liveVideoQuality) {
		this.liveVideoQuality = liveVideoQuality;
	}

	protected int loginSmsSwitch;

	public int getLoginSmsSwitch() {
		return loginSmsSwitch;
	}

	public void setLoginSmsSwitch(int loginSmsSwitch) {
		this.loginSmsSwitch = loginSmsSwitch;
	}

	protected int mysType;

	public int getMysType() {
		return mysType;
	}

	public void setMysType(int mysType) {
		this.mysType = mysType;
	}

	/**
	 * Starts null. The setter stores the caller's list itself and the getter returns that same
	 * list; unlike giftList, it is neither copied by clone here nor cleared by destroy.
	 */
	protected ArrayList<UserMedal> noWearMedalList;

	public ArrayList<UserMedal> getNoWearMedalList() {
		return noWearMedalList;
	}

	public void setNoWearMedalList(ArrayList<UserMedal> noWearMedalList) {
		this.noWearMedalList = noWearMedalList;
	}

	protected int propId;

	public int getPropId() {
		return propId;
	}

	public void setPropId(int propId) {
		this.propId = propId;
	}

	protected int roomMode;

	public int getRoomMode() {
		return roomMode;
	}

	public void setRoomMode(int roomMode) {
		this.roomMode = roomMode;
	}

	protected int signTalentState;

	public int getSignTalentState() {
		return signTalentState;
	}

	public void setSignTalentState(int signTalentState) {
		this.signTalentState = signTalentState;
	}

	protected int videoShowState;

	public int getVideoShowState() {
		return videoShowState;
	}

	public void setVideoShowState(int videoShowState) {
		this.videoShowState = videoShowState;
	}

	/**
	 * The news fields from here down hold one news item's id, counts, text, media and topic, each
	 * with a plain getter and setter and no link between them.
	 */
	protected int newsId;

	public int getNewsId() {
		return newsId;
	}

	public void setNewsId(int newsId) {
		this.newsId = newsId;
	}

	protected int newsCommentCount;

	public int getNewsCommentCount() {
		return newsCommentCount;
	}

	public void setNewsCommentCount(int newsCommentCount) {
		this.newsCommentCount = newsCommentCount;
	}

	protected String newsContent;

	public String getNewsContent() {
		return newsContent;
	}

	public void setNewsContent(String newsContent) {
		this.newsContent = newsContent;
	}

	protected String newsImageUrl128;

	public String getNewsImageUrl128() {
		return newsImageUrl128;
	}

	public void setNewsImageUrl128(String newsImageUrl128) {
		this.newsImageUrl128 = newsImageUrl128;
	}

	protected String newsImageUrl272;

	public String getNewsImageUrl272() {
		return newsImageUrl272;
	}

	public void setNewsImageUrl272(String newsImageUrl272) {
		this.newsImageUrl272 = newsImageUrl272;
	}

	protected int newsMediaType;

	public int getNewsMediaType() {
		return newsMediaType;
	}

	public void setNewsMediaType(int newsMediaType) {
		this.newsMediaType = newsMediaType;
	}

	protected String newsMediaUrl;

	public String getNewsMediaUrl() {
		return newsMediaUrl;
	}

	public void setNewsMediaUrl(String newsMediaUrl) {
		this.newsMediaUrl = newsMediaUrl;
	}

	protected int newsPicCount;

	public int getNewsPicCount() {
		return newsPicCount;
	}

	public void setNewsPicCount(int newsPicCount) {
		this.newsPicCount = newsPicCount;
	}

	/**
	 * Boxed, so it stays null until set, and unboxing it before then throws a
	 * NullPointerException.
	 */
	protected Long newsPublishedTime;

	public Long getNewsPublishedTime() {
		return newsPublishedTime;
	}

	public void setNewsPublishedTime(Long newsPublishedTime) {
		this.newsPublishedTime = newsPublishedTime;
	}

	protected String newsResourceUrl;

	public String getNewsResourceUrl() {
		return newsResourceUrl;
	}

	public void setNewsResourceUrl(String newsResourceUrl) {
		this.newsResourceUrl = newsResourceUrl;
	}

	protected int newsRewardCount;

	public int getNewsRewardCount() {
		return newsRewardCount;
	}

	public void setNewsRewardCount(int newsRewardCount) {
		this.newsRewardCount = newsRewardCount;
	}

	protected String newsTopic;

	public String getNewsTopic() {
		return newsTopic;
	}

	public void setNewsTopic(String newsTopic) {
		this.newsTopic = newsTopic;
	}

	protected long newsTopicId;

	public long getNewsTopicId() {
		return newsTopicId;
	}

	public void setNewsTopicId(long newsTopicId) {
		this.newsTopicId = newsTopicId;
	}

	/**
	 * Same value as getVisitTime.
	 */
	public long getVisitTime2() {
		return visitTime2;
	}



	/**
	 * The roomId > 0 guard means 0 or a negative id never matches, even when getRoomId() also
	 * returns 0. For example, isSameRoom(0) is false, and isSameRoom(88) is true only if
	 * getRoomId() is 88.
	 */
	public boolean isSameRoom(long roomId) {
		return roomId > 0 && getRoomId() == roomId;
	}

	/**
	 * True for any positive actor tag; 0 or a negative tag means not an actor.
	 */
	public boolean isActor() {
		return getActorTag() > 0;
	}

	/** Takes the seat user's profile fields the room shows for the current user. */
	public void updateFromUserInfo(SeatUser user) {
		// A null user leaves this object unchanged. Otherwise the six values are copied in this
		// order, and every other field keeps its value.
		if (user == null) {
			return;
		}
		setNickName(user.getNickName());
		setAvatar(user.getAvatar());
		setGender(user.getGender());
		setRichLevel(user.getRichLevel());
		setActorTag(user.getActorTag());
		setVipType(user.getVipType());
	}

	/**
	 * Delegates to the inherited getRegisterTime and adds nothing.
	 */
	public long getRegisterTime2() {
		return getRegisterTime();
	}
}
