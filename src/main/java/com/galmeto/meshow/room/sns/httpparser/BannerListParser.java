/*
 * Turns a banner-list response into ResourceInfo entries appended to adList, and records
 * templateType. parse reads TagCode first. Any nonzero code is returned at once, and a response
 * without TagCode returns -1 with nothing read. The bannerList value is parsed as a JSON array
 * string. A failure inside that loop is logged, keeps the entries added so far, and leaves the
 * result at 0.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.kkcommon.struct.ResourceInfo;
import com.galmeto.kkcommon.util.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerListParser extends JsonParser {
	public ArrayList<ResourceInfo> adList = new ArrayList<ResourceInfo>();
	public int templateType;

    private final String TAG = BannerListParser.class.getSimpleName();

	@Override
	public long parse(String jsonString) {
		long result = -1L;
		try {
			json = NBSJSONObjectInstrumentation.init(jsonString);
			if (json.has("TagCode")) {
				//通过TagCode判断是否返回数据正常
				String tagCode = json.getString("TagCode");
				// TagCode arrives as a string; a non-numeric value throws, and the outer catch
				// turns that into -1.
				result = (tagCode != null ? Integer.parseInt(tagCode) : -1L);
				if( result!= 0L){
					return result;
				}

				templateType = getInt("templateType");

				String taskListString = getString("bannerList");
				if (!TextUtils.isEmpty(taskListString)) {
					try {
						JSONArray list = NBSJSONArrayInstrumentation.init(taskListString);
						JSONObject activityJsonObject;
						ResourceInfo temp;
						for (int i = 0, size = list.length(); i < size; i++) {
							activityJsonObject = (JSONObject)list.get(i);
							// Each banner fills ResourceInfo fields whose names differ from its
							// keys: androidBannerPath goes to name and path, linkOpenManner to
							// size, linkPath to icon and md5, and bannerTitle to url. An absent
							// key leaves that field at its default.
							temp = new ResourceInfo();
							if(activityJsonObject.has("bannerId")){
								temp.id = activityJsonObject.getInt("bannerId");
							}
							if(activityJsonObject.has("androidBannerPath")){
                                temp.name = activityJsonObject.getString("androidBannerPath");
								temp.path = temp.name;
							}
							if(activityJsonObject.has("linkOpenManner")){
								temp.size = activityJsonObject.getInt("linkOpenManner");
							}
							if(activityJsonObject.has("linkPath")){
								temp.icon = activityJsonObject.getString("linkPath");
								temp.md5 = temp.icon;
							}
							if(activityJsonObject.has("bannerTitle")){
								temp.url = activityJsonObject.getString("bannerTitle");
							}
                            activityJsonObject.optLong("roomId",0);
							// adList is appended to and never reset here, so parsing twice on one
							// instance accumulates entries.
							adList.add(temp);
						}
					} catch (Exception e) {
                        DebugLog.debug(TAG, "get activityList failed");
						e.printStackTrace();
					}
				}else{
					DebugLog.debug(TAG, "TaskList null");
				}

				if(adList != null){
					DebugLog.warn(TAG, "get adList size=>" + adList.size());
				} else{
					DebugLog.debug(TAG, "adList is null");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = -1L;
		}
		return result;
	}
}
