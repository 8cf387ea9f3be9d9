/*
 * Tracks four sync times selected by type codes 3, 6, 9 and 10, with get and set by code, a reset
 * to zero and a JSON round trip. toJsonString and parseJson use the same four key names, which
 * must stay in step for saved values to load back.
 */
package com.galmeto.kkcommon.struct;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.Serializable;

import org.json.JSONObject;

@NBSInstrumented
public class SyncTimes implements Serializable {
	public long dynamicTime = 0; 	// 动态 3
	public long praiseTime = 0; 	// 点赞 9
	public long systemTime = 0; 	// 系统 10
	public long newsTime = 0;	// 新闻 6

	/**
	 * Codes other than 3, 6, 9 and 10 are ignored, and nothing changes.
	 */
	public void setTimeByType(long time, int type) {
		switch (type) {
			case 3 : {
				dynamicTime = time;
				break;
			}
			case 6 : {
				newsTime = time;
				break;
			}
			case 9 : {
				praiseTime = time;
				break;
			}
			case 10 : {
				systemTime = time;
				break;
			}
		}
	}

	/**
	 * Unknown codes return 0, the same as a time that was never set.
	 */
	public long getTimeByType(int type) {
		switch (type) {
			case 3 : {
				return dynamicTime;
			}
			case 6 : {
				return newsTime;
			}
			case 9 : {
				return praiseTime;
			}
			case 10 : {
				return systemTime;
			}
			default : {
				return 0;
			}
		}
	}

	public void reset() {
		dynamicTime = 0;
		praiseTime = 0;
		systemTime = 0;
		newsTime = 0;
	}

	public String toJsonString() {
		JSONObject json = new JSONObject();
		try {
			json.put("dynamicTime", dynamicTime);
			json.put("praiseTime", praiseTime);
			json.put("systemTime", systemTime);
			json.put("newsTime", newsTime);
		}catch (Exception e) {
		}
		return NBSJSONObjectInstrumentation.toString(json);
	}


	/**
	 * Missing keys read as 0. If the text doesn't parse, the exception is swallowed and all four
	 * fields keep their old values.
	 */
	public void parseJson(String json) {
		try {
			JSONObject jsonObject = NBSJSONObjectInstrumentation.init(json);
			dynamicTime = jsonObject.optLong("dynamicTime", 0);
			praiseTime = jsonObject.optLong("praiseTime", 0);
			systemTime = jsonObject.optLong("systemTime", 0);
			newsTime = jsonObject.optLong("newsTime", 0);
		}catch (Exception e) {
		}
	}

}
