/*
 * Parses the login response. On a nonzero TagCode it keeps only the fields needed to show why
 * login was refused. On success it fills the session fields, parses the same JSON a second time
 * into a UserProfileParser, and writes account settings into the AppSettings and CommonSetting
 * singletons. parse returns the TagCode, or -1 when the response lacks TagCode or fails before
 * TagCode is read.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.sns.parser.SnsResponseParser;
import com.galmeto.kkcommon.struct.LoginBlackDesc;
import com.galmeto.meshow.AppSettings;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

@NBSInstrumented
public class LoginParser2 extends JsonParser
{
	public long userId;//用户id
	public String token;//会话id
	public String fcmToken;//fcm推送registerId
	public String phoneNum;//绑定的手机号码
	public LoginBlackDesc blackDesc;//登陆用户黑名单描述
	public UserProfileParser profile;//用户详细信息
	public String gtClientId;//个推推送clientId
	public boolean noPassword;
	public boolean needNotify;//服务器要求刷新用户信息(2011)
	public String verifyHint;//异常登录时的验证提示
	public String verifyKey;//异常登录时的验证key
	
	/**
	 * Drops the token, the profile (after clearing it) and the parsed JSON, so the instance no
	 * longer refers to them.
	 */
	public void release()
	{
		token = null;
		if(null != profile)
			profile.clear();
			
		profile = null;
		json = null;
	}

	@Override
	public long parse(String jsonStr)
	{
		com.galmeto.statistics.DebugLog.debug( "LoginParser", "===051818 jsonStr received" ); 

		long retErr = -1;
		try{
			json = NBSJSONObjectInstrumentation.init(jsonStr);

			//for every response,check the tag code at first
			if (json.has("TagCode"))
			{
				String tagCode = json.getString("TagCode");
				// Long.parseLong reads the code whole; for example, TagCode "1130104" gives retErr
				// 1130104, which takes the blacklist branch below.
				retErr = (tagCode != null) ? Long.parseLong(tagCode) : -1;
				if(retErr!=0)
				{
					userId = getIntOr("userId",0);
					phoneNum = getString("phoneNum");
					verifyHint = getString("verifyHint");
					verifyKey = getString("verifyKey");
					// Only these two codes fill blackDesc; for any other error it stays null.
					if(retErr == 1130108L
							|| retErr == 1130104L) {
						blackDesc = new LoginBlackDesc();
						blackDesc.lockDesc = json.optString("lockDesc");
						blackDesc.lockTip = json.optString("lockTip");
						blackDesc.violationNote = json.optString("violationNote");
						blackDesc.note = json.optString("note");
					}
					return retErr;
				}
				
				token = getString("token");

				getInt("RICount");
				getInt("RIGiftTotal");
				gtClientId = getString("gtClientId");
				fcmToken = getString("fcmToken");
				needNotify = getInt("needNotify") == 1;
				// The profile parser gets the full response string, so profile fields are read
				// from the same top-level object as the login fields.
				profile = new UserProfileParser(true);
				profile.parse(jsonStr);

				// These singleton writes happen only on success and run before the medal and
				// coupon steps, so an exception past this point leaves the settings partly
				// updated.
				AppSettings.getInstance().setPhoneNumber(getString("phoneNum"));
				AppSettings.getInstance().setUsername(getString("username"));
				AppSettings.getInstance().setNoPassword(getBoolean("noPwd"));
				AppSettings.getInstance().setNeedSetPassword(getInt("defPwd") == 1);
				AppSettings.getInstance().setRegisterTime(json.optLong("registerTime"));
				if (json.has("area"))
				{
				}
				if (json.has("userMedal"))
				{
					String userMedal = json.getString("userMedal");
					if (userMedal != null)
					{
						SnsResponseParser.parseMedalList(userMedal);
					}
				}
				CommonSetting.getInstance().setCouponCount(getInt("couponCount"));
			}
		}
		catch(Exception e)
		{
			// The catch returns retErr as it stands, so a failure after a zero TagCode still
			// returns 0 with the later fields unset.
			e.printStackTrace();
		}

		return retErr;
	}

}
