/*
 * Reads a gift-win message from the JSON object kept by BaseJsonMessage into fields that the
 * getters return. The constructor only stores the JSON, and the fields stay at their defaults
 * until parseMessage runs. parseMessage reads the nested userInfo string through parseUserInfo,
 * then the gift object, then the win values. Failures are printed and leave the remaining fields
 * unset.
 */
package com.galmeto.kkcommon.sns.socket;

import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.sns.parser.SnsResponseParser;
import com.galmeto.kkcommon.sns.parser2.BaseJsonMessage;
import com.galmeto.kkcommon.struct.UserMedal;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class GiftWinMessage extends BaseJsonMessage {
	private int winType;
	private long totalMoney;
	/**
	 * 	"giftId" 礼物id
	 */
	public int giftId;
	public String hitId;
	public int hitTimes;

	public ArrayList<UserMedal> userMedals; //用户勋章

	private String giftName;
	private String nickname;
	private int richLevel;
	private int userId;
	private boolean isMys; // 是否神秘人 1:是 其他:否
	public GiftWinMessage(JSONObject json) {
		super(json);
	}

	private void parseUserInfo(String userInfo) {
		try {
			JSONObject jsonObject = NBSJSONObjectInstrumentation.init(userInfo);
			if (jsonObject.has("nickname")) {
				nickname = jsonObject.getString("nickname");
			}
			if (jsonObject.has("richLevel")) {
				richLevel = jsonObject.getInt("richLevel");
			}
			jsonObject.optInt("actorTag");
			jsonObject.optInt("actorLevel");
			// A bad medal list is caught here so that userId and isMys are still read.
			try {
				if (jsonObject.has("userMedalList")) {
					userMedals = SnsResponseParser.parseMedalList(jsonObject.getString("userMedalList"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (jsonObject.has("userId")) {
				this.userId = jsonObject.getInt("userId");
			}
			if (jsonObject.has("isMys")) {
				// Only the value 1 marks a mystery user; 0 or 2 both give false.
				this.isMys = (jsonObject.getInt("isMys") == 1);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getGiftName() {
		return giftName;
	}

	public long getTotalMoney() {
		return totalMoney;
	}

	public String getNickname() {
		return nickname;
	}

	public int getRichLevel() {
		return richLevel;
	}

	public int getWinType() {
		return winType;
	}

	public boolean isMys() {
		return isMys;
	}

	public void parseMessage() {
		try {
			if (json.has("roomSource")) {
				json.getInt("roomSource");
			}
			if (json.has("screenType")) {
				json.getInt("screenType");
			}
			json.optLong("roomId");
			json.optLong("time");

			String userInfo = json.optString("userInfo");
			parseUserInfo(userInfo);

			if (json.has("gift")) {
				JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json.optString("gift"));
				giftId = jsonObject.optInt("giftId");
				giftName = jsonObject.optString("giftName");
				// A locally known gift's name overrides the one in the message: if GiftManager
				// finds giftId 10, giftName becomes that gift's stored name.
				Gift gift = GiftManager.getInstance().getGiftById(giftId);
				if (null != gift) {
					giftName = gift.getName();
				}
			}
			winType = json.optInt("winType");
			json.optInt("valueType", 0);
			totalMoney = json.optLong("totalMoney");
			hitId = json.optString("hitId");
			hitTimes = json.optInt("hitTimes",0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Clears only the two names; ids, levels and amounts keep their parsed values.
	 */
	public void clearNames() {
		nickname = null;
		giftName = null;
	}

	public int getUserId() {
		return userId;
	}
}
