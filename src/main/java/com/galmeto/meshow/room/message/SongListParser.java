/*
 * Builds a song list from a "songList" field that holds a JSON array as text, storing songId,
 * singer, price and songName in a TextHolder's text, subtitle, duration and hint.
 */
package com.galmeto.meshow.room.message;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.parser2.BaseJsonMessage;
import com.galmeto.meshow.room.struct.TextHolder;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class SongListParser extends BaseJsonMessage {
	private ArrayList<TextHolder> songs = new ArrayList<TextHolder>();
	
	public SongListParser(JSONObject json) {
		super(json);
	}

	public void parse() {
		try {
			// Without a songList key the list stays empty.
			if (json.has("songList")) {
				JSONArray chat_array = NBSJSONArrayInstrumentation.init(json.getString("songList"));
				if (chat_array.length() > 0) {
					for (int i = 0; i < chat_array.length(); i++) {
						JSONObject chat_item = (JSONObject) chat_array.get(i);
						TextHolder same = new TextHolder();
						
						if(chat_item.has("songId")) {
							same.setText(chat_item.getString("songId"));
						}
						
						if(chat_item.has("singer")) {
							same.setSubtitle(chat_item.getString("singer"));
						}
						if(chat_item.has("price")) {
							same.setDuration(chat_item.getLong("price"));
						}
						
						if(chat_item.has("songName")) {
							same.setHint(chat_item.getString("songName"));
						}

						// Entries without a non-empty songId are dropped.
						if(!TextUtils.isEmpty(same.getText())) {
							songs.add(same);
						}
					}
				}
			}
		} catch (Exception e) {
			// A malformed array, a non-object element or a bad field value ends the loop here;
			// songs added before the failure stay.
			e.printStackTrace();
		}
		return;
	}
}
