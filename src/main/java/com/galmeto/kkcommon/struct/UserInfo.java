/*
 * Holds a user's profile and room-related state as a mutable bean. It has public, protected and
 * private fields, most with a plain getter and setter, and several alias accessors that read or
 * write the same field. Subclasses can read the protected fields directly and override the empty
 * on* hooks. The follow list is the one piece of logic: a comma-separated id string in a
 * StringBuilder that setFollowIds replaces, addFollowId and cancelFollowId edit in place, and
 * isFollowing searches. clone makes a shallow copy, so the copy shares every object field with the
 * original.
 */
package com.galmeto.kkcommon.struct;

import com.galmeto.kkcommon.util.DebugLog;

import java.io.Serializable;
import java.util.ArrayList;

public class UserInfo implements Serializable, Cloneable {

    /**
     * Declared explicitly, so Java serialization matches streams by this value rather than by one
     * computed from the class shape.
     */
    @SuppressWarnings("javadoc")
    private static final long serialVersionUID = 1L;

    /*
     * 富豪等级
     */
    public int richLevel;

    /* 守护等级 */
    public int guardLevel;

    public int seatIndex;

    public int seatNum;

    public String extra;

    public long lastTime;

    public int flag;

    public int status;

    public int count;

    public int fansCount;

    public int nobleLevel;

    public long visitTime;

    public long wealth;

    public long coinBalance;

    public String remark;

    public String label;

    /**
     * Read through the public field; the class has only a setter for it, and clone copies the
     * reference, not the linked user.
     */
    public UserInfo linkedUser;

    /* 消费/明星等级 */
    public int starLevel;

    /**
     * The private fields from here on are reachable from subclasses only through their getters and
     * setters.
     */
    private int identityType;

    private long joinTime;

    private int score;

    private String accountName;

    private int onlineTime;

    private String bio;

    private String autograph;

    private String signature;

    private String occupation;

    private long registerTime;

    private int sendCount;

    private int followCount;

    private long activeTime;

    private int anchorFlag;

    private int ranking;

    private int charmLevel = 0;

    /**
     * title and description start as "", goldCoin as 0 and expireTime as -1, so an unfilled
     * profile returns these values instead of null for them.
     */
    private String title = "";

    /**
     * A boxed Long: setGoldCoin(null) stores null, and unboxing what getGoldCoin then returns
     * throws NullPointerException.
     */
    private Long goldCoin = 0L;

    private String description = "";

    private int hideLevel = 0;

    private long expireTime = -1;

    /**
     * Starts empty. The follow methods below keep it in the form "5001,6002", decimal ids split by
     * single commas with no spaces, and isFollowing only matches entries in that form.
     */
    private StringBuilder mFollowIds = new StringBuilder();

    /**
     * medals and honors start null, and their getters return the list objects themselves, so
     * callers share and can edit them.
     */
    protected ArrayList<UserMedal> medals;

    protected ArrayList<UserMedal> honors;

    protected boolean vip;

    protected String name;

    protected String nickName;

    protected String hometown;

    protected String province;

    protected String country;

    protected String city;

    protected String avatar;

    protected long userId;

    protected int gender;

    protected long roomId;

    protected boolean online;

    protected boolean muted;

    protected int version = 1;

    protected int userStatus;

    protected int medalNum;

    /**
     * A LevelConfig read by getSeat; levelInfo further down is a separate LevelConfig field with
     * its own accessors.
     */
    protected LevelConfig seat;

    protected int roomType;

    protected int roomRank;

    protected int guardCount;

    /**
     * Starts at -1 rather than 0, so a user whose game state was never set reads -1.
     */
    protected int gameState = -1;

    /**
     * Public fields that also have accessors, such as fansCount, can be written either way; both
     * reach the same field.
     */
    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public int getGuardLevel() {
        return guardLevel;
    }

    public void setGuardLevel(int guardLevel) {
        this.guardLevel = guardLevel;
    }

    public int getSeatIndex() {
        return seatIndex;
    }

    public void setSeatIndex(int seatIndex) {
        this.seatIndex = seatIndex;
    }

    public int getSeatNum() {
        return seatNum;
    }

    public void setSeatNum(int seatNum) {
        this.seatNum = seatNum;
    }

    /**
     * @return the richLevel
     */
    public int getRichLevel() {
        return richLevel;
    }

    public void setRichLevel(int richLevel) {
        this.richLevel = richLevel;
    }

    public int getNobleLevel() {
        return nobleLevel;
    }

    public void setNobleLevel(int nobleLevel) {
        this.nobleLevel = nobleLevel;
    }

