/*
 * Parses a user profile response. When openid is present, the profile is copied into userInfo and
 * 0 is returned; otherwise errcode is returned, and a JSONException yields 103.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.meshow.room.struct.TypedMessage20;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;

@NBSInstrumented
public class WeChatUserInfoParser extends JsonParser {
	public TypedMessage20 userInfo;
	@Override
	public long parse(String jsonStr) {
		long re = 0;
		try {
			json = NBSJSONObjectInstrumentation.init(jsonStr);
			
			if(json.has("openid")){
				re = 0;
				userInfo = new TypedMessage20();
				userInfo.openId = getString("openid");
				userInfo.nickname = getString("nickname");
				// sex is reduced to two values: 0 stays 0, and any other number, such as 2,
				// becomes 1.
				userInfo.sex = (getInt("sex")==0)?0:1;
				userInfo.headImgUrl = getString("headimgurl");
				
				userInfo.unionId = getString("unionid");
				// access_token fills both content and token.
				userInfo.content = getString("access_token");
				userInfo.token = getString("access_token");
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
