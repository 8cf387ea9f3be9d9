/*
 * Parses a token response that carries no TagCode. The presence of access_token marks success and
 * 0 is returned; otherwise errcode is returned. A JSONException, such as one raised by a missing
 * errcode, yields 103.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.struct.TypedMessage20;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;

@NBSInstrumented
public class WeChatLoginParser extends JsonParser {
	/**
	 * Replaced on each successful parse and left as it was on the errcode path.
	 */
	public TypedMessage20 userInfo;

	@Override
	public long parse(String jsonStr) {
		long re = 0;
		try {
			json = NBSJSONObjectInstrumentation.init(jsonStr);
			
			if(json.has("access_token")){
				userInfo = new TypedMessage20();
				// access_token is copied into both content and token, and expires_in goes into
				// code.
				userInfo.content = getString("access_token");
				userInfo.code = getInt("expires_in");
				userInfo.openId = getString("openid");
				userInfo.refreshToken = getString("refresh_token");
				userInfo.scope = getString("scope");
				userInfo.token = getString("access_token");
				userInfo.unionId = getString("unionid");
				
				re = 0;
				DebugLog.verbose("WeChatLoginParser", "WeChatLoginParser entity.uid = "+userInfo.openId);
				DebugLog.verbose("WeChatLoginParser", "unionId ="+userInfo.unionId);
				}else{
				re = json.getInt("errcode");
			}
		} catch (JSONException e) {
			re = 103L;
			e.printStackTrace();
		}
		return re;
	}

	public void release() {
	}

}
