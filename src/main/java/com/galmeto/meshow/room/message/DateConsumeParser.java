/*
 * Reads the index, userId, totalConsume and roomId fields through the inherited getters while
 * holding a per-instance lock, and prints the stack trace of any exception.
 */
package com.galmeto.meshow.room.message;

import com.galmeto.kkcommon.sns.parser2.BaseJsonMessage;

import org.json.JSONObject;

public class DateConsumeParser extends BaseJsonMessage {
	private Object lock = new Object();

	public DateConsumeParser(JSONObject json) {
		super(json);
	}

	public void parse() {
		synchronized (lock) {
			try {
				getString("index");
				getLong("userId");
				getString("totalConsume");
				getLong("roomId");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
