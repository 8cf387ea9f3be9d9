/*
 * Parses posterList into PlayItem objects appended to posters, and returns the TagCode as a long,
 * or -1 when TagCode is absent or not a valid integer. reason, resId and state are stored in
 * roomName, roomId and count, and the poster paths go into title, extra and the two sized path
 * fields. The list is never cleared, so repeated calls append.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.struct.PlayItem;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class PostersParser extends JsonParser {
	public ArrayList<PlayItem> posters;
	/**
	 * -1 until a parse sets it: the array length when posterList has entries, 0 when the key is
	 * absent, and still -1 when its value is empty.
	 */
	public int posterCount = -1;

	public PostersParser() {
		posters = new ArrayList<PlayItem>();
	}
	
	@Override
	public long parse(String jsonStr) {
		DebugLog.info("PostersParser", "json--> " + jsonStr);

		long re = -1;
		try {
			json = NBSJSONObjectInstrumentation.init(jsonStr);

			if (json.has("TagCode")) {
				String tagCode = json.getString("TagCode");
				if (tagCode != null) {
					re = Integer.parseInt(tagCode);
				}

				if (re != 0) {
					return re;
				}

				if (json.has("posterList")) {
					String jsonString = getString("posterList");
					if (!TextUtils.isEmpty(jsonString)) {
						JSONArray jsonArray = NBSJSONArrayInstrumentation.init(jsonString);
						posterCount = jsonArray.length();
						// Because each state-4 poster is inserted at index 0, several of them end
						// up reversed: posters A with state 1, B with 4 and C with 4, in that
						// order, give C, B, A.
						for(int i = 0; i < posterCount; ++i) {
							JSONObject posterjson = jsonArray.getJSONObject(i);
							PlayItem poster = new PlayItem();
							poster.roomName = posterjson.optString("reason");
							poster.roomId = posterjson.optLong("resId");
							poster.count = posterjson.optInt("state");
							// title prefers the 300x400 path and falls back to posterPath, while
							// extra always holds posterPath.
							if(posterjson.has("posterPath_300x400")){

                                poster.title = posterjson.optString("posterPath_300x400");
                            }else {
                                poster.title = posterjson.optString("posterPath");
                            }
                            poster.extra = posterjson.optString("posterPath");
							poster.posterPath256 = posterjson.optString("posterPath_256");
							poster.posterPath128 = posterjson.optString("posterPath_128");

							// posters in state 4 go to the front
							if(poster.count == 4)
								posters.add(0,poster);
							else
								posters.add(poster);
						}
					}
				}else {
					posterCount = 0;
					DebugLog.debug("PostersParser", "no value userPosterList");
				}
			}
		} catch (JSONException | NumberFormatException e) {
			DebugLog.debug("PostersParser","get posters failed");
			e.printStackTrace();
		}

		return re;
	}

}
