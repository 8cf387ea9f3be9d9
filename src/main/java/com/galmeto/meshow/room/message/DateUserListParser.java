/*
 * Builds the seat user list from a "users" field that holds a JSON array as text, mapping each
 * object element through UserJsonParser.parseUser.
 */
package com.galmeto.meshow.room.message;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.parser2.BaseJsonMessage;
import com.galmeto.kkcommon.struct.SeatUser;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class DateUserListParser extends BaseJsonMessage {
	private List<SeatUser> users = new ArrayList<SeatUser>();
	
	public DateUserListParser(JSONObject json) {
		super(json);
	}
	
	public List<SeatUser> getUsers() {
		return users;
	}

	/**
	 * Each call appends to the same list, so a second call adds every user again; an empty or
	 * missing field leaves the list untouched.
	 */
	public void parseUsers() {
		String userListStr = json.optString("users");
		if(!TextUtils.isEmpty(userListStr)) {
			try {
				JSONArray userArray = NBSJSONArrayInstrumentation.init(userListStr);
				for(int i = 0; i < userArray.length(); i++) {
					Object uObj = userArray.get(i);
					// Elements that are not JSON objects are skipped rather than failing the whole
					// list.
					if(uObj instanceof JSONObject) {
						SeatUser user = UserJsonParser.parseUser((JSONObject)uObj);
						if(user != null) {
							// The seat's type, as the seat lists carry it (GuestListParser): 1 is the
							// sponsor seat.
							user.specialType = ((JSONObject) uObj).optInt("type");
							users.add(user);
						}
					}
				}
			} catch (JSONException e) {
				// Invalid array text is caught here; users added before any exception remain in
				// the list.
				e.printStackTrace();
			}
		}
	}
	
}
