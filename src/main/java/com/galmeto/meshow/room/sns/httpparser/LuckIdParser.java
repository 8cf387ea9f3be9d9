/*
 * Parses the lucky-ID response into RibbonInfo records: an optional current ID from validId and a
 * list from idList. Both are stored as JSON strings inside the response and are parsed a second
 * time. Each ID's fields are copied into RibbonInfo fields under other names, with isEnable mapped
 * to a color code. parse returns 0 on success, the TagCode when it is nonzero, and -1 when TagCode
 * is absent or any step throws.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.struct.RibbonInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class LuckIdParser extends JsonParser {
	private final String tag = LuckIdParser.class.getSimpleName();
	public RibbonInfo validLuckId;
	/**
	 * The list is only appended to, so reusing the instance accumulates IDs from every parse call.
	 */
	public ArrayList<RibbonInfo> luckIdList = new ArrayList<RibbonInfo>();

	@Override
	public long parse(String jsonStr) {
		try {
			json = NBSJSONObjectInstrumentation.init(jsonStr);
			DebugLog.verbose(tag, "LuckIdParser -----> " + "jsonStr = " + jsonStr);
			// for every response,check the tag code at first
			if (json.has("TagCode")) {
				String tagCode = json.getString("TagCode");
				// A TagCode that Integer.parseInt rejects throws and ends in the catch, which
				// returns -1.
				long err = (tagCode != null) ? Integer.parseInt(tagCode) : -1;
				if (err != 0) {
					return err;
				}

				// get current lucky id if exists
				String validLuckIdStr = getString("validId");
				// An absent or empty validId leaves validLuckId null.
				if(!TextUtils.isEmpty(validLuckIdStr)) {
					// validId holds a JSON object encoded as a string, so it needs its own parse;
					// a malformed string throws, and the whole call returns -1.
					JSONObject idObject = NBSJSONObjectInstrumentation.init(validLuckIdStr);

					validLuckId = new RibbonInfo(3);
					validLuckId.shape = getIntFrom(idObject, "id");
					validLuckId.weight = getIntFrom(idObject, "idType");
					validLuckId.depth = getIntFrom(idObject, "newIdType");
					validLuckId.maxY = getLongFrom(idObject, "leftTime");
					validLuckId.minY = getLongFrom(idObject, "endTime");
					validLuckId.opacity = getIntFrom(idObject, "isLight");
					validLuckId.label = getStringFrom(idObject, "backIcon");
					validLuckId.speed = getIntFrom(idObject, "iconType");
					int isEnable = getIntFrom(idObject, "isEnable");
					DebugLog.warn(tag, "isEnable = " + isEnable + "  p.getLuckId() = " + validLuckId.shape);
					// isEnable is remapped, not copied: 1 becomes color 2, 2 becomes color 1, and
					// any other value, such as 0, becomes color 0.
					if (isEnable == 1) {
						validLuckId.color = 2;
					} else if (isEnable == 2) {
						validLuckId.color = 1;
					} else {
						validLuckId.color = 0;
					}
					validLuckId.layer = getIntFrom(idObject, "idState");
					validLuckId.order = getIntFrom(idObject, "remainDays");
					validLuckId.expireAt = getLongFrom(idObject, "reletPrice");
					validLuckId.quality = getIntFrom(idObject, "reletTicket");
				}

				// get lucky ids
				String ids = getString("idList");
				if(!TextUtils.isEmpty(ids)) {
					// idList is also a JSON array encoded as a string.
					JSONArray luckIdsArr = NBSJSONArrayInstrumentation.init(ids);
					int length = luckIdsArr.length();
					for (int i = 0; i < length; i++) {
						RibbonInfo p = new RibbonInfo(3);
						// The cast throws if an element is not an object, which aborts the loop
						// with -1 while earlier items stay in luckIdList.
						JSONObject luckIdObj = (JSONObject) luckIdsArr.get(i);

						p.shape = getIntFrom(luckIdObj, "id");
						p.weight = getIntFrom(luckIdObj, "idType");
						p.depth = getIntFrom(luckIdObj, "newIdType");
						p.maxY = getLongFrom(luckIdObj, "leftTime");
						p.minY = getLongFrom(luckIdObj, "endTime");
						p.opacity = getIntFrom(luckIdObj, "isLight");
						p.label = getStringFrom(luckIdObj, "backIcon");
						p.speed = getIntFrom(luckIdObj, "iconType");
						int isEnable = getIntFrom(luckIdObj, "isEnable");
						DebugLog.warn(tag, "isEnable = " + isEnable + "  p.getLuckId() = " + p.shape);
						if (isEnable == 1) {
							p.color = 2;
						} else if (isEnable == 2) {
							p.color = 1;
						} else {
							p.color = 0;
						}
						p.layer = getIntFrom(luckIdObj, "idState");
						p.order = getIntFrom(luckIdObj, "remainDays");
						p.expireAt = getLongFrom(luckIdObj, "reletPrice");
						p.quality = getIntFrom(luckIdObj, "reletTicket");
						p.code = "Lucky ID";
						// Only the first ID in server order is marked pinned and given a
						// description; the others keep RibbonInfo's defaults for these two fields.
						if (i == 0) {
							p.pinned = true;
							p.description = "Lucky ID";
						}
						luckIdList.add(p);
					}
				}

				// print
				if(luckIdList != null){
					DebugLog.warn(tag, "get luckid size=>" + luckIdList.size());
				}else{
					DebugLog.warn(tag, "something is wrong and luckid null");
				}
			} else {
				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}

		return 0;
	}

}
