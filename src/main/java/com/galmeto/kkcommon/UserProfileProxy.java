/*
 * Implements UserProfile by forwarding calls to the CommonSetting instance taken when the proxy is
 * built. Many methods forward to a CommonSetting member with a different name, so read the called
 * member, not the interface name, to know what is read or stored: getCity returns the phone
 * number, and setNickname stores an avatar URL. Each method that uses the delegate first checks it
 * for null and then returns a fixed default, usually null, false or -1, but 0 or true in some
 * getters. The synchronized methods lock this proxy instance, which orders only calls made through
 * this object.
 */
package com.galmeto.kkcommon;

import com.galmeto.kkcommon.struct.RangeInfo;
import com.galmeto.kkcommon.struct.UserDetail;
import com.galmeto.kkcommon.util.AppUtils;

import java.util.List;

public class UserProfileProxy implements UserProfile {

    /**
     * Protected and not final, so a subclass may replace it or set it to null; the null checks
     * then turn each forwarding call into a no-op or a default.
     */
    protected CommonSetting delegate;
    
    /**
     * Binds to whatever CommonSetting.getInstance returns now; if that singleton later returns
     * another object, this proxy keeps the old one.
     */
    public UserProfileProxy()
    {
       delegate = CommonSetting.getInstance();
    }
    
    @Override
    public String getPassword() {
        if(delegate != null)
            return delegate.getPwd();
        else return null;
    }

    /**
     * Backed by the delegate's phone number getter; null when there is no delegate.
     */
    @Override
    public String getCity() {
        if(delegate != null)
            return delegate.getPhoneNum();
        else return null;
    }

    /**
     * Falls back to 0 rather than -1 when there is no delegate.
     */
    @Override
    public long getBalance() {
        if(delegate != null)
            return delegate.getBalanceValue();
        else return 0;
    }

    /**
     * Returns -1 without a delegate, which a caller can tell apart from a stored 0.
     */
    @Override
    public int getCoins() {
        if(delegate != null)
            return delegate.getCoinsValue();
        else return -1;
    }

    @Override
    public boolean isPrivate() {
        if(delegate != null)
            return delegate.isPrivate();
        else return false;
    }

    @Override
    public boolean isNotifyEnabled() {
        if(delegate != null)
            return delegate.isNotifyEnabled();
        else return false;
    }

    @Override
    public boolean isSoundOn() {
        if(delegate != null)
            return delegate.isSoundOn();
        else return false;
    }

    @Override
    public boolean isVibrateOn() {
        if(delegate != null)
            return delegate.isVibrateOn();
        else return false;
    }

    @Override
    public String getSignature() {
        if(delegate != null)
            return delegate.getSignature();
        else return null;
    }

    @Override
    public boolean isReady() {
        if(delegate != null)
            return delegate.isReady();
        else return false;

    }

    /**
     * Reads getUserIdValue; -1 when there is no delegate.
     */
    @Override
    public int getUserId() {
        if(delegate != null)
            return delegate.getUserIdValue();
        return -1;
    }

    /**
     * Reports the delegate's logged-out state and falls back to true; only this and isFollowOnly
     * among the boolean getters default to true.
     */
    @Override
    public boolean isAutoLogin() {
        if(delegate != null)
            return delegate.isLoggedOutState();
        return true;
    }

    /**
     * Backed by the delegate's search history. play, setName and setIndex change that same history
     * through clearSearchHistory, addSearchHistory and removeSearchHistory.
     */
    @Override
    public List<String> getTags() {
        if(delegate != null)
            return delegate.getSearchHistory();
        else return null;
    }

    /**
     * The long argument goes straight to isCurrentUser; false without a delegate.
     */
    @Override
    public boolean hasItem(long time) {
        if(delegate != null)
            return delegate.isCurrentUser(time);
        else return false;
    }

    /**
     * Reads getRichLevelOrDefault; -1 when there is no delegate.
     */
    @Override
    public long getLastActiveTime() {
        if(delegate != null)
            return delegate.getRichLevelOrDefault();
        return -1;
    }

    /**
     * Calls the delegate's logout; with no delegate nothing happens.
     */
    @Override
    public void clearSession() {
        if(delegate != null)
            delegate.logout();
    }

    @Override
    public int getGiftCount() {
        if(delegate != null)
            return delegate.getGiftCountValue();
        else return -1;
    }

