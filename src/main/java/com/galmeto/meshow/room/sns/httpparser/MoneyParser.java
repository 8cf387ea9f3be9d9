/*
 * Reads the showMoney and kbi balances from a response, looking them up by the names held in the
 * public key fields.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

@NBSInstrumented
public class MoneyParser extends JsonParser {
	public long resultCode;

	// 跟服务器交互接口字符串定义,begin
	public String showMoneyKey = "showMoney";
	public String kbiKey = "kbi";

	// 用户资产信息

	public long showMoney;
	public long kbi;

	@Override
	public long parse(String jsonStr) {
		resultCode = -1;
		try {
			json = NBSJSONObjectInstrumentation.init(jsonStr);

			if (json.has("TagCode")) {
				String tagCode = json.getString("TagCode");
				if (tagCode != null) {
					resultCode = Long.parseLong(tagCode);
				}

				if (resultCode != 0) {
					return resultCode;
				}
			}

			// Also reached when TagCode is absent, so the balances can be filled while -1 is
			// returned.
			showMoney = getLong(showMoneyKey);
			kbi = getLong(kbiKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultCode;
	}
}
