/*
 * Turns JSON text from the server into the app's room, room summary, photo and medal objects.
 * parseResult reads a whole stream into one string and hands it to a caller-supplied JsonParser.
 * The list parsers each take a JSON array string and map each object's optional keys onto a new
 * struct, joining relative image paths to a prefix through resolveUrl. The three room parsers
 * repeat the same key-by-key mapping, with small differences in fallback keys and extra fields, so
 * a change to one usually needs the same change in the others. Every method is static and builds
 * its own result, so calls share no state.
 */
package com.galmeto.kkcommon.sns.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.struct.Photo;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.struct.RoomNodeWithId;
import com.galmeto.kkcommon.struct.UserMedal;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class has no fields, so each call works only on its arguments and the objects it creates.
 */
@NBSInstrumented
public final class SnsResponseParser
{
    /**
     * Returns -1 when either argument is null, 91 when the stream yields no text, and otherwise
     * whatever parser.parse returns for the full text, so callers must keep these codes apart from
     * the parser's own results.
     */
    public static long parseResult(InputStream is, JsonParser parser)
    {
         if(is == null || parser == null)
             return -1;
         
		String s = null;
		try
		{
			// A read failure is only printed and leaves s null, so the method then takes the 91
			// return; to the caller an I/O error and an empty body look the same.
			s = readStream(is);
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}
        // The body is logged before the empty check, so a failed read logs json->null.
        DebugLog.info("HtmlParser", "json->" + s);
		if(s == null || "".equals(s))
        {
            return 91;
        }
    
        return parser.parse(s);
    }
    
