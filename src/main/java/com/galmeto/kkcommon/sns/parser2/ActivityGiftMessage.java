/*
 * Turns server JSON into user and gift state. The nested UserDetailMessage unpacks a "userInfo"
 * string, itself a JSON object, into a RoomMember that parseUserInfo fills in place, and it also
 * reads "carInfo" from the outer message. When isMys marks the user and its originalId matches the
 * current user, the current user's id and hometown in CommonSetting are rewritten. The outer class
 * reads a "giftIds" array and registers one lit activity StockGift per id with GiftManager.
 */
package com.galmeto.kkcommon.sns.parser2;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftCategory;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.shop.Car;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.struct.UserMedal;
import com.galmeto.kkcommon.sns.parser.SnsResponseParser;
import com.galmeto.kkcommon.sns.parser.UserLevelParser;
import com.galmeto.kkcommon.util.AppUtils;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityGiftMessage extends BaseJsonMessage {

	/**
	 * Ids from the last parseStockGifts call whose array parsed, in array order; null until then.
	 */
	private ArrayList<Integer> giftIds;

	/**
	 * May be null; parseStockGifts then still adds the gifts but skips the category, whose name
	 * comes from a string resource.
	 */
	private Context context;

	public static class UserDetailMessage extends BaseJsonMessage {
		private String nicknameKey = "nickname";
		private String userIdKey = "userId";
		private String actorTagKey = "actorTag";
		private String portraitKey = "portrait";

		/**
		 * Created empty in the constructor and filled by parseUserInfo; after clearUserInfo,
		 * getUserInfo and parseUserInfo have no object to work on.
		 */
		private RoomMember userInfo;
		/**
		 * Set only when carInfo holds non-blank text; a later parse without it keeps the earlier
		 * car.
		 */
		private Car car;

		public UserDetailMessage(JSONObject jo) {
			super(jo);
			userInfo = new RoomMember();
		}

		public RoomMember getUserInfo() {
			return userInfo.clone();
		}

		/**
		 * Fills the held member field by field, most keys only when present, so missing keys keep
		 * earlier values. Everything runs in one try: the first JSONException, e.g. a non-numeric
		 * "richLevel", skips every later field while earlier ones stay set.
		 */
		public void parseUserInfo() {
			int userCount = getInt("userCount");
			int guestCount = getInt("guestCount");
			int from = this.getInt("from");
			String userInfoStr = getString("userInfo");
			try {
				JSONObject uio = NBSJSONObjectInstrumentation.init(userInfoStr);
				if (uio.has(actorTagKey)) {
					userInfo.setRoomType(uio.getInt(actorTagKey));
				}
				if (uio.has("actorLevel")) {
					userInfo.seatNum = (uio.getInt("actorLevel"));
				}
				// With no portrait key optString yields an empty string, so the name still becomes
				// the image prefix plus "!128".
				userInfo.setName("https://img.example" + uio.optString(portraitKey) + "!128");
				userInfo.setAvatar(uio.optString("portrait_path_128"));
				if (uio.has("portrait") && uio.getString("portrait") != null) {
					userInfo.setName("https://img.example" + uio.getString("portrait") + "!128");
				}
				// Gender is stored through setVersion and falls back to 1 when absent.
				if (uio.has("gender"))
					userInfo.setVersion(uio.getInt("gender"));
				else
					userInfo.setVersion(1);
				if (uio.has("richLevel")) {
					userInfo.setRanking((uio.getInt("richLevel")));
				}
				if (uio.has(userIdKey)) {
					userInfo.setUserId((uio.getLong(userIdKey)));
				}

				if (uio.has(nicknameKey)) {
					userInfo.setHometown((uio.getString(nicknameKey)));
				}

				if (uio.has("isRoomAdmin")) {
					userInfo.setSessionType(uio.getInt("isRoomAdmin"));
				}

				// Runs after the nickname step: user 1001 with no nickname gets the hometown
				// "1001", which the CommonSetting update below may then copy.
				if (userInfo.getHometown() == null) {
					userInfo.setHometown(String.valueOf(userInfo.getUserId()));
				}

				if (uio.has("isMys")) {
					userInfo.setVip(uio.getInt("isMys") == 1);
				}

				// Relies on the isMys step above having set vip first. If vip and originalId
				// equals the current user id, the current id becomes this member's userId and the
				// hometown follows, e.g. originalId 500 with userId 900 switches the current id
				// from 500 to 900.
				if (uio.has("originalId")) {
					long originalId = uio.getLong("originalId");
					userInfo.luckNum = originalId;
					if (userInfo.isVip() && originalId == CommonSetting.getInstance().getCurrentUserId()) {
						CommonSetting.getInstance().setCurrentUserId(userInfo.getUserId());
						CommonSetting.getInstance().setCurrentHometown(userInfo.getHometown());
					}
				}
				if (uio.has("platform")) {
					userInfo.luckIdType = (uio.getInt("platform"));
				}
				if (uio.has("identity")) {
					userInfo.identity = (uio.getInt("identity"));
				}

				// validId is a JSON string of its own; an empty string skips it, and malformed
				// text throws into the shared catch.
				if (uio.has("validId")) {
					String validIdJsonSt = uio.getString("validId");
					if (!TextUtils.isEmpty(validIdJsonSt)) {
						JSONObject validIdJson = NBSJSONObjectInstrumentation.init(validIdJsonSt);
						if (validIdJson.has("id")) {
							userInfo.seatIndex = (validIdJson.getInt("id"));
						}
						if (validIdJson.has("idType")) {
							userInfo.nobleLevel = (validIdJson.getInt("idType"));
						}
						if (validIdJson.has("newIdType")) {
							userInfo.richLevel = (validIdJson.getInt("newIdType"));
						}
						if (validIdJson.has("isLight")) {
							userInfo.starLevel = (validIdJson.getInt("isLight"));
						}
						if (validIdJson.has("backIcon")) {
							String validStr = validIdJson.getString("backIcon");
							userInfo.remark = validStr;
						}
						if (validIdJson.has("iconType")) {
							userInfo.guardLevel = (validIdJson.getInt("iconType"));
						}
					}
				}

				if (uio.has("propList")) {
					String proJs = uio.getString("propList");
					if (!TextUtils.isEmpty(proJs)) {
						JSONArray pray = NBSJSONArrayInstrumentation.init(proJs);
						userInfo.setRoomRank(AppUtils.findErrorCode(pray));
					}
				}
				// Read from the outer message with the base getString, not from the user object,
				// so a literal "null" counts as absent.
				String carInfo = getString("carInfo");
				if (carInfo != null && !TextUtils.isEmpty(carInfo.trim())) {
					car = new Car();
					final JSONObject co = NBSJSONObjectInstrumentation.init(carInfo);
					if (co.has("name")) {
						car.name = co.getString("name");
					}
					if (co.has("carPhotoUrl")) {
						car.thumb = co.getString("carPhotoUrl");
					}
				}

				@SuppressWarnings("unused")
				int sortIndex = getInt("sortIndex");
				if (uio.has("medal")) {
					String medals = uio.getString("medal");
					if (!TextUtils.isEmpty(medals)) {
						JSONArray pray = NBSJSONArrayInstrumentation.init(medals);
						@SuppressWarnings("unused")
						int len = pray.length();
					}
				}
				// Medals from "userMedal" come first and those from "userMedalList" are appended;
				// the member's medals are replaced only when at least one key exists.
				ArrayList<UserMedal> medalArray = null;
				if (uio.has("userMedal")) {
					medalArray = SnsResponseParser.parseMedalList(uio.getString("userMedal"));
				}
				if (uio.has("userMedalList")) {
					String ml = uio.getString("userMedalList");
					if (medalArray == null) {
						medalArray = SnsResponseParser.parseMedalList(ml);
					} else {
						medalArray.addAll(SnsResponseParser.parseMedalList(ml));
					}
				}
				if (medalArray != null) {
					userInfo.setMedals(medalArray);
				}
				if (uio.has("specialType")) {
					userInfo.onGenderChanged(uio.getInt("specialType"));
				}
				if (uio.has("bLevel")) {
					String bLevel = uio.getString("bLevel");
					if (!TextUtils.isEmpty(bLevel)) {
						UserLevelParser llp = new UserLevelParser();
						llp.parse(bLevel);
						userInfo.setLevelInfo(llp.getLevelInfo());
					}
				}
				// These three use optInt and so always overwrite, with 0 when the key is missing
				// or not a number.
				userInfo.setGuardCount(uio.optInt("fansCount"));
				userInfo.setGameState(uio.optInt("followCount"));
				userInfo.setGender(uio.optInt("city"));
				// The linked user is replaced whenever the key holds an object, and only four of its
				// fields are filled.
				if (uio.optJSONObject("lastHandUser") != null) {
					JSONObject lastHandUserJson = uio.optJSONObject("lastHandUser");
					userInfo.linkedUser = new UserInfo();
					userInfo.linkedUser.setHometown(lastHandUserJson.optString(nicknameKey));
					userInfo.linkedUser.setVersion(lastHandUserJson.optInt("gender"));
					userInfo.linkedUser.setName(lastHandUserJson.optString("portrait"));
					userInfo.linkedUser.setUserId(lastHandUserJson.optLong(userIdKey));
				}
				if (uio.has("signTalentState")) {
					userInfo.setScore(uio.getInt("signTalentState"));
				}
				// Avatar border fields
				if (uio.has("avatarBorderType")) {
					userInfo.setCharmLevel(uio.getInt("avatarBorderType"));
				}
				if (uio.has("largeAvatarBorder")) {
					userInfo.setDescription(uio.getString("largeAvatarBorder"));
				}
				if (uio.has("smallAvatarBorder")) {
					userInfo.setAutograph(uio.getString("smallAvatarBorder"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		public void clearUserInfo() {
			userInfo = null;
		}

	}

	public ActivityGiftMessage(JSONObject jo, Context context) {
		super(jo);
		this.context = context;
	}

	/**
	 * A fresh id list replaces the old one once the array parses, and each id becomes a lit
	 * activity StockGift passed to GiftManager.addGifts. Any exception is caught and printed, so
	 * [3, "x"] ends the loop with 3 recorded in giftIds but no gift registered.
	 */
	public void parseStockGifts() {
		try {
			JSONArray giftIdArray = NBSJSONArrayInstrumentation.init(super.getString("giftIds"));
			giftIds = new ArrayList<Integer>();
			// An empty array leaves giftIds empty and registers neither gifts nor the category.
			if (giftIdArray.length() > 0) {
				ArrayList<Gift> gifts = new ArrayList<Gift>();
				for (int i = 0; i < giftIdArray.length(); i++) {
					giftIds.add(giftIdArray.getInt(i));
					StockGift stockGift = new StockGift();
					stockGift.setId(giftIdArray.getInt(i));
					stockGift.setLight(true);
					stockGift.setActivityGift(true);
					gifts.add(stockGift);
				}
				if (context != null) {
					GiftCategory category = new GiftCategory();
					// GiftListMessage2, GiftQuantityMessage and StockGiftListMessage use the same
					// id 256 for this stock category.
					category.setCategoryId(256);
					category.setCategoryName(context.getString(R.string.kk_gift_category_stock));
					GiftManager.getInstance().addCategory(category);
				}
				GiftManager.getInstance().addGifts(gifts);
				gifts.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
