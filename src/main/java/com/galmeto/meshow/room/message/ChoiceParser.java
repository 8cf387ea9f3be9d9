/*
 * Converts the "choices" array of a message into TimeSlot objects, which parseChoices adds to
 * choices and getChoices returns.
 */
package com.galmeto.meshow.room.message;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.parser2.BaseJsonMessage;
import com.galmeto.kkcommon.struct.TimeSlot;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class ChoiceParser extends BaseJsonMessage {

	private List<TimeSlot> choices = new ArrayList<TimeSlot>();

	public ChoiceParser(JSONObject json) {
		super(json);
	}

	public List<TimeSlot> getChoices() {
		return choices;
	}

	public void parseChoices() {
		String choiceJsonStr = json.optString("choices");
		// An absent or empty field makes optString return an empty string, so nothing is parsed
		// and choices stays empty.
		if (!TextUtils.isEmpty(choiceJsonStr)) {
			try {
				JSONArray choiceArray = NBSJSONArrayInstrumentation.init(choiceJsonStr);
				for (int i = 0; i < choiceArray.length(); i++) {
					JSONObject jo = (JSONObject) choiceArray.get(i);
					TimeSlot slot = new TimeSlot();
					// Each element's from and to become the start and end times, and its total
					// becomes slotType; a key that is absent gives 0.
					slot.startTime = jo.optLong("from");
					slot.endTime = jo.optLong("to");
					slot.slotType = jo.optInt("total");
					choices.add(slot);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