    /**
     * Synchronized on this proxy, so it cannot interleave with the other synchronized methods
     * called on the same instance.
     */
    @Override
    public synchronized void setLastSeen(long time) {
        if(delegate != null)
            delegate.setLastSeenTime(time);
    }

    @Override
    public String getToken() {
        if(delegate != null)
            return delegate.getAppsFlyerUid();
        else return null;
    }

    @Override
    public void setDeviceId(String deviceId) {
        if(delegate != null)
            delegate.setGaid(deviceId);
    }

    @Override
    public boolean isSynced() {
        if(delegate != null)
            return delegate.isSynced();
        else return false;
    }

    /**
     * Reads getCurrentRoomId and falls back to -1, while getRoomId reads getRoomIdValue and falls
     * back to 0.
     */
    @Override
    public long getExpireTime() {
        if(delegate != null)
            return delegate.getCurrentRoomId();
        else return -1;
    }

    @Override
    public synchronized void setBalance(long balance) {
        if(delegate != null)
            delegate.setBalance(balance);
    }

    @Override
    public void setVisible(boolean visible) {
        if(delegate != null)
            delegate.setVisible(visible);
    }

    @Override
    public int getRoomId() {
        if(delegate != null)
            return delegate.getRoomIdValue();
        else return 0;
    }

    @Override
    public boolean isMuted() {
        if(delegate != null)
            return delegate.isMuted();
        else return false;
    }

    @Override
    public String getNickname() {
        if(delegate != null)
            return delegate.getNickname();
        else return null;
    }

    @Override
    public String getIntroduction() {
        if(delegate != null)
            return delegate.getIntroduction();
        else return null;
    }

    @Override
    public boolean isVip() {
        if(delegate != null)
            return delegate.isVip();
        else return false;
    }

    @Override
    public boolean isOnline() {
        if(delegate != null)
            return delegate.isOnline();
        else return false;
    }

    @Override
    public int getSex() {
        if(delegate != null)
            return delegate.getSex();
        else return -1;
    }

    @Override
    public int getAge() {
        if(delegate != null)
            return delegate.getAge();
        else return -1;
    }

    @Override
    public boolean isVerified() {
        if(delegate != null)
            return delegate.isVerified();
        else return false;
    }

    @Override
    public int getLevel() {
        if(delegate != null)
            return delegate.getLevelValue();
        else return -1;
    }

    @Override
    public int getScore() {
        if(delegate != null)
            return delegate.getScore();
        else return -1;
    }

    @Override
    public boolean isFollowed() {
        if(delegate != null)
            return delegate.isFollowed();
        else return false;
    }

    @Override
    public boolean isBlocked() {
        if(delegate != null)
            return delegate.isBlocked();
        else return false;
    }

    @Override
    public boolean isAdmin() {
        if(delegate != null)
            return delegate.isAdmin();
        else return false;
    }

    @Override
    public boolean isSilent() {
        if(delegate != null)
            return delegate.isSilent();
        else return false;
    }

    @Override
    public int getRank() {
        if(delegate != null)
            return delegate.getRank();
        else return -1;
    }

    /**
     * Writes the delegate's hasNew flag.
     */
    @Override
    public synchronized void setAutoPlay(boolean autoPlay) {
        if(delegate != null)
            delegate.setHasNew(autoPlay);
    }

    @Override
    public String getLocation() {
        if(delegate != null)
            return delegate.getLocation();
        else return null;
    }

    @Override
    public void setNotify(boolean notify) {
        if(delegate != null)
            delegate.setNotify(notify);
    }

    /**
     * Stores the value through setLuckyIconType; getLevel reads getLevelValue instead.
     */
    @Override
    public void setLevel(int level) {
        if(delegate != null)
            delegate.setLuckyIconType(level);
    }

    /**
     * The argument goes to setAvatarUrl; setPath is the method that calls the delegate's
     * setNickName.
     */
    @Override
    public synchronized void setNickname(String nickname) {
        if(delegate != null)
            delegate.setAvatarUrl(nickname);
    }

    /**
     * Forwards to setLuckyNewIdType, while getScore reads getScore.
     */
    @Override
    public synchronized void setScore(int score) {
        if(delegate != null)
            delegate.setLuckyNewIdType(score);
    }

    @Override
    public UserDetail getProfile() {
        if(delegate != null)
            return delegate.getUserInfoBean();
        else return null;
    }

