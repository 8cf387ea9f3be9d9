/*
 * Applies a login response to the app's stored settings. After a zero TagCode, a nested
 * UserProfileParser parses the loginResult object. Its token, nickname, money, contact,
 * password-state, area and coupon fields are written to AppSettings or CommonSetting. The udpd
 * object then supplies the user id and password that build the magic params.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.struct.UserDetail;
import com.galmeto.kkcommon.util.AppUtils;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.AppSettings;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

@NBSInstrumented
public class LoginParser extends JsonParser {

	// 跟服务器交互接口字符串定义,begin
	private String nickname;
	public String password;
	public long userId;
	public String token;
	// end
	// 解析结果
	private UserProfileParser loginResultParser;
	public boolean hasNoPassword;
	private long money = 0;

	/**
	 * Returns null, with a debug log, until a successful parse has created the nested parser, and
	 * again after reset().
	 */
	public UserDetail getLoginResult() {
		if (loginResultParser != null)
			return loginResultParser.userInfo;
		else
			DebugLog.debug("RetrievePasswordParser", "loginResult is empty!!");
		return null;
	}

	public void reset() {
		password = null;
		json = null;
		userId = 0;

		if (loginResultParser != null)
			loginResultParser.clear();

		loginResultParser = null;
	}

	@Override
	public long parse(String jsonStr) {
		long resultCode = -1;
		try {
			json = NBSJSONObjectInstrumentation.init(jsonStr);

			//登录的时候错误回调
			if (json.has("TagCode")) {
				String tagCode = json.getString("TagCode");
				if (tagCode != null)
					resultCode = Integer.parseInt(tagCode);

				if (resultCode != 0) {
					return resultCode;
				}
				// From here resultCode is already 0, so an exception below is only logged. The
				// method still returns 0, keeps the settings written so far and skips the udpd
				// step.
				JSONObject result = json.getJSONObject("loginResult");
				if (result != null) {
					loginResultParser = new UserProfileParser(false);
					loginResultParser.parse(result instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(result) : result.toString());
					long gold = loginResultParser.userInfo.getGold();
					long cach = AppSettings.getInstance().getMoney();
					int moneyType = gold < cach ? -1 : (gold == cach) ? 0 : 1;
					token = getStringFrom(result, "token");
					// token and nickname replace the stored values only when non-empty; money,
					// phoneNum and username are stored as read.
					if (token != null && !token.equalsIgnoreCase("")) {
						AppSettings.getInstance().setToken(token);
					}
					nickname = getStringFrom(result, "nickname");
					if (nickname != null && !nickname.equalsIgnoreCase("")) {
						AppSettings.getInstance().setNickname(nickname);
					}
					money = getLongFrom(result, "money");
					AppSettings.getInstance().setMoney(money);
	
					// 保存是否完善了个人信息
					AppSettings.getInstance().setPhoneNum(getStringFrom(result, "phoneNum"));
					AppSettings.getInstance().setUsername(getStringFrom(result, "username"));
					// 是否设置过密码
					boolean hasPwd = !getBooleanFrom(result, "noPwd");
					AppSettings.getInstance().setHasPassword(hasPwd);
					// registerTime comes from the top-level response, not from loginResult, and
					// optLong gives 0 when it is absent.
					AppSettings.getInstance().setRegisterTime(json.optLong("registerTime"));
					// 强制用服务器返回的地区
					if (result.has("area")) {
						int area = result.getInt("area");
						// The server's area wins only when the user never picked one and it
						// differs from the stored id; then hasNoPassword is set to true.
						if (!AppSettings.getInstance().isAreaSelected()) {
							if (area != AppSettings.getInstance().getAreaId()) {
								AppSettings.getInstance().setAreaId(area);
								hasNoPassword = true;
							}
						}
					}
	
					CommonSetting.getInstance().setCouponCount(getIntFrom(result, "couponCount"));
				}
	
				// udpd 参数
				JSONObject udpd = AppUtils.parseJsonObject(getString("udpd"));
				if (udpd != null) {
					userId = getLongFrom(udpd, "userId");
					password = getStringFrom(udpd, "password");
					//userId存储
					AppSettings.getInstance().setUserId(userId);
					AppSettings.getInstance().setPassword(password);
	
					// Built after userId and password are stored, from the id as a decimal string
					// and the password.
					String magicParams = AppUtils.buildMagicParams(userId + "", password);
					AppSettings.getInstance().setMagicParams(magicParams);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultCode;
	}
}
