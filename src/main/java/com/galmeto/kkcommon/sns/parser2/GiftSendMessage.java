/*
 * Turns one gift-sending JSON message into typed fields. parse() builds a RoomMember for the
 * sender and another for the receiver, then reads the gift, count, price, room and combo values.
 * The gift name and image come from the shared GiftManager, and the icon URL is looked up lazily
 * on first request. parse() must run before the getters return anything but defaults, and
 * release() drops the JSON so that only the parsed fields remain.
 */
package com.galmeto.kkcommon.sns.parser2;

import android.text.TextUtils;

import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.sns.parser.SnsResponseParser;
import com.galmeto.kkcommon.sns.parser.UserLevelParser;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class GiftSendMessage extends BaseJsonMessage {
	private static final String TAG = "z0";
	private RoomMember senderInfo;// 送花的人的信息
	private RoomMember receiverInfo;// 收花的人的信息
	private String giftName;// 礼品名称
	private int giftId;// 礼品ID
	private int giftCount;// 礼物数量
	private long sendPrice;
	private String unit;// 单位
	private int roomId;
	private String giftIconUrl;
	private int luxury;// 豪华礼物的信息
	private String giftImage;
	/**
	 * Combo fields, copied as-is from hitId and hitTimes; they are public, so callers read them
	 * directly.
	 */
	public String hitId;
	public int hitTimes;
	/**
	 * Raw invideo value; isInVideo() treats only the value 1 as true.
	 */
	public int inVideo;

	public GiftSendMessage(JSONObject json) {
		super(json);
	}

	public String getGiftImage() {
		return this.giftImage;
	}

	public int getGiftCount() {
		return giftCount;
	}

	public int getGiftId() {
		return giftId;
	}

	public String getGiftName() {
		return giftName;
	}

	/**
	 * Resolved from GiftManager by giftId and luxury on the first call and then cached. If the
	 * lookup gives null, the field stays null and the next call asks again.
	 */
	public String getGiftIconUrl() {
		if (giftIconUrl == null)
			giftIconUrl = GiftManager.getInstance().getIconUrl(giftId, luxury);
		return giftIconUrl;
	}

	public boolean isInVideo() {
		return inVideo == 1;
	}

	public int getLuxury() {
		return luxury;
	}

	public int getRoomId() {
		return this.roomId;
	}

	public RoomMember getSenderInfo() {
		return senderInfo;
	}

	public RoomMember getReceiverInfo() {
		return receiverInfo;
	}

	public long getSendPrice() {
		return sendPrice;
	}

	public String getUnit() {
		return unit;
	}

	public void parse() {
		int sUserId = getInt("sUserId");
		String sNickName = getString("sNickname");
		// Only the value 1 marks the sender as mysterious; any other value reads as not
		// mysterious.
		boolean isMysterious = getInt("sIsMys") == 1;// 隐身信息
		int sex = getInt("sGender");
		String sPortrait = getString("sPortrait");
		int sPoint = getInt("sRichLevel");
		String propsList = getString("sPropList");// 表示自己身上佩戴的道具
		int isRoomManager = getInt("sIsRoomAdmin");
		senderInfo = new RoomMember();
		senderInfo.setUserId(sUserId);
		senderInfo.setNickName(sNickName);
		senderInfo.setMysterious(isMysterious);
		senderInfo.setSex(sex);
		senderInfo.setRoomAdmin(isRoomManager);
		// The level string goes to UserLevelParser only when it is non-empty; otherwise the sender
		// keeps no level info.
		String bLevel = getString("sBLevel");
		if (!TextUtils.isEmpty(bLevel)) {
			UserLevelParser userLevel = new UserLevelParser();
			userLevel.parse(bLevel);
			senderInfo.setLevelInfo(userLevel.getLevelInfo());
		}

		// Read straight from the JSON only when the key exists. A JSONException prints a trace and
		// leaves the sender without a medal list.
		try {
			if (json.has("sUserMedalList")) {
				String medalList = json.getString("sUserMedalList");
				senderInfo.setMedalList(SnsResponseParser.parseMedalList(medalList));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The portrait path is wrapped between a fixed image-host prefix and the "!128" suffix, so
		// "/a/b.jpg" becomes prefix + "/a/b.jpg!128".
		if (sPortrait != null) {
			String imgPath = "https://images.example" + sPortrait + "!128";
			senderInfo.setPortraitUrl(imgPath);
		}
		senderInfo.setRichLevel(sPoint);

		// The worn-prop list is a JSON array string. AppUtils.findErrorCode reduces it to one
		// code, which is stored on the member. A malformed array only prints a trace and leaves
		// the code unset.
		if (!TextUtils.isEmpty(propsList)) {
			try {
				JSONArray jsonPropErrorArray = NBSJSONArrayInstrumentation.init(propsList);
				int finderror = AppUtils.findErrorCode(jsonPropErrorArray);
				senderInfo.setPropError(finderror);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			DebugLog.debug(TAG,"no propList value");
		}

		int dUserId = getInt("dUserId");
		String dNickName = getString("dNickname");
		boolean dIsMysterious = getInt("dIsMys") == 1;// 隐身信息
		String dPropsList = getString("dPropList");
		receiverInfo = new RoomMember();
		receiverInfo.setUserId(dUserId);
		receiverInfo.setNickName(dNickName);
		receiverInfo.setMysterious(dIsMysterious);
		// Same prop-list handling as for the sender, applied to the receiver.
		if (!TextUtils.isEmpty(dPropsList)) {
			try {
				JSONArray jsonPropErrorArray = NBSJSONArrayInstrumentation.init(dPropsList);
				int finderror = AppUtils.findErrorCode(jsonPropErrorArray);
				receiverInfo.setPropError(finderror);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			DebugLog.debug(TAG, "no propList value");
		}

		String dPortrait = getString("dPortrait");
		// The receiver's portrait needs a non-empty path and is stored through setPortrait256Url.
		if (!TextUtils.isEmpty(dPortrait)) {
			String dUserMIcon = "https://images.example" + dPortrait + "!128";
			receiverInfo.setPortrait256Url(dUserMIcon);
		}

		giftId = getInt("giftId");
		giftCount = getInt("giftCount");
		sendPrice = getInt("sendPrice");
		unit = getString("unit");
		roomId = getInt("roomId");
		getLong("artistId");
		giftName = getString("giftName");
		// A gift known to GiftManager overrides the name sent in the message; unknown ids keep the
		// message's own name.
		Gift gift = GiftManager.getInstance().getGift(giftId);
		if (gift != null) {
			giftName = gift.getName();
		}
		luxury = getInt("luxury");
		getInt("giftAppId");
		hitId = getString("hitId");
		hitTimes = getInt("hitTimes");
		inVideo = getInt("invideo");
		// Asks GiftManager to load this gift's resources, then reads the image URL that
		// getGiftImage() returns.
		GiftManager.getInstance().loadGiftResource(giftId);
		giftImage = GiftManager.getInstance().getGiftImageUrl(giftId);
	}

	/**
	 * Drops the message JSON after parsing; the parsed fields stay readable through the getters.
	 */
	public void release() {
		json = null;
	}
}