    /**
     * Builds one RoomNodeWithId per non-null object in the array. A single catch surrounds the
     * whole loop, so the first exception (bad array text, a non-object element, a key of the wrong
     * type) stops parsing and the rooms added so far are returned. A failure on the first element
     * gives an empty list; the result is never null.
     */
    public static ArrayList<RoomNodeWithId> parseRoomSummaryList(String jsonStr, String pathPrefix) {
    	ArrayList<RoomNodeWithId> roomList = new ArrayList<RoomNodeWithId>();
    	
    	// A null prefix becomes empty so resolveUrl returns relative paths unchanged; otherwise
    	// string concatenation would put the text null in front of them.
    	if (null == pathPrefix)
			pathPrefix = "";
    	
    	try {
			JSONArray array = NBSJSONArrayInstrumentation.init(jsonStr);
			
			int size = array.length();
			for (int i = 0; i < size; i++) {
				// Skips JSON null elements: a Java null and the JSONObject.NULL sentinel, whose
				// text is null, both fail this test. Any other non-object element still reaches
				// the cast below, which throws and ends the loop.
				if (array.get(i) != null && !array.get(i).toString().equals("null")) {
					JSONObject obj = (JSONObject)array.get(i);
					RoomNodeWithId room = new RoomNodeWithId();
					
					if (obj.has("userId"))
						room.userId = obj.getLong("userId");
					
				    // Must run after userId is read: a missing roomId falls back to the user id,
				    // e.g. {userId: 42} gives roomId 42. With neither key, roomId takes whatever
				    // userId held before.
				    room.roomId = obj.optLong("roomId", room.userId);
				    
                    // ID编号
					if (obj.has("validId")) {
						String validId = obj.getString("validId");
						if (!TextUtils.isEmpty(validId)) {
							// validId arrives as a string that itself holds JSON, so it is parsed
							// a second time. Text that is not a JSON object throws here and ends
							// the whole list, not just this room.
							JSONObject idObj = NBSJSONObjectInstrumentation.init(validId);
							if(idObj.has("id")) {
								room.luckId = idObj.getInt("id");
							}
							if(idObj.has("idType")) {
								room.luckIdType = idObj.getInt("idType");
							}
							if(idObj.has("newIdType")) {
								room.luckNewIdType = idObj.getInt("newIdType");
							}
							if(idObj.has("isLight")) {
								room.luckIdIsLight = idObj.getInt("isLight");
							}
                            if(idObj.has("backIcon")) {
                                room.backIcon = idObj.getString("backIcon");
                            }
                            if (idObj.has("iconType")) {
                                // Unlike the getInt calls above, a non-numeric iconType gives 0
                                // instead of throwing.
                                room.iconType = idObj.optInt("iconType", 0);
                            }
						}
					}
					
					if (obj.has("actorLevel")) {
						room.actorLevel = obj.getInt("actorLevel");
					}

					// The small avatar prefers size 128 and falls back to 360. The large one
					// prefers the unsized portrait_path and falls back to 128, so an object with
					// only portrait_path_128 gets that image in both fields.
					if (obj.has("portrait_path_128")) {
						room.avatar = resolveUrl(pathPrefix, obj.getString("portrait_path_128"));
					} else if (obj.has("portrait_path_360")) {
						room.avatar = resolveUrl(pathPrefix, obj.getString("portrait_path_360"));
					}
					if (obj.has("portrait_path")) {
						room.avatarBig = resolveUrl(pathPrefix, obj.getString("portrait_path"));
					} else if (obj.has("portrait_path_128")) {
						room.avatarBig = resolveUrl(pathPrefix, obj.getString("portrait_path_128"));
					}
					
					if (obj.has("roomSource"))
						room.roomSource = obj.getInt("roomSource");
				  
				    if (obj.has("onlineCount"))
			        	room.curMembers = obj.getInt("onlineCount");
				    
				    if (obj.has("fansCount"))
			        	room.fansMembers = obj.getInt("fansCount");
				    
				    // For both thumbnail sizes a poster beats a portrait. Each size is chosen on
				    // its own, so the big and small images can come from different kinds.
				    if (obj.has("poster_path_1280")) {
						room.roomThumb_big = resolveUrl(pathPrefix, obj.getString("poster_path_1280"));
					} else if (obj.has("portrait_path_1280")) {
						room.roomThumb_big = resolveUrl(pathPrefix, obj.getString("portrait_path_1280"));
					}
				    if (obj.has("poster_path_360")) {
					    room.roomThumb_small = resolveUrl(pathPrefix, obj.getString("poster_path_360"));	
					} else if (obj.has("portrait_path_360")) {
						room.roomThumb_small = resolveUrl(pathPrefix, obj.getString("portrait_path_360"));
					}
				    
				    // Member counts and play time are taken as sent; nothing here checks that the
				    // current count stays within the maximum.
				    if (obj.has("max"))
			        	room.maxMembers = obj.getInt("max");
				    
				    if (obj.has("playtime"))
			        	room.playTime = obj.getLong("playtime");
				    
				    if (obj.has("richLevel"))
			        	room.richLevel = obj.getInt("richLevel");
				  
				    // Name and city are trimmed of surrounding whitespace; other strings are kept
				    // exactly as sent.
				    if (obj.has("nickname"))
			        	room.roomName = obj.getString("nickname").trim();
				    
				    if (obj.has("city"))
			        	room.cityName = obj.getString("city").trim();
				    // roomGender wins when present. Otherwise gender is used, and -1 means gender
				    // is missing or not a number.
				    if (obj.has("roomGender"))
			        	room.sex = obj.getInt("roomGender");
				    else 
			        	room.sex = obj.optInt("gender", -1);
				    
				    if (obj.has("contribution"))
			        	room.contribution = obj.getLong("contribution");
				    
				    if (obj.has("livestarttime"))
			        	room.livestarttime = obj.getLong("livestarttime");
				    
				    if (obj.has("liveendtime"))
			        	room.liveendtime = obj.getLong("liveendtime");
				    
				    if (obj.has("signature"))
                        room.signature = obj.getString("signature");
				    
					// actorTag is first guessed from whether liveType exists (1 or 0). An explicit
					// actorTag key read further down overwrites the guess, so that read must stay
					// after this block.
					if (obj.has("liveType")) {
						room.playState = obj.getInt("liveType");
						room.actorTag = 1;
					} else {
						room.actorTag = 0;
					}
				    if (obj.has("isRookie"))
                        room.isNewBeauty = obj.getInt("isRookie");
				    if (obj.has("isWeekly"))
                        room.isWeekStar = obj.getInt("isWeekly");
				    if (obj.has("sideLabelContent"))
                        room.sideLabelContent = obj.getString("sideLabelContent");
				    if (obj.has("roomMode"))
                        room.roomMode = obj.getInt("roomMode");
				    // icon is read as an int, so a non-numeric value throws and ends the list.
				    if (obj.has("icon"))
					    room.roomIcon = obj.getInt("icon");
					if (obj.has("amount"))
						room.amount = obj.getLong("amount");
					if (obj.has("portrait_path_48")) {
						room.avator48 = resolveUrl(pathPrefix, obj.getString("portrait_path_48"));
					}
					if (obj.has("roomTheme")) {
						room.roomTheme = obj.getString("roomTheme");
					}

					// A missing or non-numeric screenType gives stream type 2.
					room.streamType = obj.optInt("screenType", 2);
					
					//用户等级信息
					if(obj.has("bLevel")){
						String userLevelJson = obj.getString("bLevel");
						if(!TextUtils.isEmpty(userLevelJson)){
							// bLevel is a nested JSON string handed to a fresh UserLevelParser.
							// parse must run before getLevelInfo, and an empty string leaves
							// levelNode at its default.
							UserLevelParser parser = new UserLevelParser();
							parser.parse(userLevelJson);
							room.levelNode = parser.getLevelInfo();
						}
					}
					// getBoolean throws if isOpenGuardCar is neither a boolean nor a true/false
					// string.
					if (obj.has("isOpenGuardCar")){
						room.isOpenGuardCar = obj.getBoolean("isOpenGuardCar");
					}
					// Replaces the liveType-based guess made above.
					if (obj.has("actorTag")){
						room.actorTag = obj.getInt("actorTag");
					}
					if (obj.has("giftCount")){
						room.giftCount = obj.getLong("giftCount");
					}
				    roomList.add(room);  
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return roomList;
    }
    
    /**
     * Same per-object mapping as parseRoomSummaryList but into RoomNode, with other image-size
     * fallbacks and extra city, label, gif and follow fields. The same single outer catch applies:
     * the first failing element ends the loop and earlier rooms are kept.
     */
    public static ArrayList<RoomNode> parseRoomList(String jsonStr, String pathPrefix) {
    	ArrayList<RoomNode> roomList = new ArrayList<RoomNode>();
    	
    	if (null == pathPrefix)
			pathPrefix = "";
    	
    	try {
			JSONArray array = NBSJSONArrayInstrumentation.init(jsonStr);
			
			int size = array.length();
			for (int i = 0; i < size; i++) {
				if (array.get(i) != null && !array.get(i).toString().equals("null")) {
					JSONObject obj = (JSONObject)array.get(i);
					RoomNode room = new RoomNode();
					
					// optLong gives 0 for a missing or non-numeric roomId.
					room.roomId = obj.optLong("roomId");

					if (obj.has("userId"))
					{
						room.userId = obj.getLong("userId");
						// Zero counts as no room id and is replaced by the user id: {roomId: 0,
						// userId: 7} gives roomId 7, while {roomId: 5, userId: 7} keeps 5. Without
						// userId a zero roomId stays 0.
						if (room.roomId == 0)
							room.roomId = room.userId;
					}

					// ID编号
					if (obj.has("validId")) {
						String validId = obj.getString("validId");
						if (!TextUtils.isEmpty(validId)) {
							// Nested JSON again. A malformed validId throws and ends the list.
							JSONObject idObj = NBSJSONObjectInstrumentation.init(validId);
							if(idObj.has("id")) {
								room.luckId = idObj.getInt("id");
							}
							if(idObj.has("idType")) {
								room.luckIdType = idObj.getInt("idType");
							}
							if(idObj.has("newIdType")) {
								room.luckNewIdType = idObj.getInt("newIdType");
							}
							if(idObj.has("isLight")) {
								room.luckIdIsLight = idObj.getInt("isLight");
							}
                            if(idObj.has("backIcon")) {
                                room.backIcon = idObj.getString("backIcon");
                            }
                            if (idObj.has("iconType")) {
                                room.iconType = idObj.optInt("iconType", 0);
                            }
						}
					}

					if (obj.has("actorLevel")) {
						room.actorLevel = obj.getInt("actorLevel");
					}

					// Here the small avatar prefers 128 and the large one 256, each falling back
					// to the other size, so either key alone fills both fields.
					if (obj.has("portrait_path_128")) {
						room.avatar = resolveUrl(pathPrefix, obj.getString("portrait_path_128"));
					} else if (obj.has("portrait_path_256")) {
						room.avatar = resolveUrl(pathPrefix, obj.getString("portrait_path_256"));
					}
					if (obj.has("portrait_path_256")) {
						room.avatarBig = resolveUrl(pathPrefix, obj.getString("portrait_path_256"));
					} else if (obj.has("portrait_path_128")) {
						room.avatarBig = resolveUrl(pathPrefix, obj.getString("portrait_path_128"));
					}

					if (obj.has("roomSource"))
						room.roomSource = obj.getInt("roomSource");

					if (obj.has("onlineCount"))
						room.curMembers = obj.getInt("onlineCount");

					// The big thumbnail tries poster 1280, then portrait 1280, then portrait 756.
					// If none exists the field keeps its default.
					if (obj.has("poster_path_1280")) {
						room.roomThumb_big = resolveUrl(pathPrefix, obj.getString("poster_path_1280"));
					} else if (obj.has("portrait_path_1280")) {
						room.roomThumb_big = resolveUrl(pathPrefix, obj.getString("portrait_path_1280"));
					} else if (obj.has("portrait_path_756")) {
						room.roomThumb_big = resolveUrl(pathPrefix, obj.getString("portrait_path_756"));
					}
					//3:4竖直图片
					if (obj.has("poster_path_300x400")) {
						// The 3:4 image has no fallback key.
						room.roomThumb_3x4 = resolveUrl(pathPrefix, obj.getString("poster_path_300x400"));
					}
					// Checks every poster size (360, 256, 272) before any portrait size, in the
					// same order. An object with portrait_path_360 and poster_path_272 therefore
					// takes the poster.
					if (obj.has("poster_path_360")) {
						room.roomThumb_small = resolveUrl(pathPrefix, obj.getString("poster_path_360"));
					} else if (obj.has("poster_path_256")) {
						room.roomThumb_small = resolveUrl(pathPrefix, obj.getString("poster_path_256"));
					} else if (obj.has("poster_path_272")) {
						room.roomThumb_small = resolveUrl(pathPrefix, obj.getString("poster_path_272"));
					}else if (obj.has("portrait_path_360")) {
						room.roomThumb_small = resolveUrl(pathPrefix, obj.getString("portrait_path_360"));
					} else if (obj.has("portrait_path_256")) {
						room.roomThumb_small = resolveUrl(pathPrefix, obj.getString("portrait_path_256"));
					} else if (obj.has("portrait_path_272")) {
						room.roomThumb_small = resolveUrl(pathPrefix, obj.getString("portrait_path_272"));
					}

					// The animated image and its still frame go through the same prefix rule as
					// the other images.
					if (obj.has("gif")) {
						room.room_gif = resolveUrl(pathPrefix, obj.getString("gif"));
					}

					if (obj.has("gifFrame")) {
						room.room_gif_static = resolveUrl(pathPrefix, obj.getString("gifFrame"));
					}

					if (obj.has("max"))
						room.maxMembers = obj.getInt("max");

					if (obj.has("playtime"))
						room.playTime = obj.getLong("playtime");

					if (obj.has("richLevel"))
						room.richLevel = obj.getInt("richLevel");

					if (obj.has("nickname"))
						room.roomName = obj.getString("nickname").trim();

					if (obj.has("city"))
						room.cityName = obj.getString("city").trim();
	    
					if (obj.has("roomGender"))
						room.sex = obj.getInt("roomGender");
					else 
						room.sex = obj.optInt("gender", -1);
				 
					// cityId is read only by this parser and parseRoomListWithVideo.
					if (obj.has("cityId"))
						room.cityId = obj.getInt("cityId");
				    
				    if (obj.has("contribution"))
			        	room.contribution = obj.getLong("contribution");
				    
				    if (obj.has("livestarttime"))
			        	room.livestarttime = obj.getLong("livestarttime");
				    
				    if (obj.has("liveendtime"))
			        	room.liveendtime = obj.getLong("liveendtime");
				    
				    if (obj.has("signature"))
			        	room.signature = obj.getString("signature");
				    
					if (obj.has("liveType")) {
						room.playState = obj.getInt("liveType");
						room.actorTag = 1;
					} else {
						room.actorTag = 0;
					}
					if (obj.has("isRookie"))
						room.isNewBeauty = obj.getInt("isRookie");
					if (obj.has("isWeekly"))
						room.isWeekStar = obj.getInt("isWeekly");
					if (obj.has("sideLabelContent"))
						room.sideLabelContent = obj.getString("sideLabelContent");
					// optInt inside a has() check: a present but non-numeric sideLabelColor
					// becomes 1 instead of throwing.
					if (obj.has("sideLabelColor"))
						room.sideLabelColor = obj.optInt("sideLabelColor", 1);
					if (obj.has("modeLabelPath"))
						room.modeLabelPath = obj.getString("modeLabelPath");
					if (obj.has("sideLabelIcon"))
						room.sideLabelIcon = obj.getString("sideLabelIcon");
					if (obj.has("secondSideLabelIcon"))
						room.secondStarSideLabelIcon = obj.getString("secondSideLabelIcon");
					if (obj.has("weeklyIconUrl"))
						room.weeklyIconUrl = obj.getString("weeklyIconUrl");
					if (obj.has("actorLabelUrl"))
						room.actorLabelUrl = obj.getString("actorLabelUrl");
					if (obj.has("roomMode"))
						room.roomMode = obj.getInt("roomMode");
					if (obj.has("icon"))
						room.roomIcon = obj.getInt("icon");
					if (obj.has("amount"))
						room.amount = obj.getLong("amount");
					if (obj.has("portrait_path_48")) {
						room.avator48 = resolveUrl(pathPrefix, obj.getString("portrait_path_48"));
					}
					if (obj.has("roomTheme")) {
						room.roomTheme = obj.getString("roomTheme");
					}

					// As in the summary parser, a missing screenType gives stream type 2.
					room.streamType = obj.optInt("screenType", 2);

					//用户等级信息
					if(obj.has("bLevel")){
						String userLevelJson = obj.getString("bLevel");
						if(!TextUtils.isEmpty(userLevelJson)){
							UserLevelParser parser = new UserLevelParser();
							parser.parse(userLevelJson);
							room.levelNode = parser.getLevelInfo();
						}
					}
					if (obj.has("isOpenGuardCar")){
						room.isOpenGuardCar = obj.getBoolean("isOpenGuardCar");
					}
					if (obj.has("actorTag")){
						room.actorTag = obj.getInt("actorTag");
					}
					// isFollowed and isFriend are kept as ints, as sent.
					if (obj.has("isFollowed")){
						room.isFollowed = obj.getInt("isFollowed");
					}
					if (obj.has("isFriend")){
						room.isFriend = obj.getInt("isFriend");
					}

				    // Logs each room's text form before it is added.
				    DebugLog.info("HtmlParser", "roomlist add->" + room);
				    roomList.add(room);  
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return roomList;
    }
    
    /**
     * Maps each array element to a Photo. There is no null-element check here, so a null or
     * non-object element fails the cast, and the outer catch returns only the photos before it.
     * Photo URLs are stored as sent, with no prefix.
     */
    public static ArrayList<Photo> parsePhotoList(String jsonStr) {
		ArrayList<Photo> photoList = new ArrayList<Photo>();
    	
    	try {
			JSONArray array = NBSJSONArrayInstrumentation.init(jsonStr);
			
			int size = array.length();
			for (int i = 0; i < size; i++) {
				JSONObject obj = (JSONObject)array.get(i);
				Photo photo = new Photo();
				
				// A non-numeric photoId throws and ends the list at this element.
				if (obj.has("photoId"))
					photo.photoId = obj.getInt("photoId");
				
				if (obj.has("photo_path_1280"))
					photo.photoUrl = obj.getString("photo_path_1280");
				
				if (obj.has("photo_path_128"))
					photo.thumbUrl = obj.getString("photo_path_128");
			  
			    DebugLog.info("HtmlParser", "add photo->" + photo);
			    photoList.add(photo);  
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return photoList;
    }
    
    /**
     * Maps each element to a UserMedal. A null jsonStr returns the empty list at once; any later
     * exception ends the loop and keeps the medals already added.
     */
    public static ArrayList<UserMedal> parseMedalList(String jsonStr) {
		ArrayList<UserMedal> photoList = new ArrayList<UserMedal>();
    	
    	try {
			
    		if(null == jsonStr)
    			return photoList;
    		
    		JSONArray array = NBSJSONArrayInstrumentation.init(jsonStr);
			
			int size = array.length();
			for (int i = 0; i < size; i++) {
				JSONObject obj = (JSONObject)array.get(i);
				UserMedal photo = new UserMedal();
				
				if (obj.has("medalId"))
					photo.setMedalId(obj.getLong("medalId")); 
				
				if (obj.has("medalTitle"))
					photo.setName(obj.getString("medalTitle"));
				
				if (obj.has("medalType"))
					photo.setMedalType(obj.getInt("medalType"));
				
				if (obj.has("familyId"))
					photo.setCount(obj.getInt("familyId"));
				
				// When leftTime and medalExpireTime are both present, the later line wins.
				if (obj.has("leftTime"))
					photo.setTime(obj.getLong("leftTime"));
				
				// Turns an absolute expiry into time left on the device clock, which assumes
				// milliseconds since the epoch. Expiry 5,000,000 read at 4,200,000 stores 800,000;
				// an expiry already past stores a negative value.
				if (obj.has("medalExpireTime"))
					photo.setTime(obj.getLong("medalExpireTime") - System.currentTimeMillis());
				
				if (obj.has("medalLevel"))
					photo.setMedalLevel(obj.getInt("medalLevel"));
				
				if (obj.has("medalDesc"))
					photo.setRemark(obj.getString("medalDesc"));
				
				if (obj.has("isTop"))
					photo.setVip(obj.getInt("isTop"));
				
				// bright feeds both rank and status with the same value.
				if (obj.has("bright")) {
					photo.setRank(obj.getInt("bright"));
					photo.setStatus(obj.getInt("bright"));
				}
				
				if (obj.has("medalMedalUrl")) {
					// medalMedalUrl is a JSON string parsed again for its phone_small and
					// phone_large icon URLs, which are stored without a prefix. Malformed text
					// here throws and ends the whole list.
					JSONObject jsonObj = NBSJSONObjectInstrumentation.init(obj.getString("medalMedalUrl"));
					if(jsonObj.has("phone_small"))
						photo.setSmallIcon(jsonObj.getString("phone_small"));
					if(jsonObj.has("phone_large"))
						photo.setLargeIcon(jsonObj.getString("phone_large"));
				}
			  
			    DebugLog.info("HtmlParser", "add photo->" + photo);
			    photoList.add(photo);  
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return photoList;
    }
    /**
     * 容错奖牌解析
     */
    public static ArrayList<UserMedal> parseMedalListTolerant(String jsonStr) {
		// Each element is parsed inside its own try, so a bad element is printed and skipped while
		// later ones are still read. Only a failure to build the array ends the method, and then
		// the list is empty.
		ArrayList<UserMedal> photoList = new ArrayList<UserMedal>();
    	
    	try {
    		JSONArray array = NBSJSONArrayInstrumentation.init(jsonStr);
			
			int size = array.length();
			for (int i = 0; i < size; i++) {
				try{
					JSONObject obj = (JSONObject)array.get(i);
					UserMedal photo = new UserMedal();
					
					if (obj.has("medalId"))
						photo.setMedalId(obj.getLong("medalId")); 
					
					if (obj.has("medalTitle"))
						photo.setName(obj.getString("medalTitle"));
					
					if (obj.has("medalType"))
						photo.setMedalType(obj.getInt("medalType"));
					
					// Same arithmetic as medalExpireTime in parseMedalList: an endTime of 10,000
					// read at 4,000 stores 6,000.
					if (obj.has("endTime"))
						photo.setTime(obj.getLong("endTime") - System.currentTimeMillis());
					
					if (obj.has("medalDesc"))
						photo.setRemark(obj.getString("medalDesc"));
					
					// Every medal parsed here gets rank 1, whatever the input.
					photo.setRank(1);
					
					// medalIcon is first stored raw in both icon fields and then tried as a JSON
					// object below. The raw text survives only when it parses as an object that
					// has neither phone_small nor phone_large.
					if (obj.has("medalIcon")){
						photo.setSmallIcon(obj.getString("medalIcon"));
						photo.setLargeIcon(obj.getString("medalIcon"));
					}
					
					if (obj.has("medalIcon")) {
						try {
							JSONObject jsonObj = NBSJSONObjectInstrumentation.init(obj.getString("medalIcon"));
							if(jsonObj.has("phone_small"))
								photo.setSmallIcon(jsonObj.getString("phone_small"));
							if(jsonObj.has("phone_large"))
								photo.setLargeIcon(jsonObj.getString("phone_large"));
						} catch (Exception e) {
							// Text that is not a JSON object, such as a plain path, clears both
							// icons. The raw values set above are lost in this case.
							photo.setSmallIcon("");
							photo.setLargeIcon("");
						}
					}

					// A missing medalRefId gives 0.
					photo.setMedalRefId(obj.optInt("medalRefId"));

					if (obj.has("lightState")) {
						photo.setStatus(obj.getInt("lightState"));
					}
				  
				    DebugLog.info("HtmlParser", "add photo->" + photo);
				    // Only medals that got this far without an exception are added.
				    photoList.add(photo);  
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return photoList;
    }
    
    /**
     * Reads every line with the platform default charset and joins them with no separator, so line
     * breaks are dropped: a body of ab, newline, cd becomes abcd. Newlines between JSON tokens are
     * only whitespace, so a JSON body keeps its meaning. Exceptions propagate to parseResult.
     */
    private static String readStream(InputStream is) throws Exception
    {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuffer buffer = new StringBuffer();
        String line = null;
        while ((line = reader.readLine())!=null) {
            buffer.append(line);
        }
        
        return buffer.toString();
    }
    
    /**
     * Same mapping as parseRoomList, plus video-show, genie lamp, red packet, room title and
     * multi-interact fields. fullJsonStr is the whole response object and is read only for its
     * three path prefixes, and only when a room has videoShowInfo. jsonStr is the room array.
     */
    public static ArrayList<RoomNode> parseRoomListWithVideo(String fullJsonStr, String jsonStr, String pathPrefix) {
    	ArrayList<RoomNode> roomList = new ArrayList<RoomNode>();
    	
    	if (null == pathPrefix)
			pathPrefix = "";
    	
    	try {
			JSONArray array = NBSJSONArrayInstrumentation.init(jsonStr);
			
			int size = array.length();
			for (int i = 0; i < size; i++) {
                    // Null elements are skipped, as in the other room parsers.
                    if (array.get(i) != null && !array.get(i).toString().equals("null")) {
                        JSONObject obj = (JSONObject)array.get(i);
                        RoomNode room = new RoomNode();

                        room.roomId = obj.optLong("roomId");

                        if (obj.has("userId"))
                        {
                            room.userId = obj.getLong("userId");
                            if (room.roomId == 0)
                                room.roomId = room.userId;
                        }

                        // ID编号
                        if (obj.has("validId")) {
                            String validId = obj.getString("validId");
                            if (!TextUtils.isEmpty(validId)) {
                                JSONObject idObj = NBSJSONObjectInstrumentation.init(validId);
                                if(idObj.has("id")) {
                                    room.luckId = idObj.getInt("id");
                                }
                                if(idObj.has("idType")) {
                                    room.luckIdType = idObj.getInt("idType");
                                }
                                if(idObj.has("newIdType")) {
                                    room.luckNewIdType = idObj.getInt("newIdType");
                                }
                                if(idObj.has("isLight")) {
                                    room.luckIdIsLight = idObj.getInt("isLight");
                                }
                                if(idObj.has("backIcon")) {
                                    room.backIcon = idObj.getString("backIcon");
                                }
                                if (idObj.has("iconType")) {
                                    room.iconType = idObj.optInt("iconType", 0);
                                }
                            }
                        }

                        if (obj.has("actorLevel")) {
                            room.actorLevel = obj.getInt("actorLevel");
                        }

                        if (obj.has("portrait_path_128")) {
                            room.avatar = resolveUrl(pathPrefix, obj.getString("portrait_path_128"));
                        } else if (obj.has("portrait_path_256")) {
                            room.avatar = resolveUrl(pathPrefix, obj.getString("portrait_path_256"));
                        }
                        if (obj.has("portrait_path_256")) {
                            room.avatarBig = resolveUrl(pathPrefix, obj.getString("portrait_path_256"));
                        } else if (obj.has("portrait_path_128")) {
                            room.avatarBig = resolveUrl(pathPrefix, obj.getString("portrait_path_128"));
                        }

                        if (obj.has("roomSource"))
                            room.roomSource = obj.getInt("roomSource");

                        if (obj.has("onlineCount"))
                            room.curMembers = obj.getInt("onlineCount");

                        if (obj.has("poster_path_1280")) {
                            room.roomThumb_big = resolveUrl(pathPrefix, obj.getString("poster_path_1280"));
                        } else if (obj.has("portrait_path_1280")) {
                            room.roomThumb_big = resolveUrl(pathPrefix, obj.getString("portrait_path_1280"));
                        } else if (obj.has("portrait_path_756")) {
                            room.roomThumb_big = resolveUrl(pathPrefix, obj.getString("portrait_path_756"));
                        }
                        //3:4竖直图片
                        if (obj.has("poster_path_300x400")) {
                            room.roomThumb_3x4 = resolveUrl(pathPrefix, obj.getString("poster_path_300x400"));
                        }
                        if (obj.has("poster_path_360")) {
                            room.roomThumb_small = resolveUrl(pathPrefix, obj.getString("poster_path_360"));
                        } else if (obj.has("poster_path_256")) {
                            room.roomThumb_small = resolveUrl(pathPrefix, obj.getString("poster_path_256"));
                        } else if (obj.has("poster_path_272")) {
                            room.roomThumb_small = resolveUrl(pathPrefix, obj.getString("poster_path_272"));
                        }else if (obj.has("portrait_path_360")) {
                            room.roomThumb_small = resolveUrl(pathPrefix, obj.getString("portrait_path_360"));
                        } else if (obj.has("portrait_path_256")) {
                            room.roomThumb_small = resolveUrl(pathPrefix, obj.getString("portrait_path_256"));
                        } else if (obj.has("portrait_path_272")) {
                            room.roomThumb_small = resolveUrl(pathPrefix, obj.getString("portrait_path_272"));
                        }

                        if (obj.has("gif")) {
                            room.room_gif = resolveUrl(pathPrefix, obj.getString("gif"));
                        }

                        if (obj.has("gifFrame")) {
                            room.room_gif_static = resolveUrl(pathPrefix, obj.getString("gifFrame"));
                        }

                        if (obj.has("max"))
                            room.maxMembers = obj.getInt("max");

                        if (obj.has("playtime"))
                            room.playTime = obj.getLong("playtime");

                        if (obj.has("richLevel"))
                            room.richLevel = obj.getInt("richLevel");

                        if (obj.has("nickname"))
                            room.roomName = obj.getString("nickname").trim();

                        if (obj.has("city"))
                            room.cityName = obj.getString("city").trim();

                        if (obj.has("roomGender"))
                            room.sex = obj.getInt("roomGender");
                        else
                            room.sex = obj.optInt("gender", -1);

                        if (obj.has("cityId"))
                            room.cityId = obj.getInt("cityId");

                        if (obj.has("contribution"))
                            room.contribution = obj.getLong("contribution");

                        if (obj.has("livestarttime"))
                            room.livestarttime = obj.getLong("livestarttime");

                        if (obj.has("liveendtime"))
                            room.liveendtime = obj.getLong("liveendtime");

                        if (obj.has("signature"))
                            room.signature = obj.getString("signature");

                        if (obj.has("liveType")) {
                            room.playState = obj.getInt("liveType");
                            room.actorTag = 1;
                        } else {
                            room.actorTag = 0;
                        }
                        if (obj.has("isRookie"))
                            room.isNewBeauty = obj.getInt("isRookie");
                        if (obj.has("isWeekly"))
                            room.isWeekStar = obj.getInt("isWeekly");
                        if (obj.has("sideLabelContent"))
                            room.sideLabelContent = obj.getString("sideLabelContent");
                        if (obj.has("sideLabelColor"))
                            room.sideLabelColor = obj.optInt("sideLabelColor", 1);
                        if (obj.has("modeLabelPath"))
                            room.modeLabelPath = obj.getString("modeLabelPath");
                        if (obj.has("sideLabelIcon"))
                            room.sideLabelIcon = obj.getString("sideLabelIcon");
                        if (obj.has("secondSideLabelIcon"))
                            room.secondStarSideLabelIcon = obj.getString("secondSideLabelIcon");
                        if (obj.has("weeklyIconUrl"))
                            room.weeklyIconUrl = obj.getString("weeklyIconUrl");
                        if (obj.has("actorLabelUrl"))
                            room.actorLabelUrl = obj.getString("actorLabelUrl");
                        if (obj.has("roomMode"))
                            room.roomMode = obj.getInt("roomMode");
                        if (obj.has("icon"))
                            room.roomIcon = obj.getInt("icon");
                        if (obj.has("amount"))
                            room.amount = obj.getLong("amount");
                        if (obj.has("portrait_path_48")) {
                            room.avator48 = resolveUrl(pathPrefix, obj.getString("portrait_path_48"));
                        }
                        if (obj.has("roomTheme")) {
                            room.roomTheme = obj.getString("roomTheme");
                        }

                        room.streamType = obj.optInt("screenType", 2);

                        //用户等级信息
                        if(obj.has("bLevel")){
                            String userLevelJson = obj.getString("bLevel");
                            if(!TextUtils.isEmpty(userLevelJson)){
                                UserLevelParser parser = new UserLevelParser();
                                parser.parse(userLevelJson);
                                room.levelNode = parser.getLevelInfo();
                            }
                        }
                        if (obj.has("isOpenGuardCar")){
                            room.isOpenGuardCar = obj.getBoolean("isOpenGuardCar");
                        }
                        if (obj.has("actorTag")){
                            room.actorTag = obj.getInt("actorTag");
                        }
                        if (obj.has("isFollowed")){
                            room.isFollowed = obj.getInt("isFollowed");
                        }
                        if (obj.has("isFriend")){
                            room.isFriend = obj.getInt("isFriend");
                        }
                        if (obj.has("videoShowInfo")) {
                            // The full response is parsed again for each room with videoShowInfo.
                            // Invalid fullJsonStr then throws and ends the whole list, while rooms
                            // without that key never read it.
                            JSONObject full = NBSJSONObjectInstrumentation.init(fullJsonStr);
                            String mediaPathPrefix = "";
                            String pathPrefix1 = "";
                            String videoPathPrefix = "";
                            // Each of the three prefixes stays empty when the full object lacks
                            // it.
                            if (full.has("mediaPathPrefix")) {
                                mediaPathPrefix = full.optString("mediaPathPrefix");
                            }
                            if (full.has("pathPrefix")) {
                                pathPrefix1 = full.optString("pathPrefix");
                            }
                            if (full.has("videoPathPrefix")) {
                                videoPathPrefix = full.optString("videoPathPrefix");
                            }
                            String jsonStr1 = obj.getString("videoShowInfo");
                            if (!TextUtils.isEmpty(jsonStr1)) {
                                // parseVideoShow returns null for malformed nested JSON. Otherwise
                                // the news node takes the room's avatar, name and gender, so this
                                // block must stay after those fields are parsed. videoShowInfo is
                                // set even when the result is null.
                                UserNews newsNode = parseVideoShow(jsonStr1, mediaPathPrefix, pathPrefix1, videoPathPrefix);
                                if (newsNode != null) {
                                    newsNode.portrait_path = room.avatar;
                                    newsNode.nickname = room.roomName;
                                    newsNode.gender = room.sex;
                                }
                                room.videoShowInfo = newsNode;
                            }
                        }

                        // Start and end times for the genie lamp and red packet side labels are
                        // stored as sent and never compared with the clock here.
                        if (obj.has("genieLampSideLabelStartTime")) {
                            room.genieLampStartTime = obj.getLong("genieLampSideLabelStartTime");
                        }
                        if (obj.has("genieLampSideLabelEndTime")) {
                            room.genieLampEndTime = obj.getLong("genieLampSideLabelEndTime");
                        }
                        if (obj.has("genieLampSideLabelIcon")) {
                            room.genieLampIcon = obj.getString("genieLampSideLabelIcon");
                        }
                        if (obj.has("redPacketSideLabelStartTime")) {
                            room.redPacketStartTime = obj.getLong("redPacketSideLabelStartTime");
                        }
                        if (obj.has("redPacketSideLabelEndTime")) {
                            room.redPacketEndTime = obj.getLong("redPacketSideLabelEndTime");
                        }
                        if (obj.has("redPacketSideLabelIcon")) {
                            room.redPacketIcon = obj.getString("redPacketSideLabelIcon");
                        }
                        if (obj.has("hasVideoShow")) {
                            // optInt gives 0 for a non-numeric hasVideoShow.
                            room.hasVideoShow = obj.optInt("hasVideoShow");
                        }
                        if(obj.has("roomTitle")) {
                            room.roomTitle = obj.getString("roomTitle");
                        }
						//多人互动房间信息
						if(obj.has("multiInteractRoomLabel")){
							// Stored as the raw string; it is not parsed here.
							room.multiInteractRoomLabel = obj.getString("multiInteractRoomLabel");
						}

                        // Like parseRoomList, this logs each room before adding it.
                        DebugLog.info("HtmlParser", "roomlist add->" + room);
                        roomList.add(room);
                    }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return roomList;
    }

	/**
	 * Returns absolute http and https paths unchanged and otherwise prepends the prefix with no
	 * separator: prefix P/ and path a.jpg give P/a.jpg, but prefix P gives Pa.jpg. The scheme
	 * check is case-sensitive, so an upper-case scheme is also prefixed. A null path throws
	 * NullPointerException at startsWith.
	 */
	public static String resolveUrl(String pathPrefix, String path){
		if(path.startsWith("http://") || path.startsWith("https://")){
			return path;
		}else{
			return pathPrefix + path;
		}
	}


    /**
     * Parses the nested video-show text and passes it to NewsParser.parseNews with the three
     * prefixes. Only JSONException is caught here and turned into null; any other exception
     * reaches the caller's outer catch.
     */
    private static UserNews parseVideoShow(String jsonStr,String mediaPathPrefix,String pathPrefix,String videoPathPrefix){
        try {
            JSONObject mainObj = NBSJSONObjectInstrumentation.init(jsonStr);
            return NewsParser.parseNews(mainObj,mediaPathPrefix,pathPrefix,videoPathPrefix);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
