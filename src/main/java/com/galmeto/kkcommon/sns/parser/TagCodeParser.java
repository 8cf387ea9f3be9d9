/*
 * Extracts only the numeric TagCode from a response and ignores every other field.
 */
package com.galmeto.kkcommon.sns.parser;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

@NBSInstrumented
public class TagCodeParser extends JsonParser
{	
	public TagCodeParser()
	{
	}

	public void reset(){
		json = null;
	}
	@Override
	public long parse(String jsonString) {
		long tagCode = -1;
		try {
			JSONObject object = NBSJSONObjectInstrumentation.init(jsonString);
			// A missing, empty or non-numeric TagCode, or text that is not JSON, yields -1. This
			// method never sets the inherited json field.
			if (object.has("TagCode")) {
				if (TextUtils.isEmpty(jsonString = object.getString("TagCode"))) {
					return tagCode;
				}else{
					return Long.parseLong(jsonString);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return tagCode;
	}

}
