/*
 * Fills userInfo from a user-profile response and copies a few values into AppSettings. parse
 * checks TagCode and then reads flat fields, a nested validId object, and a latestNews block whose
 * URLs are built from prefix keys. It then reads two embedded sub-responses that carry their own
 * TagCode (followed ids and photo list), followed by props, medal lists and avatar borders.
 * Sub-response failures are only logged, but any exception in the main flow returns -1 with
 * userInfo partly filled. A response without TagCode returns 0 and leaves userInfo unfilled.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.parser.SnsResponseParser;
import com.galmeto.kkcommon.struct.UserDetail;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.struct.UserMedal;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.AppSettings;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserProfileParser extends JsonParser {
	public UserDetail userInfo = new UserDetail();
    /**
     * When true, parse also stores the city key as a string through setCity, alongside the numeric
     * city id.
     */
    private boolean cityFlag;

    public UserProfileParser(boolean cityFlag){
        this.cityFlag = cityFlag;
    }
	/**
	 * Returns 0 when the key is absent or its value cannot be read as an int; errors are swallowed
	 * so that one bad news field does not end the whole parse.
	 */
	private int optInt(JSONObject i, String key) {
		int result = 0;
		try {
			if (i.has(key)) {
				result = i.getInt(key);
			}
		} catch (Exception e) {

		}
		return result;
	}
	
	/**
	 * Returns an empty string for an absent or unreadable key, which lets the URL concatenations
	 * below fall back to just the other part.
	 */
	private String optString(JSONObject i, String key) {
		String result = "";
		try {
			if (i.has(key)) {
				result = i.getString(key);
			}
		} catch (Exception e) {

		}
		return result;
	}
	
	/**
	 * Uses the same defaulting as optInt, giving 0 for long values.
	 */
	private long optLong(JSONObject i, String key) {
		long result = 0;
		try {
			if (i.has(key)) {
				result = i.getLong(key);
			}
		} catch (Exception e) {
			
		}
		return result;
	}

	/**
	 * Leaves userInfo null, so nothing may read it after this call.
	 */
	public void clear() {
		userInfo = null;
		json = null;
	}
	
	
	@Override
	public long parse(String jsonString) {
		DebugLog.info("UserProfileParser", jsonString);
		try {
			json = NBSJSONObjectInstrumentation.init(jsonString);
			if (json.has("TagCode")) {
				String tagCode = json.getString("TagCode");
				// This local is reused below for the followed-ids sub-response code.
				long result = (tagCode != null ? Integer.parseInt(tagCode) : -1L);
				if (result != 0L) {
					return result;
				}
				// Several setters receive keys that differ from their names: liveType goes into
				// setGiftCount, nextstarttime into setLimit, liveendtime into setPrice,
				// livestarttime into setPending and roomSource into setIdentityType.
				userInfo.setGiftCount(getInt("liveType"));
				userInfo.setLimit(getLong("nextstarttime"));
				userInfo.setPrice(getLong("liveendtime"));
				userInfo.setPending(getLong("livestarttime"));
				userInfo.setUserId(getLong("userId"));
				userInfo.setRoomId(getLong("roomId"));
				userInfo.setNickName(getString("nickname"));
				userInfo.setIntroduce(getString("introduce"));
				userInfo.setActorTag(getInt("actorTag"));
				userInfo.setPortraitUrl(getString("portrait_path_128"));
				userInfo.setLargePortrait(getString("portrait_path_1280"));
				userInfo.setRoomMode(getInt("roomMode"));
				userInfo.setSignature(getString("signature"));
				userInfo.setIdentityType(getInt("roomSource"));
				userInfo.setScreenType(getInt("screenType"));
				userInfo.setSignature(getString("signature"));
				userInfo.setRoomTheme(getString("roomTheme"));
				userInfo.setKbi(getLong("kbi"));
				userInfo.setSiteAdmin(getInt("siteAdmin"));
				String genderStr = getString("gender");
				// A bad gender value is caught locally so the rest of the profile still loads;
				// setSex is then skipped.
				try {
					userInfo.setSex(Integer.parseInt(genderStr));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				String validIdStr = getString("validId");

				// validId is itself a JSON object encoded as a string. It is re-read with
				// json.getString and parsed only when both the base getter and the key check find
				// it.
				if(!TextUtils.isEmpty(validIdStr)&& json.has("validId")) {
					validIdStr = json.getString("validId");

					if (!TextUtils.isEmpty(validIdStr)) {
						JSONObject validIdJson = NBSJSONObjectInstrumentation.init(validIdStr);

						if (validIdJson.has("id")) {
							userInfo.setValidId(validIdJson.getInt("id"));
						}

						if (validIdJson.has("idType")) {
							userInfo.setIdType(validIdJson.getInt("idType"));
						}

						if (validIdJson.has("newIdType")) {
							userInfo.setNewIdType(validIdJson.getInt("newIdType"));
						}
						if (validIdJson.has("isLight")) {
							userInfo.setIdLight(validIdJson.getInt("isLight"));
						}
						// These two values are read from validIdJson rather than from the
						// top-level json.
						userInfo.backIcon = getStringFrom(validIdJson, "backIcon");
						userInfo.setIconType(getIntFrom(validIdJson, "iconType"));
					}
				}
				if (json.has("latestNews")) {
					// getJSONObject throws if latestNews is not an object, which ends parse with
					// -1.
					JSONObject latestNews = json.getJSONObject("latestNews");
					userInfo.setNewsId(optInt(latestNews, "newsId"));
					userInfo.setNewsContent(optString(latestNews, "content"));
					userInfo.setNewsRewardCount(optInt(latestNews, "rewardCount"));
					userInfo.setNewsPublishedTime(Long.valueOf(optLong(latestNews, "publishedTime")));
					userInfo.setNewsCommentCount(optInt(latestNews, "commentCount"));
					userInfo.setNewsTopic(optString(latestNews, "topic"));
					userInfo.setNewsTopicId(optLong(latestNews, "topicId"));
					if (latestNews.has("mediaSource")) {
						JSONObject mediaSource = latestNews.getJSONObject("mediaSource");
						userInfo.setNewsMediaType(optInt(mediaSource, "mediaType"));
						// In this branch all three URLs use videoPathPrefix. Otherwise pathPrefix
						// serves the two image sizes, mediaPathPrefix serves the media URL, and
						// picCount is read. A missing prefix leaves just the relative path, so an
						// empty prefix plus "a.jpg" gives "a.jpg".
						if (optInt(mediaSource, "mediaType") == 3/*视频新鲜事*/) {
							userInfo.setNewsImageUrl128(optString(json,  "videoPathPrefix") + optString(mediaSource, "imageUrl_128"));
							userInfo.setNewsImageUrl272(optString(json,  "videoPathPrefix") + optString(mediaSource, "imageUrl_272"));
							userInfo.setNewsMediaUrl(optString(json, "videoPathPrefix") + optString(mediaSource, "mediaUrl"));
						} else {
							userInfo.setNewsPicCount(optInt(mediaSource, "picCount"));
							userInfo.setNewsImageUrl128(optString(json, "pathPrefix") + optString(mediaSource, "imageUrl_128"));
							userInfo.setNewsImageUrl272(optString(json, "pathPrefix") + optString(mediaSource, "imageUrl_272"));
							userInfo.setNewsMediaUrl(optString(json, "mediaPathPrefix") + optString(mediaSource, "mediaUrl"));
						}
					}
					if (latestNews.has("resourceUrl")) {
						// resourceUrl is either a JSON object string, detected by a leading "{",
						// whose path_128 is joined to pathPrefix, or a plain value stored
						// unchanged.
						if (latestNews.getString("resourceUrl").startsWith("{")) {
							String resourceUrlObject = latestNews.getString("resourceUrl");
							if (resourceUrlObject != null
									&& !resourceUrlObject.equalsIgnoreCase("")) {

								JSONObject resourceUrlJson = NBSJSONObjectInstrumentation.init(resourceUrlObject);

								userInfo.setNewsResourceUrl(optString(json, "pathPrefix") + optString(resourceUrlJson, "path_128"));
							}
						} else {
							userInfo.setNewsResourceUrl(optString(latestNews, "resourceUrl"));
						}
					}
				}
				//set user city code
				userInfo.setCityId(getInt("city"));
				
				// The city id is written to AppSettings only when the profile belongs to the user
				// stored there, and 0 is stored when the parsed id is 0.
				long userId1 = userInfo.getUserId();
				long userId2 = AppSettings.getInstance().getUserId();
				if (userId1 == userId2) {
					if (userInfo.getCityId() != 0) {
						AppSettings.getInstance().setCityId(userInfo.getCityId());
					} else {
						AppSettings.getInstance().setCityId(0);
					}
				}
				
				if (cityFlag) {
					userInfo.setCity(getString("city"));
				} 
				userInfo.actorLevel = getInt("actorLevel");
                userInfo.setActorMin(getLong("actorMin") );
				userInfo.setActorMax(getLong("actorMax") );
				userInfo.setEarnTotal(getLong("earnTotal"));
				userInfo.setRichLevel(getInt("richLevel") );
                userInfo.setRichMin(getLong("richMin") );
				userInfo.setRichMax(getLong("richMax"));
				userInfo.setConsumeTotal(getLong("consumeTotal"));
				//money
				userInfo.setMoney(getLong("money"));
				//fansCount
				userInfo.setFansCount(getInt("fansCount"));
				userInfo.setFollowCount(getInt("followCount"));
				userInfo.setLiveVideoQuality(getInt("livevideoquality"));

				if(json.has("mysType")){
					userInfo.setMysType(getInt("mysType"));
				}
				if(json.has("mysExpireTime")){
					// Duration is the time left until expiry in milliseconds, and it goes negative
					// once expiry has passed; an expiry 5000 ms after now gives 5000.
					userInfo.setDuration(getLong("mysExpireTime") - System.currentTimeMillis());
				}
				if(json.has("identifyPhone")){
					userInfo.setIdentifyPhone(getString("identifyPhone"));
				}
				if(json.has("identityStatus")){
					userInfo.setIdentityStatus(getInt("identityStatus"));
				}
				int loginSmsSwitch = getInt("loginSmsSwitch");
				userInfo.setLoginSmsSwitch(loginSmsSwitch);
                if(json.has("phoneNum")){
                    // The phone number goes only to AppSettings, not to userInfo.
                    AppSettings.getInstance().setPhoneNum(getString("phoneNum"));
                }
				// userInfo 关注列表 ids
				String getIdRcString = this.getString("getUserFollowedIdsResult");
				if (getIdRcString != null && !getIdRcString.equalsIgnoreCase("")) {
					DebugLog.info("UserProfileParser", "followIdsString->" + getIdRcString);
					JSONObject followIdsJson = NBSJSONObjectInstrumentation.init((String) getIdRcString);
					if (followIdsJson.has("TagCode")) {
						getIdRcString = followIdsJson.getString("TagCode");
						// Reset to -1 so that a non-numeric sub-code counts as failure instead of
						// keeping the outer 0.
						result = -1;
						try {
							result = Integer.parseInt((String) getIdRcString);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						
						if (result == 0L) {
							if (followIdsJson.has("followedIds")) {
								String idsStr = followIdsJson.getString("followedIds");
								DebugLog.info("UserProfileParser", "followIdsStr->" + idsStr);
								userInfo.setFollowedIds(idsStr);
							}
						} else {
							DebugLog.debug("UserProfileParser", "getIdsRcString->" + getIdRcString);
						}
					} else {
						DebugLog.debug("UserProfileParser", " no TagCode in " + followIdsJson.toString());
					}
				} else {
					DebugLog.debug("UserProfileParser", "no key getUserFollowedIdsResult");
				}
				
				//photo list
				String getPtRcString = this.getString("getPhotoListResult");
				if (getPtRcString != null && !getPtRcString.equalsIgnoreCase("")) {
					JSONObject photoResultJson = NBSJSONObjectInstrumentation.init((String) getPtRcString);
					if (photoResultJson.has("TagCode")) {
						getPtRcString = photoResultJson.getString("TagCode");
						// Unlike the followed-ids block, a non-numeric photo TagCode is not caught
						// here and makes the whole parse return -1.
						if (Integer.parseInt((String) getPtRcString) == 0L) {
							if (photoResultJson.has("photoList")) {
								String photosStr = photoResultJson.getString("photoList");
								if (photosStr != null) {
									DebugLog.info("UserProfileParser", "photoListString->" + photosStr);
									userInfo.setPhotoList(SnsResponseParser.parsePhotoList(photosStr));
									DebugLog.info("UserProfileParser", "get getPhotos size->" + userInfo.getGiftList().size());
								}
							} else {
								DebugLog.debug("UserProfileParser", "no key->photoList");
							}
						} else {
							DebugLog.debug("UserProfileParser", "get photo rc ->" + getPtRcString);
						}
					} else {
						DebugLog.debug("UserProfileParser", "photo no rc");
					}
				} else {
					DebugLog.debug("UserProfileParser", "getPhotoListResult null");
				}
				
				// stops at prop 100004, otherwise keeps the last propId
				if (json.has("props")) {
					String str2 = json.getString("props");
					if (str2 != null && !str2.equalsIgnoreCase("")) {
						JSONArray jsonArray = NBSJSONArrayInstrumentation.init((String) str2);
						int itemId = 0;
						for (int i = 0; i < jsonArray.length(); i++) {
							// Each element must be an object with an int propId; otherwise the
							// cast or getInt throws and parse returns -1. An empty array stores 0.
							JSONObject propsJsonObject = (JSONObject) jsonArray.get(i);
							itemId = propsJsonObject.getInt("propId");
							if(itemId == 100004){
								break;
							}
						}
						userInfo.setPropId (itemId);
					}
				}
				// userMedal is parsed first and userMedalList is appended to it, so userMedal
				// entries come first. setMedalList runs only when at least one of the two keys
				// exists.
				ArrayList<UserMedal> medal = null;
				if (json.has("userMedal")) {
					String  medalStr = json.getString("userMedal");
					if(medalStr != null){
						medal = SnsResponseParser.parseMedalList(medalStr);
					}
				}
				
				if (json.has("userMedalList")) {
					String  medalStr = json.getString("userMedalList");
					if(medal == null){
						medal = SnsResponseParser.parseMedalList(medalStr);
					}else{
						medal.addAll(SnsResponseParser.parseMedalList(medalStr));
					}
				}
				if(medal != null){
					userInfo.setMedalList(medal);
				}  
				
				ArrayList<UserMedal> noWearMedal = null;
				if (json.has("noWearMedalList")) {
					String  medalStr = json.getString("noWearMedalList");
					if(medalStr != null){
						// Unworn medals use the tolerant list parser, unlike the two lists above.
						noWearMedal = SnsResponseParser.parseMedalListTolerant(medalStr);
					}
				} 
				if (noWearMedal  != null) {
					userInfo.setNoWearMedalList(noWearMedal );
				}

				// lastHandUser values go into setters with other names: gender is stored through
				// setVersion and portrait through setName.
				if(json.optJSONObject("lastHandUser") != null){
					JSONObject loUserObject = json.optJSONObject("lastHandUser");
					userInfo.lastHandUser = new UserInfo();
					userInfo.lastHandUser .setNickName(loUserObject.optString("nickname"));
					userInfo.lastHandUser .setVersion(loUserObject.optInt("gender"));
					userInfo.lastHandUser .setName(loUserObject.optString("portrait"));
					userInfo.lastHandUser .setUserId(loUserObject.optLong("userId"));
				}
				//是否申请过签约主播
				if (json.has("signTalentState")) {
					userInfo.setScore(json.getInt("signTalentState"));
				}
				if (json.has("friendsCount")) {
					userInfo.setFriendsCount(json.getLong("friendsCount"));
				}
				// optBoolean gives false when showRoomManager is absent or cannot be read as a
				// boolean.
				userInfo.setShowRoomManager(json.optBoolean("showRoomManager"));

				if (json.has("videoShowState")) {
					userInfo.setVideoShowState(json.getInt("videoShowState"));
				}

				if (json.has("hasPkAdvanceNotice")) {
					userInfo.setHasPkAdvanceNotice(json.getInt("hasPkAdvanceNotice"));
				}
				if(json.has("avatarBorderType")){
					int picType = json.getInt("avatarBorderType");
					userInfo.setAvatarBorderType(picType);
				}
				if(json.has("largeAvatarBorder")){
					userInfo.setLargeAvatarBorder(json.getString("largeAvatarBorder"));
				}

				if(json.has("smallAvatarBorder")){
					userInfo.setSmallAvatarBorder(json.getString("smallAvatarBorder"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1L;
		} 
		// Reached both after a full parse and when TagCode is absent.
		return 0L;
	}
}
