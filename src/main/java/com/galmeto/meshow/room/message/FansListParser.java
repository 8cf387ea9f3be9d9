/*
 * Parses the "fansList" array into RoomNode entries, each with a user id, contribution, avatar,
 * nickname, rich level, gender and an optional block of special-id attributes. parseFansList
 * appends to the fans list that getFans returns, so a second call repeats the entries. The nested
 * "validId" and "userInfo" values are read as text and parsed again as JSON objects.
 */
package com.galmeto.meshow.room.message;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.parser2.BaseJsonMessage;
import com.galmeto.kkcommon.struct.RoomNode;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class FansListParser extends BaseJsonMessage {
	private ArrayList<RoomNode> fans = new ArrayList<RoomNode>();

	public FansListParser(JSONObject json) {
		super(json);
	}

	public ArrayList<RoomNode> getFans() {
		return fans;
	}

	public void parseFansList() {
		try {
			if (json.has("fansList")) {
				JSONArray array = NBSJSONArrayInstrumentation.init(
						json.getString("fansList"));
				if (array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject jo = (JSONObject) array.get(i);
						// This local named fans hides the field of the same name, which is why the
						// add below goes through this.fans.
						RoomNode fans = new RoomNode();
						if (jo.has("userId")) {
							fans.userId = jo.getLong("userId");
						}
						// A non-empty validId object supplies the id and its display attributes. A
						// plain luckyId number fills luckId only when validId is absent.
						if (jo.has("validId")) {
							String validIds = jo.getString("validId");
							if (!TextUtils.isEmpty(validIds)) {
								JSONObject jsonObject = NBSJSONObjectInstrumentation.init(validIds);
								if (jsonObject.has("id")) {
									fans.luckId = jsonObject.getInt("id");
								}
								if (jsonObject.has("idType")) {
									fans.luckIdType = jsonObject.getInt("idType");
								}
								if (jsonObject.has("newIdType")) {
									fans.luckNewIdType = jsonObject.getInt("newIdType");
								}
								if (jsonObject.has("isLight")) {
									fans.luckIdIsLight = jsonObject.getInt("isLight");
								}
								if (jsonObject.has("backIcon")) {
									fans.backIcon = jsonObject.getString("backIcon");
								}
								if (jsonObject.has("iconType")) {
									fans.iconType = jsonObject.getInt("iconType");
								}
							}
						} else if (jo.has("luckyId")) {
							fans.luckId = jo.getInt("luckyId");
						}
						if (jo.has("totalConsume")) {
							fans.contribution = jo
									.getLong("totalConsume");
						}
						JSONObject userInfo;
						if (jo.has("userInfo")) {
							userInfo = NBSJSONObjectInstrumentation.init(jo.getString("userInfo"));
							if (userInfo.has("portrait_path_128")) {
								fans.avatar = userInfo.getString("portrait_path_128");
							}
							if (userInfo.has("nickname")) {
								fans.roomName = userInfo.getString("nickname");
							}
							if (userInfo.has("richLevel")) {
								fans.richLevel = userInfo.getInt("richLevel");
							}
							// Gender defaults to 1 when userInfo is present but has no gender;
							// without userInfo, sex keeps whatever a new RoomNode starts with.
							if (userInfo.has("gender")) {
								fans.sex = userInfo.getInt("gender");
							} else {
								fans.sex = 1;
							}
						}
						// Entries without a positive userId are dropped. Any parse failure ends
						// the whole loop, and entries added before it are kept.
						if (fans.userId > 0) {
							this.fans.add(fans);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
