/*
 * Parses a login response that bundles several sub-results. These are udpd and isNew, a nested
 * recommended room list, invite and notify flags, an emoticon list read by FacePackParser from the
 * same text, and a nested loginResult handed to LoginParser2. On a successful nested login, the
 * user detail and token are also written to AppSettings. The return value reflects only the outer
 * TagCode, so an exception after it is zero still returns 0 with the fields filled so far.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.parser.SnsResponseParser;
import com.galmeto.kkcommon.struct.LoginBlackDesc;
import com.galmeto.kkcommon.struct.RoomNode;
import com.galmeto.kkcommon.struct.UserDetail;
import com.galmeto.meshow.AppSettings;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONObject;

public class LoginResultParser extends JsonParser {
	public ArrayList<RoomNode> recommendedRooms = new ArrayList<RoomNode>();
	public String loginInfo;
	public String udpData;
	public UserDetail userInfo = new UserDetail();
	public LoginBlackDesc blackDesc;
	public boolean loginFlag;
	public int isNew;
    public int canInvite;
	public String resultText;
	public boolean needNotify;
	public java.util.List<com.galmeto.meshow.room.struct.EmoticonEntry> emoList = new ArrayList<>();
	
	public LoginResultParser() {
	}
	
	/**
	 * After this call recommendedRooms, userInfo and loginInfo are null, so readers of those
	 * fields must not run after it.
	 */
	public void clear() {
		recommendedRooms.clear();
		loginInfo = null;
		userInfo = null;
		recommendedRooms = null;
		json = null;
	}

	@Override
	public long parse(String jsonString) {
		long result = -1L;
		try {
			json = NBSJSONObjectInstrumentation.init(jsonString);
			if (json.has("TagCode")) {
				String tagCode = json.getString("TagCode");
				result = (tagCode != null ? Integer.parseInt(tagCode) : -1L);
				if (result != 0L) {
					return result;
				}
				
				if (json.has("udpd")) {
					this.udpData = json.getString("udpd");
				}

				// 判断是否是新用户
				if (json.has("isNew")) {
					this.isNew = json.getInt("isNew");
				}

				String str2 = getString("getRecommendedListResult");
				if (!TextUtils.isEmpty(str2)) {
					JSONObject recomendListJson = NBSJSONObjectInstrumentation.init(str2);
					if (recomendListJson.has("roomList")) {
						String roomListString = recomendListJson.getString("roomList");

						if (roomListString != null) {
							ArrayList<RoomNode> tempRoomList = SnsResponseParser.parseRoomList(roomListString, null);
							this.recommendedRooms.addAll(tempRoomList);
						}
					}
				}

				this.canInvite = getInt("canInvite");
				this.resultText = json.optString("resultText");
				this.needNotify = getInt("needNotify") == 1;
				FacePackParser emoParser = new FacePackParser();
				// FacePackParser reads the whole response text again; emoList keeps its empty list
				// unless that parse returns 0.
				if (emoParser.parse(jsonString) == 0) {
					this.emoList = emoParser.emoList;
				}

				String loginResult = getString("loginResult");

				if (loginResult != null) {
					LoginParser2 lngLoginParser = new LoginParser2();
					long loginCode = lngLoginParser.parse(loginResult);
					// blackDesc is copied whatever code the nested login returns, so it is
					// available on failure too.
					this.blackDesc = lngLoginParser.blackDesc;
					
					// A nonzero loginCode leaves userInfo, token and loginFlag untouched and does
					// not change the returned result.
					if (loginCode == 0L) {
						this.userInfo = lngLoginParser.profile.userInfo;
						
						AppSettings.getInstance().saveUserDetail(
								lngLoginParser.profile.userInfo);
						AppSettings.getInstance().setToken(lngLoginParser.token);
						this.loginInfo = lngLoginParser.token;
						this.loginFlag = lngLoginParser.noPassword;
					}
					// release is called only after every field needed from lngLoginParser has been
					// copied out.
					lngLoginParser.release();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
