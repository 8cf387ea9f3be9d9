/*
 * Parses an emoticon list response into TagInfo entries appended to emoticons, and returns the
 * TagCode as a long, or -1 when it is absent or not a valid integer. The list is read only when
 * TagCode is 0. A failure inside the list is caught by the inner handler, so entries added before
 * it are kept and 0 is still returned.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.struct.TagInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class EmoticonParser extends JsonParser {

	private final String TAG = EmoticonParser.class.getSimpleName();
	/**
	 * Never cleared, so repeated parse calls append; getEmoticons returns this same list.
	 */
	public ArrayList<TagInfo> emoticons = new ArrayList<TagInfo>();

	public List<TagInfo> getEmoticons() {
		return emoticons;
	}
	
	@Override
	public long parse(String jsonStr) {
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

				String jsonString = getString("emoticonList");
				if (TextUtils.isEmpty(jsonString)) {
					DebugLog.debug(TAG, "flutter List null");
				} else {
					try {
						JSONArray jsonArray = NBSJSONArrayInstrumentation.init(jsonString);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = (JSONObject) jsonArray.get(i);
							TagInfo emoticon = new TagInfo();
							// desc is read and its value dropped; keyword becomes value, and
							// startTime and endTime are 0 when missing.
							jsonObject.optString("desc");
							emoticon.value = jsonObject.optString("keyword");
							emoticon.startTime = jsonObject.optLong("startTime");
							emoticon.endTime = jsonObject.optLong("endTime");
							// emoticonURL holds JSON array text, and each element is stored as a
							// string in a fresh list, so two elements give a list of size 2; when
							// the value is empty, the list field is left as TagInfo sets it.
							String emoticonURL = jsonObject.optString("emoticonURL");
							if(!TextUtils.isEmpty(emoticonURL)){
			                    emoticon.list = new ArrayList<>();
			                    JSONArray jsonarray = NBSJSONArrayInstrumentation.init(emoticonURL);
			                    for (int j = 0; j < jsonarray.length(); j++) {
									String string = jsonarray.getString(j);
			                        emoticon.list.add(string);
			                    }
			                }
							this.emoticons.add(emoticon);
						}
					} catch (Exception e) {
						DebugLog.debug(TAG, "get flutter failed");
						e.printStackTrace();
					}

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return re;
	}

}