    @Override
    public String getAvatarUrl() {
        if(delegate != null)
            return delegate.getAvatarUrl();
        else return null;
    }

    /**
     * Returns the user room history string; resetState clears it through clearUserRoomHistory.
     */
    @Override
    public synchronized String getSessionKey() {
        if(delegate != null)
            return delegate.getUserRoomHistory();
        else return null;
    }

    /**
     * Toggles room entrance effects on the delegate, while isFollowed reads the delegate's
     * isFollowed.
     */
    @Override
    public synchronized void setFollowed(boolean followed) {
        if(delegate != null)
            delegate.setRoomEntranceEffects(followed);
    }

    /**
     * Reads getVersionCode; setCount forwards to the matching setVersionCode.
     */
    @Override
    public int getRankIndex() {
        if(delegate != null)
            return delegate.getVersionCode();
        else return  -1;
    }

    @Override
    public synchronized void setCountry(String country) {
        if(delegate != null)
            delegate.setCountry(country);
    }

    /**
     * Reads getUserSex, while getSex reads the separate getSex member.
     */
    @Override
    public int getGiftTotal() {
        if(delegate != null)
            return delegate.getUserSex();
        else return -1;
    }

    /**
     * Toggles room gift effects; setShowStatus toggles room gift sound effects.
     */
    @Override
    public synchronized void setBlocked(boolean blocked) {
        if(delegate != null)
            delegate.setRoomGiftEffects(blocked);
    }

    @Override
    public boolean isPremium() {
        if(delegate != null)
            return delegate.isPremium();
        else return false;
    }

    /**
     * Forwards to setRoomLevel.
     */
    @Override
    public synchronized void setRank(int rank) {
        if(delegate != null)
            delegate.setRoomLevel(rank);
    }

    @Override
    public boolean isGuest() {
        if(delegate != null)
            return delegate.isGuest();
        else return false;
    }

    @Override
    public String getLanguage() {
        if(delegate != null)
            return delegate.getFacebookUuids();
        else return null;
    }

    @Override
    public boolean isLive() {
        if(delegate != null)
            return delegate.isLive();
        else return false;
    }

    @Override
    public synchronized void setHidden(boolean hidden) {
        if(delegate != null)
            delegate.setHidden(hidden);
    }

    @Override
    public synchronized void setCity(String city) {
        if(delegate != null)
            delegate.setCity(city);
    }

    @Override
    public boolean isRecording() {
        if(delegate != null)
            return delegate.isRecording();
        else return false;
    }

    @Override
    public void setPrivate(boolean isPrivate) {
        if(delegate != null)
            delegate.setPrivate(isPrivate);
    }

    @Override
    public boolean isMirror() {
        if(delegate != null)
            return delegate.isMirror();
        else return false;
    }

    @Override
    public String getChannel() {
        if(delegate != null)
            return delegate.getChannel();
        else return null;
    }

    @Override
    public boolean isAnonymous() {
        if(delegate != null)
            return delegate.isAnonymous();
        else return false;
    }

    @Override
    public void setSignature(String signature) {
        if(delegate != null)
            delegate.setSignature(signature);
    }

    @Override
    public boolean isMessageEnabled() {
        if(delegate != null)
            return delegate.isMessageEnabled();
        else return false;
    }

    /**
     * Reads the IM rich-level limit, whose setter setImSettingLimitRichLevel is reached through
     * setVolume; 0 without a delegate.
     */
    @Override
    public int getCoinCount() {
        if(delegate != null)
            return delegate.getImSettingLimitRichLevel();
        else return 0;
    }

    @Override
    public boolean isTrusted() {
        if(delegate != null)
            return delegate.isTrusted();
        else return false;
    }

    @Override
    public int getVipLevel() {
        if(delegate != null)
            return delegate.getVipLevel();
        else return 0;
    }

    /**
     * Reports the delegate's stealth flag.
     */
    @Override
    public boolean isSubscribed() {
        if(delegate != null)
            return delegate.isStealth();
        else return false;
    }

    @Override
    public String getLabel() {
        if(delegate != null)
            return delegate.getInstagramUid();
        else return null;
    }

    @Override
    public boolean isBanned() {
        if(delegate != null)
            return delegate.isBanned();
        else return false;
    }

    @Override
    public int getFanCount() {
        if(delegate != null)
            return delegate.getFanCount();
        else return -1;
    }

