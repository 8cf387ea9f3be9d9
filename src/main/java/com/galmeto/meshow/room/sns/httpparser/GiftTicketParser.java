/*
 * Parses a gift-ticket response into TimedValue entries in tickets, taking ticketId as value and
 * remainCount as count. It returns -1 without TagCode and the code itself when nonzero. Otherwise
 * it returns 0, including when list is missing, is the text "null", or fails part way through.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.struct.TimedValue;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftTicketParser extends JsonParser {
	
	public ArrayList<TimedValue> tickets = new ArrayList<TimedValue>();
	
	public GiftTicketParser(){	
	}
	
	@Override
	public long parse(String jsonString) {
		DebugLog.info("GiftParser", "jsonStr->" + jsonString);
		long result = -1L;
		try {

			json = NBSJSONObjectInstrumentation.init(jsonString);
			if (json.has("TagCode")) {
				String tagCode = getString("TagCode");			    
				// Only JSONException is caught below, so the NumberFormatException from a
				// non-numeric TagCode reaches the caller.
				result = (!TextUtils.isEmpty(tagCode) ? Integer.parseInt(tagCode) : -1L);
				if(result != 0L){
					return result;
				}
			} else {
				return result;
			}
			if(json.has("userId"))
				json.getLong("userId");
			
			if (!json.has("list")) {
				return result;
			}
			
			String list = json.getString("list");
			if(list == null || "null".equals(list))
				return result;
			
			try {
				JSONArray jObject = NBSJSONArrayInstrumentation.init(list);
				int len = jObject.length();
				for (int i = 0; i < len; i++) {
					// Skipping null or "null" elements before the cast keeps one empty slot from
					// ending the whole loop through the catch below.
					if (jObject.get(i) == null || jObject.get(i).toString().equals("null"))
						continue;
					JSONObject innerObject = (JSONObject)jObject.get(i);
					TimedValue ticket = new TimedValue();
					// Only elements carrying utId become tickets; the rest are dropped.
					if(innerObject.has("utId")){
						innerObject.getLong("utId");
						if(innerObject.has("ticketId"))
							ticket.value = innerObject.getLong("ticketId");
						
						if(innerObject.has("remainCount"))
							ticket.count = innerObject.getInt("remainCount");
						this.tickets.add(ticket);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = -1L;
		}
		return result;
	}
}