    /**
     * @return the starLevel
     */
    public int getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(int starLevel) {
        this.starLevel = starLevel;
    }

    public int getIdentityType() {
        return identityType;
    }

    public void setIdentityType(int identityType) {
        this.identityType = identityType;
    }

    /**
     * @return the joinTime
     */
    public long getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    /**
     * @return the score
     */
    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    /**
     * @return the onlineTime
     */
    public int getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(int onlineTime) {
        this.onlineTime = onlineTime;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getAutograph() {
        return autograph;
    }

    public void setAutograph(String autograph) {
        this.autograph = autograph;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }

    public int getSendCount() {
        return sendCount;
    }

    public void setSendCount(int sendCount) {
        this.sendCount = sendCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public long getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(long activeTime) {
        this.activeTime = activeTime;
    }

    public int getAnchorFlag() {
        return anchorFlag;
    }

    public void setAnchorFlag(int anchorFlag) {
        this.anchorFlag = anchorFlag;
    }

    /**
     * Only an anchorFlag of exactly 1 counts; any other value, 0 included, gives false.
     */
    public boolean isAnchor() {
        return anchorFlag == 1;
    }

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public int getCharmLevel() {
        return charmLevel;
    }

    public void setCharmLevel(int charmLevel) {
        this.charmLevel = charmLevel;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getGoldCoin() {
        return goldCoin;
    }

    public void setGoldCoin(Long goldCoin) {
        this.goldCoin = goldCoin;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getHideLevel() {
        return hideLevel;
    }

    public void setHideLevel(int hideLevel) {
        this.hideLevel = hideLevel;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public ArrayList<UserMedal> getMedals() {
        return this.medals;
    }

    public void setMedals(ArrayList<UserMedal> userMedals) {
        this.medals = userMedals;
    }

    public ArrayList<UserMedal> getHonors() {
        return this.honors;
    }

    public void setHonors(ArrayList<UserMedal> userHonors) {
        this.honors = userHonors;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the nickName
     */
    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * @return the hometown
     */
    public String getHometown() {
        return hometown;
    }

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    /**
     * @return the province
     */
    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * @return the avatar
     */
    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * @return the userId
     */
    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * visitTime has a setter here but no getter; read the public field.
     */
    public void setVisitTime(long visitTime) {
        this.visitTime = visitTime;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setLinkedUser(UserInfo linkedUser) {
        this.linkedUser = linkedUser;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * userStatus is separate from the public status field; this getter never reads status.
     */
    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    /**
     * medalNum is stored on its own and is not derived from the size of the medals list.
     */
    public int getMedalNum() {
        return medalNum;
    }

    public void setMedalNum(int medalNum) {
        this.medalNum = medalNum;
    }

    public LevelConfig getSeat() {
        return seat;
    }

    public void setSeat(LevelConfig seat) {
        this.seat = seat;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    /**
     * True only for roomType 1.
     */
    public boolean isSpecialRoom() {
        return roomType == 1;
    }

    /**
     * @return the roomRank
     */
    public int getRoomRank() {
        return roomRank;
    }

    public void setRoomRank(int roomRank) {
        this.roomRank = roomRank;
    }

    public long getWealth() {
        return wealth;
    }

    public void setWealth(long wealth) {
        this.wealth = wealth;
    }

    public long getCoinBalance() {
        return coinBalance;
    }

    /**
     * Takes an int, so a balance set through here stays within int range even though the field is
     * long.
     */
    public void setCoinBalance(int coinBalance) {
        this.coinBalance = coinBalance;
    }

    public int getGuardCount() {
        return guardCount;
    }

    public void setGuardCount(int guardCount) {
        this.guardCount = guardCount;
    }

    public int getGameState() {
        return gameState;
    }

    public void setGameState(int gameState) {
        this.gameState = gameState;
    }

    /**
     * Every on* hook here is empty, so calling one changes nothing on a plain UserInfo. None of
     * the setters call them, so an override only runs when something calls the hook explicitly.
     */
    public void onAccountBound(String accountName) {

    }

    public void onPhoneBound(String phoneNumber) {

    }

    public void onFollowChanged(long userId) {

    }

    public void onNameChanged(String name) {

    }

    public void onCountryChanged(String country) {

    }

    public void onRoomChanged(long roomId) {

    }

    public void onDescriptionChanged(String description) {

    }

    public void onNickChanged(String nick) {

    }

    public void onAvatarChanged(String avatar) {

    }

    public void onGenderChanged(int gender) {

    }

    public void onRankChanged(int rank) {

    }

    public void onLevelChanged(int level) {

    }

    public void onSignatureChanged(String signature) {

    }

    public void onTitleChanged(String title) {

    }

    public void onUserJoined(long userId) {

    }

    public void onStatusChanged(int status) {

    }

    public void onSeatChanged(int seat) {

    }

    /**
     * Empty as well: it clears no fields and releases nothing held by this object.
     */
    public void destroy() {

    }

    @Override
    public UserInfo clone() {
        UserInfo userInfo = null;
        try {
            // Object.clone copies fields one by one, so medals, honors, photoList, linkedUser,
            // seat, levelInfo and the follow-id builder are shared. Appending to or cancelling
            // from a copy whose list is non-empty edits the original's builder too.
            userInfo = (UserInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so Object.clone does not throw here and the copy is
            // returned.
            e.printStackTrace();
        }
        return userInfo;
    }

    public void setFollowIds(String followIds) {
        DebugLog.warn("mFollowIds", "setFollowIds " + followIds);
        mFollowIds = null;
        // followIds must be non-null, since StringBuilder's String constructor throws on null. The
        // text is taken as is, and isFollowing only matches it if it is in comma-separated form.
        mFollowIds = new StringBuilder((followIds));
        DebugLog.info("mFollowIds", "mFollowIds " + mFollowIds);
    }

    public void addFollowId(long followId) {
        DebugLog.warn("mFollowIds", "add2FollowIds " + followId);
        // An empty list gets the id with no leading comma: adding 5001 to "" gives "5001", and
        // then adding 6002 gives "5001,6002".
        if (null == mFollowIds || "".equals(mFollowIds.toString())) {
            mFollowIds = null;
            mFollowIds = new StringBuilder();
            mFollowIds.append(followId);
        } else if (!isFollowing(followId)) {
            // A repeat of 5001 is skipped because isFollowing finds it, and so is the user's own
            // id. An id of 1000 or less is appended on every call, because isFollowing reports it
            // as absent.
            mFollowIds.append("," + followId);
        }
    }

    public boolean isFollowing(long userId) {
        // With mFollowIds "5001,6002", 6002 is found as ",6002," inside ",5001,6002,". 600 is not
        // found, because the commas on both sides stop it from matching inside 6002.
        DebugLog.warn("mFollowIds", "hasInFollows " + userId + " , and mFollowIds = " + mFollowIds);
        // The user's own id always counts as followed; this is checked before the list and the
        // 1000 limit.
        if (userId == getUserId()) {
            return true;
        }
        // ids up to 1000 are never reported as followed
        if (null != mFollowIds && userId > 1000) {
            // A text search for the id as a whole comma-separated entry.
            return ("," + mFollowIds + ",").indexOf("," + userId + ",") != -1;
        }
        return false;
    }

    public void cancelFollowId(long followId) {
        DebugLog.warn("mFollowIds", "cancelFollow " + followId + " , and mFollowIds = " + mFollowIds);
        if (null == mFollowIds || "".equals(mFollowIds.toString())) {
            return;
        } else {
            // Only the first entry equal to the id is removed.
            int findIndex = ("," + mFollowIds + ",").indexOf("," + followId + ",");
            // findIndex is measured in the padded text, so it is the position of the id's leading
            // comma there, which is also where the id begins in mFollowIds itself.
            if (findIndex != -1) {
                // remove the id together with one neighbouring separator
                if (findIndex == 0) {
                    // First entry: drop the id and the comma after it, so "5001,6002" minus 5001
                    // gives "6002". For a lone "5001" the end index passes the length, which
                    // StringBuilder.replace clamps, leaving "".
                    mFollowIds = mFollowIds.replace(findIndex, (findIndex + ("" + followId).length() + 1), "");
                } else {
                    // Later entry: drop the comma before the id and the id itself. For "5001,6002"
                    // minus 6002, findIndex is 5, so indices 4 through 8 are removed, giving
                    // "5001".
                    mFollowIds = mFollowIds.replace((findIndex - 1), (findIndex + ("" + followId).length()), "");
                }
            }
        }
    }

    /**
     * Returns the live builder, so edits made through it change this user's follow list directly.
     */
    public StringBuilder getFollowIds() {
        return mFollowIds;
    }

    /**
     * getAvatarUrl, getPortraitUrl, getPortrait and getAvatarUrlValue all return avatar.
     * setPortrait, setPortraitUrl, setAvatarUrl and setAvatar all write it, so a write through any
     * one of them is seen by all.
     */
    public String getAvatarUrl() {
        return avatar;
    }

    public String getPortraitUrl() {
        return avatar;
    }

    public String getPortrait() {
        return avatar;
    }

    public String getAvatarUrlValue() {
        return avatar;
    }

    public void setPortrait(String avatar) {
        this.avatar = avatar;
    }

    public void setPortraitUrl(String avatar) {
        this.avatar = avatar;
    }

    public void setAvatarUrl(String avatar) {
        this.avatar = avatar;
    }

    /**
     * getNickname and setNickname use the same nickName field as getNickName and setNickName.
     */
    public String getNickname() {
        return nickName;
    }

    public void setNickname(String nickName) {
        this.nickName = nickName;
    }

    /**
     * getSex, getSexValue and setSex are aliases for gender, the field behind getGender and
     * setGender.
     */
    public int getSex() {
        return gender;
    }

    public int getSexValue() {
        return gender;
    }

    public void setSex(int gender) {
        this.gender = gender;
    }

    /**
     * getMedalList, setMedalList and setUserMedals share the medals field with getMedals and
     * setMedals; getHonorList reads honors.
     */
    public ArrayList<UserMedal> getMedalList() {
        return medals;
    }

    public void setMedalList(ArrayList<UserMedal> medals) {
        this.medals = medals;
    }

    public void setUserMedals(ArrayList<UserMedal> medals) {
        this.medals = medals;
    }

    public ArrayList<UserMedal> getHonorList() {
        return honors;
    }

    /**
     * Both return followCount, the same value as getFollowCount.
     */
    public int getFollowsCount() {
        return followCount;
    }

    public int getFollowingCount() {
        return followCount;
    }

    protected int actorTag;

    public int getActorTag() {
        return actorTag;
    }

    public void setActorTag(int actorTag) {
        this.actorTag = actorTag;
    }

    protected int avatarBorderType;

    public int getAvatarBorderType() {
        return avatarBorderType;
    }

    public void setAvatarBorderType(int avatarBorderType) {
        this.avatarBorderType = avatarBorderType;
    }

    protected String largeAvatarBorder;

    public String getLargeAvatarBorder() {
        return largeAvatarBorder;
    }

    public void setLargeAvatarBorder(String largeAvatarBorder) {
        this.largeAvatarBorder = largeAvatarBorder;
    }

    /**
     * Writes the same field as setLargeAvatarBorder.
     */
    public void setLargeAvatarBorderUrl(String largeAvatarBorder) {
        this.largeAvatarBorder = largeAvatarBorder;
    }

    protected String smallAvatarBorder;

    public String getSmallAvatarBorder() {
        return smallAvatarBorder;
    }

    public void setSmallAvatarBorder(String smallAvatarBorder) {
        this.smallAvatarBorder = smallAvatarBorder;
    }

    protected long consumeTotal;

    public long getConsumeTotal() {
        return consumeTotal;
    }

    public void setConsumeTotal(long consumeTotal) {
        this.consumeTotal = consumeTotal;
    }

    protected long earnTotal;

    public long getEarnTotal() {
        return earnTotal;
    }

    public void setEarnTotal(long earnTotal) {
        this.earnTotal = earnTotal;
    }

    protected int roomSource;

    public int getRoomSource() {
        return roomSource;
    }

    public void setRoomSource(int roomSource) {
        this.roomSource = roomSource;
    }

    public int screenType;

    public int getScreenType() {
        return screenType;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }

    protected String roomTheme;

    public String getRoomTheme() {
        return roomTheme;
    }

    /**
     * Alias of getRoomTheme.
     */
    public String getTheme() {
        return roomTheme;
    }

    public void setRoomTheme(String roomTheme) {
        this.roomTheme = roomTheme;
    }

    public LevelConfig levelInfo;

    public LevelConfig getLevelInfo() {
        return levelInfo;
    }

    public void setLevelInfo(LevelConfig levelInfo) {
        this.levelInfo = levelInfo;
    }

    protected int propError;

    public int getPropError() {
        return propError;
    }

    public void setPropError(int propError) {
        this.propError = propError;
    }

    protected String portrait256Url;

    public String getPortrait256Url() {
        return portrait256Url;
    }

    public void setPortrait256Url(String portrait256Url) {
        this.portrait256Url = portrait256Url;
    }

    public int actorLevel;

    public String backIcon;

    public int iconType;

    public int getIconType() {
        return iconType;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public int idType;

    public int getIdType() {
        return idType;
    }

    public void setIdType(int idType) {
        this.idType = idType;
    }

    public int isLight;

    /**
     * getIdLight and setIdLight read and write the public int isLight, which holds a number, not a
     * boolean.
     */
    public int getIdLight() {
        return isLight;
    }

    public void setIdLight(int isLight) {
        this.isLight = isLight;
    }

    public int newIdType;

    public int getNewIdType() {
        return newIdType;
    }

    public void setNewIdType(int newIdType) {
        this.newIdType = newIdType;
    }

    public int validId;

    public int getValidId() {
        return validId;
    }

    public void setValidId(int validId) {
        this.validId = validId;
    }

    protected int cityId;

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    protected long diamonds;

    public long getDiamonds() {
        return diamonds;
    }

    public void setDiamonds(long diamonds) {
        this.diamonds = diamonds;
    }

    protected String introduce;

    public String getIntroduce() {
        return introduce;
    }

    /**
     * Alias of getIntroduce.
     */
    public String getIntroduction() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    /**
     * level, actorLevel, userLevel, richLevel, wealthLevel and rankLevel are separate fields; no
     * accessor derives one from another.
     */
    protected int level;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    protected long money;

    public long getMoney() {
        return money;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    protected int rankType;

    public int getRankType() {
        return rankType;
    }

    public void setRankType(int rankType) {
        this.rankType = rankType;
    }

    /**
     * Starts as "", so getShowName returns an empty string rather than null until a name is set.
     */
    protected String showName = "";

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    protected int streamType;

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    protected String tagInfo;

    public String getTagInfo() {
        return tagInfo;
    }

    public void setTagInfo(String tagInfo) {
        this.tagInfo = tagInfo;
    }

    protected int wealthLevel;

    public int getWealthLevel() {
        return wealthLevel;
    }

    public void setWealthLevel(int wealthLevel) {
        this.wealthLevel = wealthLevel;
    }

    protected String largePortrait;

    /**
     * getLargePortraitUrl and getLargeAvatarUrl both return largePortrait, which setLargePortrait
     * writes.
     */
    public String getLargePortraitUrl() {
        return largePortrait;
    }

    public String getLargeAvatarUrl() {
        return largePortrait;
    }

    public void setLargePortrait(String largePortrait) {
        this.largePortrait = largePortrait;
    }

    protected ArrayList<Photo> photoList;

    public ArrayList<Photo> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(ArrayList<Photo> photoList) {
        this.photoList = photoList;
    }

    protected boolean showRoomManager;

    public boolean isShowRoomManager() {
        return showRoomManager;
    }

    public void setShowRoomManager(boolean showRoomManager) {
        this.showRoomManager = showRoomManager;
    }

    protected long friendsCount;

    public long getFriendsCount() {
        return friendsCount;
    }

    /**
     * Alias of getFriendsCount.
     */
    public long getFriendCount() {
        return friendsCount;
    }

    public void setFriendsCount(long friendsCount) {
        this.friendsCount = friendsCount;
    }

    protected String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    protected long tempTime;

    public long getTempTime() {
        return tempTime;
    }

    public void setTempTime(long tempTime) {
        this.tempTime = tempTime;
    }

    protected int vipLevel;

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    protected int vipType;

    public int getVipType() {
        return vipType;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    protected int rankLevel;

    public int getRankLevel() {
        return rankLevel;
    }

    /**
     * setRankValue writes rankLevel, the field that getRankLevel reads.
     */
    public void setRankValue(int rankLevel) {
        this.rankLevel = rankLevel;
    }

    public int luckyId;

    /**
     * getLuckId and getLuckyId both return luckyId.
     */
    public int getLuckId() {
        return luckyId;
    }

    public int getLuckyId() {
        return luckyId;
    }

    public void setLuckyId(int luckyId) {
        this.luckyId = luckyId;
    }

    protected int liveMode;

    public int getLiveMode() {
        return liveMode;
    }

    public void setLiveMode(int liveMode) {
        this.liveMode = liveMode;
    }

    protected int userLevel;

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    protected int avatarBgType;

    public int getAvatarBgType() {
        return avatarBgType;
    }

    public void setAvatarBgType(int avatarBgType) {
        this.avatarBgType = avatarBgType;
    }

    protected String source;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /** One line of the user's identity for logs. */
    public String describe() {
        // getSimpleName names the runtime class, so a subclass prints its own name. An unset user
        // prints as "UserInfo[userId=0,roomId=0,nickName=null,roomSource=0,screenType=0]".
        return getClass().getSimpleName() + "[userId=" + userId + ",roomId=" + roomId + ",nickName=" + nickName
                + ",roomSource=" + roomSource + ",screenType=" + screenType + "]";
    }

    private String birthday;

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