    /**
     * Reports needsLoginPrompt and falls back to true when there is no delegate.
     */
    @Override
    public boolean isFollowOnly() {
        if(delegate != null)
            return delegate.needsLoginPrompt();
        else return true;
    }

    @Override
    public boolean containsId(long time) {
        if(delegate != null)
            return delegate.containsId(time);
        return false;
    }

    @Override
    public void setShowLabel(boolean show) {
        if(delegate != null)
            delegate.clearGoogleAuth(show);
    }

    @Override
    public void reset() {
        if(delegate != null)
            delegate.reset();
    }

    @Override
    public synchronized void resetState() {
        if(delegate != null)
            delegate.clearUserRoomHistory();
    }

    /**
     * Writes the message status; setMotto writes the alternate one through setMessageStatusAlt.
     */
    @Override
    public void setBadge(String badge) {
        if(delegate != null)
            delegate.setMessageStatus(badge);
    }

    @Override
    public void setMotto(String motto) {
        if(delegate != null)
            delegate.setMessageStatusAlt(motto);
    }

    @Override
    public String getUserName() {
        if(delegate != null)
            return delegate.getAppsFlyerId();
        else return  null;
    }

    /**
     * Sets the delegate's first-launch flag.
     */
    @Override
    public synchronized void setRecordable(boolean recordable) {
        if(delegate != null)
            delegate.setFirstLaunch(recordable);
    }

    /**
     * Reads getGaid, the counterpart of setGaid, which setDeviceId calls.
     */
    @Override
    public String getPhone() {
        if(delegate != null)
            return delegate.getGaid();
        else return null;
    }

    /**
     * Forwards to setUp.
     */
    @Override
    public synchronized void setEmail(String email) {
        if(delegate != null)
            delegate.setUp(email);
    }

    /**
     * Reads the IM actor-level limit, whose setter is reached through setSpeed; 0 without a
     * delegate.
     */
    @Override
    public int getTotalVisits() {
        if(delegate != null)
            return delegate.getImSettingLimitActorLevel();
        else return 0;
    }

    @Override
    public synchronized void setFrameRate(int frameRate) {
        if(delegate != null)
            delegate.setFrameRate(frameRate);
    }

    @Override
    public void setPremiumFlag(boolean premiumFlag) {
        if(delegate != null)
            delegate.setPremiumFlag(premiumFlag);
    }

    /**
     * Stored through setAccount; getRegionCode reads getAccount.
     */
    @Override
    public synchronized void setReferrer(String referrer) {
        if(delegate != null)
            delegate.setAccount(referrer);
    }

    /**
     * Forwards to setLuckyIdValue.
     */
    @Override
    public synchronized void setQuality(int quality) {
        if(delegate != null)
            delegate.setLuckyIdValue(quality);
    }

    @Override
    public void setRegion(String region) {
        if(delegate != null)
            delegate.setFacebookBirthday(region);
    }

    /**
     * Returns the delegate's getHToken value.
     */
    @Override
    public String getStreamUrl() {
        if(delegate != null)
            return delegate.getHToken();
        else return null;
    }

    @Override
    public synchronized void setAutoSave(boolean autoSave) {
        if(delegate != null)
            delegate.setAutoSave(autoSave);
    }

    @Override
    public synchronized void setAccessToken(String accessToken) {
        if(delegate != null)
            delegate.setAccessToken(accessToken);
    }

    @Override
    public synchronized void setBitrate(int bitrate) {
        if(delegate != null)
            delegate.setBitrate(bitrate);
    }

    @Override
    public String getHost() {
        if(delegate != null)
            return delegate.getFacebookUid();
        else return null;
    }

    @Override
    public synchronized void setCustomTag(String tag) {
        if(delegate != null)
            delegate.setCustomTag(tag);
    }

    @Override
    public synchronized void setPath(String path) {
        if(delegate != null)
            delegate.setNickName(path);
    }

    /**
     * Returns the follow ids as the String that getFollowIds gives.
     */
    @Override
    public String getFile() {
        if(delegate != null)
            return delegate.getFollowIds();
        else return null;
    }

    /**
     * Returns the delegate's getToken, while getToken on this proxy reads a different uid.
     */
    @Override
    public String getCover() {
        if(delegate != null)
            return delegate.getToken();
        else return null;
    }

