/*
 * Pulls the WebSocket address from the ws field of a JSON response.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;

/**
 * 解析服务器下发的 WebSocket 地址 (ws 字段)
 */
@NBSInstrumented
public class WebSocketParser extends JsonParser {
	private String webSocketUrl;

	public String getWebSocketUrl() {
		return webSocketUrl;
	}

	public WebSocketParser() {
	}

	@Override
	public long parse(String jsonStr) {
		// Always returns 0: empty input or bad JSON leaves webSocketUrl unchanged, and a missing
		// ws key yields an empty string.
		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				webSocketUrl = NBSJSONObjectInstrumentation.init(jsonStr).optString("ws");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return 0;
	}
}
