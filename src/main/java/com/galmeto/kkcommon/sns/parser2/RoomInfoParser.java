/*
 * Builds a RoomInfo3 describing a room's owner from the "roomOwner" value of a JSON message.
 * loadRoomOwner() fetches that string, and parseRoomOwnerInfo() parses it, records the family-room
 * flag, and fills ownerInfo from the nested "userInfo" JSON string. parseGiftStar() then turns the
 * owner's "medal" array into a gift list stored on ownerInfo. getOwnerInfo() returns null until
 * loadRoomOwner() has parsed a userInfo object. Any exception in the owner parse stops it early,
 * leaving ownerInfo holding only the fields set so far.
 */
package com.galmeto.kkcommon.sns.parser2;

import android.text.TextUtils;

import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.struct.RoomInfo3;
import com.galmeto.kkcommon.struct.UserMedal;
import com.galmeto.kkcommon.sns.parser.SnsResponseParser;
import com.galmeto.kkcommon.sns.parser.UserLevelParser;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class RoomInfoParser extends BaseJsonMessage {

	/**
	 * Replaced by a new RoomInfo3 each time userInfo is parsed; null before that.
	 */
	private RoomInfo3 ownerInfo;
	/**
	 * Family-room flag from the roomOwner object, kept apart from ownerInfo.
	 */
	private int familyRoomFlag;
    private static final String TAG = "y0";
    /**
     * Rebuilt on each parseGiftStar call and handed to ownerInfo.gifts.
     */
    private ArrayList<Gift> giftList;

	/**
	 * Each array element is unwrapped three levels deep: its "content" string is parsed as JSON,
	 * that object's "gift" string is parsed again, and only a "giftId" found there adds a Gift
	 * carrying just that id. For example, content {"gift":"{\"giftId\":5}"} yields one Gift with
	 * id 5. Elements missing any level are skipped. Any exception, including an element that is
	 * not a JSONObject, ends the whole loop. ownerInfo must already exist, since the result is
	 * written onto it.
	 */
	private void parseGiftStar(String jsonString) {
        DebugLog.warn(TAG, "parseGiftStar:" + jsonString);
        giftList = new ArrayList<>();
        int giftId;
        try {
           JSONArray jsonArray = NBSJSONArrayInstrumentation.init(jsonString);
           int length = jsonArray.length();
           for(int i = 0;i<length;i++){
               JSONObject gift = (JSONObject) jsonArray.get(i);
               if(gift.has("content")){
                   String content = gift.getString("content");
                   if(!TextUtils.isEmpty(content)){
                       JSONObject json = NBSJSONObjectInstrumentation.init(content);
                       if(json.has("gift")){
                               String giftAttr = json.getString("gift");
                               if(!TextUtils.isEmpty(giftAttr)){
                                   JSONObject giftJson = NBSJSONObjectInstrumentation.init(giftAttr);
                                   Gift g = new Gift();
                                   if(giftJson.has("giftId")){
                                       giftId = giftJson.getInt("giftId");
                                       g.setId(giftId);
                                       giftList.add(g);
                                   }
                               }
                       }

                   }
               }
           }
           // Assigned only after the full array parses; after an exception, ownerInfo.gifts keeps
           // its earlier value.
           ownerInfo.gifts = giftList;
       } catch (Exception e) {
           e.printStackTrace();
       }
	}

	/**
	 * Every step sits inside one try, so a failed getString/getInt or an unparsable nested string
	 * skips all later fields.
	 */
	private void parseRoomOwnerInfo(String roomOwnerString)
	{
		DebugLog.warn(TAG, "parseRoomOwnerInfo->" + roomOwnerString);
		try
		{
			JSONObject jsonObject = NBSJSONObjectInstrumentation.init(roomOwnerString);
			// Throws when userInfo is absent, which aborts the parse before ownerInfo is created.
			String ownerInfoString = jsonObject.getString("userInfo");
			DebugLog.info(TAG, "ownerInfoString=>" + ownerInfoString);
			// A non-numeric isFamilyRoom makes getInt throw into the outer catch. A negative
			// number triggers a second read of the raw string through Integer.valueOf; if that
			// fails, the trace is printed and the negative value is kept.
			if(jsonObject.has("isFamilyRoom")){
				familyRoomFlag = jsonObject.getInt("isFamilyRoom");
				if(familyRoomFlag < 0) {
					try {
                        String string = jsonObject.getString("isFamilyRoom");
                        familyRoomFlag = Integer.valueOf(string);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
				}
			}
			if(ownerInfoString != null)
			{
				JSONObject ownerObject = NBSJSONObjectInstrumentation.init(ownerInfoString);
				// A fresh object on every parse, so nothing from an earlier call carries over.
				ownerInfo = new RoomInfo3();
				if(ownerObject.has("userId"))
				{
					ownerInfo.setUserId(ownerObject.getLong("userId"));
				}
				if(ownerObject.has("nickname"))
				{
					ownerInfo.setNickName(ownerObject.getString("nickname"));
				}
				if(ownerObject.has("richLevel"))
				{
					ownerInfo.setRichLevel(ownerObject.getInt("richLevel"));
				}
				if(ownerObject.has("actorLevel"))
				{
					ownerInfo.actorLevel = ownerObject.getInt("actorLevel");
				}
				if(ownerObject.has("nextStartTime"))
				{
					ownerObject.getLong("nextStartTime");
				}

				if (ownerObject.has("familyId")) {
					// optLong gives 0 when familyId cannot be read as a number.
					ownerInfo.roomId2 = ownerObject.optLong("familyId");
				}
				
				if(ownerObject.has("gender"))
				{
					ownerInfo.setSex(ownerObject.getInt("gender"));
				}
				if(ownerObject.has("authType"))
				{
					ownerInfo.setAuthType(ownerObject.getString("authType"));
				}
				if(ownerObject.has("videoAdrPoster_480"))
				{
					ownerObject.getString("videoAdrPoster_480");
				}
				if(ownerObject.has("portrait"))
				{
					// The 128 path becomes the main portrait URL only when a "portrait" key is
					// also present.
					if(ownerObject.getString("portrait") != null && ownerObject.has("portrait_path_128"))
					{
						ownerInfo.setPortraitUrl(ownerObject.getString("portrait_path_128"));
					}
				}
				if(ownerObject.has("propList"))
                {
                    String owernerProps = ownerObject.getString("propList");
                    if (!TextUtils.isEmpty(owernerProps)) {
                        try {
                            JSONArray jsonPropErrorArray = NBSJSONArrayInstrumentation.init(owernerProps);
                            int finderror = AppUtils.findErrorCode(jsonPropErrorArray);
                            ownerInfo.setPropError(finderror);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{
                        DebugLog.debug(TAG,"no propList value");
                    }
                }
				if(ownerObject.has("portrait_path_128")) {
					ownerInfo.setPortrait128Url(ownerObject.getString("portrait_path_128"));
				}
				if(ownerObject.has("portrait_path_256")) {
					ownerInfo.setPortrait256Url(ownerObject.getString("portrait_path_256"));
				}
				if(ownerObject.has("portrait_path_1280")) {
					ownerInfo.setPortrait1280Url(ownerObject.getString("portrait_path_1280"));
				}
				if(ownerObject.has("portrait_path_original")) {
					ownerInfo.setPortraitOriginalUrl(ownerObject.getString("portrait_path_original"));
					// The 640 URL is derived by appending "!640" to the original path, so "x.jpg"
					// becomes "x.jpg!640".
					ownerInfo.setPortrait640Url(ownerInfo.getPortraitOriginalUrl() + "!640");
				}
				if(ownerObject.has("actorTag"))
				{
					ownerInfo.setActorTag(ownerObject.getInt("actorTag"));
				}

				if(ownerObject.has("roomTheme"))
				{
					ownerInfo.setRoomTheme(ownerObject.getString("roomTheme"));
				}
				// Medals from userMedal come first and those from userMedalList are appended. When
				// only one key is present, that list alone is used. When neither is present,
				// setMedalList is not called.
				ArrayList<UserMedal> medalist = null;
				if(ownerObject.has("userMedal"))
				{
					String userMedal = ownerObject.getString("userMedal");
					if(userMedal != null)
					{
						medalist = SnsResponseParser.parseMedalList(userMedal);
						if(medalist.size() > 0 && medalist.get(0).getMedalId() > 0)
						{
							medalist.get(0).getMedalId();
						}
					}
				}
				if(ownerObject.has("userMedalList"))
				{
					String userMedalList = ownerObject.getString("userMedalList");
					if(medalist == null)
					{
						medalist = SnsResponseParser.parseMedalList(userMedalList);
					}
					else
					{
						medalist.addAll(SnsResponseParser.parseMedalList(userMedalList));
					}
				}
				
				if (medalist != null) {
					ownerInfo.setMedalList(medalist);
				}

				if(ownerObject.has("poster_path_272"))
				{
					ownerInfo.coverUrl = ownerObject.getString("poster_path_272");
					// The notice URL swaps the size suffix of the cover path, so "p.jpg!272"
					// becomes "p.jpg!640"; a path without "!272" is copied unchanged.
					ownerInfo.notice = ownerInfo.coverUrl.replace("!272", "!640");
				}
				if(ownerObject.has("poster_path_128"))
				{
					ownerInfo.anchorName = ownerObject.getString("poster_path_128");
				}
				if(ownerObject.has("live_poster_272"))
				{
					ownerInfo.tag = ownerObject.getString("live_poster_272");
					// Same suffix swap for the live poster: "!272" becomes "!640".
					ownerInfo.province2 = ownerInfo.tag.replace("!272", "!640");
				}
				if(ownerObject.has("actorTag"))
				{
					ownerInfo.setActorTag(ownerObject.getInt("actorTag"));
				}
				if(ownerObject.has("roomSource"))
				{
					ownerInfo.setRoomSource(ownerObject.getInt("roomSource"));
				}
				// screenType defaults to 2 when absent. The opt reads below default to 0 for
				// numbers and an empty string for text.
				ownerInfo.setScreenType(ownerObject.optInt("screenType", 2));
                ownerInfo.setFollowCount(ownerObject.optInt("followCount"));
                ownerInfo.setFansCount(ownerObject.optInt("fansCount"));
                ownerInfo.setCityId(ownerObject.optInt("city"));
                ownerInfo.setCityName(ownerObject.optString("cityName"));
                ownerInfo.setConsumeTotal(ownerObject.optLong("consumeTotal"));
                ownerInfo.setEarnTotal(ownerObject.optLong("earnTotal"));
                ownerInfo.setAvatarBorderType(ownerObject.optInt("avatarBorderType"));
                ownerInfo.setLargeAvatarBorder(ownerObject.optString("largeAvatarBorder"));
                ownerInfo.setSmallAvatarBorder(ownerObject.optString("smallAvatarBorder"));

                // parseGiftStar catches its own exceptions, so a bad medal array does not stop the
                // fields after it.
                if (ownerObject.has("medal")) {
                    String medal = ownerObject.getString("medal");
                    parseGiftStar(medal);
                }
                
                if (ownerObject.has("familyId")) {
					ownerObject.getInt("familyId");
				}

                // validId is itself a JSON string. Each of its six keys is copied only if present,
                // and a malformed string throws into the outer catch, which skips bLevel.
                if (ownerObject.has("validId")) {
                    String verifyId = ownerObject.getString("validId");
                    if (!TextUtils.isEmpty(verifyId)) {
                        JSONObject valId = NBSJSONObjectInstrumentation.init(verifyId);
                        if (valId.has("id")) {
                            ownerInfo.validId = valId.getInt("id");
                        }
                        if (valId.has("idType")) {
                            ownerInfo.idType = valId.getInt("idType");
                        }
                        if (valId.has("newIdType")) {
                            ownerInfo.newIdType = valId.getInt("newIdType");
                        }
                        if (valId.has("isLight")) {
                            ownerInfo.isLight = valId.getInt("isLight");
                        }
                        if(valId.has("backIcon")){
                            ownerInfo.backIcon = valId.getString("backIcon");
                        }
                        if(valId.has("iconType")){
                            ownerInfo.iconType = valId.getInt("iconType");
                        }
                    }
                }
                // Parsed with UserLevelParser in the same way as the sender level in gift
                // messages; an empty string leaves the level info unset.
                if (ownerObject.has("bLevel")) {
                    String bLevel = ownerObject.getString("bLevel");
                    if (!TextUtils.isEmpty(bLevel)) {
                        UserLevelParser userLevel = new UserLevelParser();
                        userLevel.parse(bLevel);
                        ownerInfo.setLevelInfo(userLevel.getLevelInfo());
                    }
                }
			}
			else
			{
				DebugLog.debug(TAG, "ownerInfoString == null");
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public RoomInfoParser(JSONObject json)
	{
		super(json);
	}

	public RoomInfo3 getOwnerInfo()
	{
		return ownerInfo;
	}

	/**
	 * Parses the owner only when the message has a roomOwner string; otherwise ownerInfo keeps its
	 * current value.
	 */
	public void loadRoomOwner()
	{
		String roomOwnerString = getString("roomOwner");
		if(roomOwnerString != null)
		{
			parseRoomOwnerInfo(roomOwnerString);
		}
		else
		{
			DebugLog.debug(TAG, "roomOwnerString = null");
		}
	}
}