    @Override
    public int getStatus() {
        if(delegate != null)
            return delegate.getStatus();
        else return -1;
    }

    @Override
    public String getTitle() {
        if(delegate != null)
            return delegate.getTitle();
        else return null;
    }

    /**
     * Saves through saveMyProfile; getProfile reads getUserInfoBean.
     */
    @Override
    public void setProfile(UserDetail profile) {
        if(delegate != null)
            delegate.saveMyProfile(profile);
    }

    @Override
    public void setFlag(Boolean flag) {
        if(delegate != null)
            delegate.setGoogleAuthFlag(flag);
    }

    /**
     * Returns the account name, which setTheme sets through setAccountName.
     */
    @Override
    public String getSecret() {
        if(delegate != null)
            return delegate.getAccountName();
        else return null;
    }

    @Override
    public synchronized void setDebug(boolean debug) {
        if(delegate != null)
            delegate.setDebug(debug);
    }

    /**
     * Sets the delegate's login type.
     */
    @Override
    public synchronized void setTimeout(int timeout) {
        if(delegate != null)
            delegate.setLoginType(timeout);
    }

    @Override
    public synchronized void setTopic(String topic) {
        if(delegate != null)
            delegate.setTopic(topic);
    }

    @Override
    public synchronized void setAllowCall(boolean isAllowCall) {
        if(delegate != null)
            delegate.setAllowCall(isAllowCall);
    }

    @Override
    public void setRemark(String remark) {
        if(delegate != null)
            delegate.setRemark(remark);
    }

    @Override
    public void setSource(String source) {
        if(delegate != null)
            delegate.setSource(source);
    }

    @Override
    public boolean isEnabled() {
        if(delegate != null)
            return delegate.isEnabledFlag();
        else return false;
    }

    @Override
    public synchronized void setKey(String key) {
        if(delegate != null)
            delegate.setKey(key);
    }

    @Override
    public synchronized void setNote(String note) {
        if(delegate != null)
            delegate.setNote(note);
    }

    @Override
    public synchronized void setMinimized(boolean enabled) {
        if(delegate != null)
            delegate.setMinimized(enabled);
    }

    /**
     * Passes all ten settings on unchanged and in the same order.
     */
    @Override
    public synchronized void configure(boolean rccVersion, boolean isDebugVersion, boolean autoFocus,
            int width, int height, int type, int dropFrameTime, boolean dropFrameEnabled,
            boolean r18Enabled, boolean testEnvironment) {
        if(delegate != null)
            delegate.configure(rccVersion, isDebugVersion, autoFocus, width, height, type,
                    dropFrameTime, dropFrameEnabled, r18Enabled, testEnvironment);
    }

    @Override
    public void setDisplayName(String name) {
        if(delegate != null)
            delegate.setAppsFlyerId(name);
    }

    /**
     * Always returns null and does not touch the delegate, as getDefaultTitle does too.
     */
    @Override
    public String getDefaultName() {
        return null;
    }

    @Override
    public String getDefaultTitle() {
        return null;
    }

    @Override
    public void setVolume(int volume) {
        if(delegate != null)
            delegate.setImSettingLimitRichLevel(volume);
    }

    @Override
    public synchronized void setMuteAll(boolean muteAll) {
        if(delegate != null)
            delegate.setMuteAll(muteAll);
    }

    /**
     * Reads the delegate's getLevel, while this proxy's getLevel reads getLevelValue.
     */
    @Override
    public int getIndex() {
        if(delegate != null)
            return delegate.getLevel();
        else return -1;
    }

    @Override
    public String getSubtitle() {
        if(delegate != null)
            return delegate.getFacebookBirthday();
        else return null;
    }

    @Override
    public synchronized void setShowCover(boolean showCover) {
        if(delegate != null)
            delegate.setShowCover(showCover);
    }

    @Override
    public synchronized void setShowStatus(boolean showStatus) {
        if(delegate != null)
            delegate.setRoomGiftSoundEffects(showStatus);
    }

    @Override
    public String getRegionCode() {
        if(delegate != null)
            return delegate.getAccount();
        else return null;
    }

    /**
     * Sets the IM setting type.
     */
    @Override
    public void setPriority(int priority) {
        if(delegate != null)
            delegate.setImSettingType(priority);
    }

    @Override
    public synchronized void setTheme(String theme) {
        if(delegate != null)
            delegate.setAccountName(theme);
    }

