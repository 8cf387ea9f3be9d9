/*
 * Parses a rank message in one of two shapes: with a "list" array it fills rankUsers, otherwise it
 * treats the whole object as one top user. Each entry goes through parseRankUser, where the mode
 * fixed at construction picks which level field is read.
 */
package com.galmeto.meshow.room.message;

import com.galmeto.kkcommon.sns.parser2.BaseJsonMessage;
import com.galmeto.meshow.room.struct.TradeRecord;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class RankListParser extends BaseJsonMessage {
	private ArrayList<TradeRecord> rankUsers;
	private TradeRecord topUser;
	private int mode;
	
	public RankListParser(JSONObject json, int mode) {
		super(json);
		this.mode = mode;
	}

	public TradeRecord getTopUser() {
		return topUser;
	}

	public ArrayList<TradeRecord> getRankUsers() {
		return rankUsers;
	}

	public void parse() {
		try {
			// Only one of rankUsers and topUser is set per parse; the other stays null.
			if (json.has("list")) {
				rankUsers = new ArrayList<TradeRecord>();
				JSONArray rankUserArray = NBSJSONArrayInstrumentation.init(json.getString("list"));
				if (rankUserArray.length() > 0) {
					for (int i = 0; i < rankUserArray.length(); i++) {
						JSONObject rankUserJson = (JSONObject) rankUserArray.get(i);
						TradeRecord rankUser = parseRankUser(rankUserJson);
						// Drops entries without a userId and those whose userId, kept in
						// orderAmount, is zero or negative.
						if(rankUser != null && rankUser.orderAmount > 0)
							rankUsers.add(rankUser);
						
					}
				}
			} else {
				topUser = parseRankUser(json);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private TradeRecord parseRankUser(JSONObject rankUserJson) {
		if(!rankUserJson.has("userId")) {
			return null;
		}
		
		TradeRecord rankUser = new TradeRecord();
		try {
			rankUser.orderAmount =  rankUserJson.getLong("userId");
			rankUser.orderName =  rankUserJson.optString("nickname");
			rankUser.orderId =  rankUserJson.optString("portrait_path_128");
			// Mode 1 reads actorLevel into orderStatus; any other mode reads richLevel.
			if (mode == 1) {
				rankUser.orderStatus = rankUserJson.optInt("actorLevel");
			} else {
				rankUser.orderStatus = rankUserJson.optInt("richLevel");
			}
			rankUser.orderTime = rankUserJson.optLong("total");
			rankUser.orderType = rankUserJson.optInt("gender", 1);
		} catch (JSONException e) {
			// If userId cannot be read as a long, the remaining fields are skipped and the partly
			// filled record is still returned.
			e.printStackTrace();
		}
		return rankUser;
	}

}
