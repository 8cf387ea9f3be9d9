/*
 * Parses a bound-accounts response into a map from account type to display name. parse reads
 * boundAccounts only when TagCode is 0. Entries are added to the public accounts map, which keeps
 * earlier results until reset is called.
 */
package com.galmeto.kkcommon.sns.parser;

import android.text.TextUtils;
import android.util.SparseArray;

import com.galmeto.kkcommon.util.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class BoundAccountParser extends JsonParser {

	private final String tag = BoundAccountParser.class.getSimpleName();
	/**
	 * Keyed by each entry's type: a later entry with the same type replaces the earlier one, and
	 * an entry without type is stored under 0.
	 */
	public SparseArray<String> accounts = new SparseArray<String>();

	public BoundAccountParser(){
	}

	public void reset() {
		accounts.clear();
		json = null;
	}
	
	@Override
	public long parse(String jsonString) {
		long tagCode = -1;
		try {
			json = NBSJSONObjectInstrumentation.init(jsonString);
			if (json.has("TagCode")) {
				 jsonString = json.getString("TagCode");
				if (jsonString != null) {
					// A non-numeric TagCode throws NumberFormatException, which the outer catch
					// turns into -1.
					tagCode = Integer.parseInt(jsonString);
				}
				if (tagCode != 0) {
					return tagCode;
				}
				
				jsonString = getString("boundAccounts");
				if (TextUtils.isEmpty(jsonString)) {
					DebugLog.debug(tag, "accountList null");
				} else {
					// A failure in here, such as an element that is not an object or a type -4
					// entry without phoneNum, ends the loop. Entries already stored stay, and
					// parse still returns 0.
					try {
						JSONArray accountList = NBSJSONArrayInstrumentation.init(jsonString);
						int count = accountList.length();
						for (int i = 0; i < count; i++) {
							JSONObject single = (JSONObject) accountList.get(i);
							String nickname = null;
							int type = 0;
							if (single.has("type")) {
								type = single.getInt("type");
							}
							if (type == -4) {
								nickname = single.getString("phoneNum");
							} else {
								if (single.has("nickname")) {
									nickname = single.getString("nickname");
								}
							}
							accounts.put(type, nickname);
						}
					} catch (Exception e) {
						DebugLog.debug(tag, "get accountList failed");
						e.printStackTrace();
					} 
				}
				if (accounts != null) {
					DebugLog.warn(tag, "get account size=>"
							+ accounts.size());
				} else {
					DebugLog.debug(tag,
							"something is wrong and accountList null");
				}
			}else{
				return tagCode;
			}
		} catch (Exception e) {
			e.printStackTrace();
			tagCode = -1;
		}

		return tagCode;
	}
}