    @Override
    public synchronized void setSilentMode(boolean silentFlag) {
        if(delegate != null)
            delegate.setSilentMode(silentFlag);

    }

    @Override
    public synchronized void setDelay(int delay) {
        if(delegate != null)
            delegate.setDelay(delay);
    }

    /**
     * Both arguments go to setImMessageCount.
     */
    @Override
    public void setIndexFlag(int index, boolean flag) {
        if(delegate != null)
            delegate.setImMessageCount(index, flag);
    }

    @Override
    public void clearCache(String id) {
        if(delegate != null)
            delegate.getTwitterUid();
    }

    /**
     * Forwards to setMessageCount.
     */
    @Override
    public void setMaxRetry(int maxRetry) {
        if(delegate != null)
            delegate.setMessageCount(maxRetry);

    }

    /**
     * Forwards to setIpCityId; getMode reports getCityId as text.
     */
    @Override
    public synchronized void setMinLevel(int minLevel) {
        if(delegate != null)
            delegate.setIpCityId(minLevel);

    }

    @Override
    public void setOffset(int offset) {
        if(delegate != null)
            delegate.setOffset(offset);
    }

    @Override
    public void setLimit(int limit) {
        if(delegate != null)
            delegate.setLimit(limit);
    }

    @Override
    public synchronized void setCount(int count) {
        if(delegate != null)
            delegate.setVersionCode(count);
    }

    @Override
    public synchronized void configureLayout(boolean showInfo, int cx, int cy, int width,
            int height) {
        if(delegate != null)
            delegate.configureLayout(showInfo, cx, cy, width, height);
    }

    @Override
    public void setSpeed(int speed) {
        if(delegate != null)
            delegate.setImSettingLimitActorLevel(speed);
    }

    /**
     * The city id becomes text through String.valueOf, so this returns null only when there is no
     * delegate.
     */
    @Override
    public String getMode() {
        if(delegate != null)
            return String.valueOf(delegate.getCityId());
        return null;
    }

    @Override
    public int getStateCode() {
        if(delegate != null)
            return delegate.getStateCode();
        else return -1;
    }

    @Override
    public String getFilePath() {
        if(delegate != null)
            return delegate.getFacebookEmail();
        else return null;
    }

    @Override
    public long getSyncTime() {
        if(delegate != null)
            return delegate.getSyncTime();
        else return -1;
    }

    /**
     * Sets the delegate's send-phone-info flag.
     */
    @Override
    public void setShowTips(boolean showTips) {
        if(delegate != null)
            delegate.setSendPhoneInfo(showTips);
        
    }

    @Override
    public void setDeadline(long deadline) {
        if(delegate != null)
            delegate.setDeadline(deadline);
        
    }

    /**
     * Clears the search history that getTags returns.
     */
    @Override
    public void play() {
        if(delegate != null)
            delegate.clearSearchHistory();
    }

    @Override
    public void setActive(boolean active) {
        if(delegate != null)
            delegate.clearFacebookAuth(active);
    }

    @Override
    public void setOptional(Boolean visible) {
        if(delegate != null)
            delegate.clearInstagramAuth(visible);
    }

    /**
     * Hands the callback to setSdkCallback; the proxy keeps no reference to it.
     */
    @Override
    public void setCallback(AppUtils.GaidCallback callback) {
        if(delegate != null)
            delegate.setSdkCallback(callback);
    }

    /**
     * Host, password and number go to setUid in that order.
     */
    @Override
    public synchronized void addEntry(String mTurnHost, String mTurnPassword, int i) {
        if(delegate != null)
            delegate.setUid(mTurnHost, mTurnPassword, i);
        
    }

    /**
     * Stores the RangeInfo list through setPlayerStatusList.
     */
    @Override
    public synchronized void setItems(List<RangeInfo> playerStatusList) {
        if(delegate != null)
            delegate.setPlayerStatusList(playerStatusList);
    }

    /**
     * Adds the name to the search history that getTags returns.
     */
    @Override
    public synchronized void setName(String name) {
        if(delegate != null)
            delegate.addSearchHistory(name);
        
    }

    /**
     * Removes the history entry at this index; the proxy does no bounds check.
     */
    @Override
    public void setIndex(int index) {
        if(delegate != null)
            delegate.removeSearchHistory(index);
        
    }

}
