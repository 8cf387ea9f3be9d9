/*
 * Fills a member list from the "richRank" field, a JSON array held as text, parsing each element
 * with UserJsonParser.parseUser; SeatUser results fit the RoomMember list because SeatUser is a
 * RoomMember subtype.
 */
package com.galmeto.meshow.room.message;

import com.galmeto.kkcommon.sns.parser2.BaseJsonMessage;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.SeatUser;
import com.galmeto.kkcommon.util.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class RichRankParser extends BaseJsonMessage {
	private ArrayList<RoomMember> users = new ArrayList<RoomMember>();
	
	
	public RichRankParser(JSONObject json) {
		super(json);
	}

	public ArrayList<RoomMember> getUsers() {
		return users;
	}


	public void parse() {
		String userListStr = getString("richRank");
		// When the field yields null, the list stays empty and only a debug line is logged.
		if(userListStr != null) {
			try {
				JSONArray userArray = NBSJSONArrayInstrumentation.init(userListStr);
				for(int i = 0; i < userArray.length(); i++) {
					JSONObject userJson = (JSONObject) userArray.get(i);
					SeatUser user = UserJsonParser.parseUser(userJson);
					// Null users are skipped; a JSONException stops the loop but keeps the users
					// already added.
					if(user != null)
						users.add(user);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			DebugLog.debug("DateRichRankParser", "userListStr=null");
		}
	}

	


}
