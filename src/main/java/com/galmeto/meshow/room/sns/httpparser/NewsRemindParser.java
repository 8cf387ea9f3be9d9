/*
 * Reads newsRemindCnt, stores it in newsRemindCount and passes it to AppSettings, then returns
 * TagCode as a long. A missing TagCode does not stop the read; in that case -1 is returned after
 * the count is stored.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.meshow.AppSettings;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;

@NBSInstrumented
public class NewsRemindParser extends JsonParser {
	public int newsRemindCount;

	public NewsRemindParser(){
	}
	
	public void reset(){
		json = null;
	}
	
	@Override
	public long parse(String jsonStr) {
		long re = -1;
		try {
			json = NBSJSONObjectInstrumentation.init(jsonStr);
			if(json.has("TagCode")){
				String tagCode = json.getString("TagCode");
				if(tagCode != null){
					re = Integer.parseInt(tagCode);
				}
				if (re != 0){
					return re;
				}
			}
			
			newsRemindCount = getInt("newsRemindCnt");
			AppSettings.getInstance().setNewsRemindCount(newsRemindCount);
		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
		}
		return re;
	}
}
