/*
 * Reads a version-check answer: the TagCode decides whether the version fields are read, and the
 * getters then return what the last parse stored. The notice getters read straight from the kept
 * json object, so they reflect the last object parse assigned, and they give null or 0 while json
 * is null.
 */
package com.galmeto.kkcommon.sns.parser;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

@NBSInstrumented
public class AppVersionParser extends JsonParser {


    private int latestVersionCode;
    private String latestVersionName;
    private String latestVersionDesc;
    private String latestVersionUrl;
    private int checkResult;

    public String getLatestVersionUrl() {
        return latestVersionUrl;
    }

    public int getLatestVersionCode() {
        return latestVersionCode;
    }

    @Override
    public long parse(String jsonString) {
        // Stays -1 when TagCode is absent. A TagCode that is not an int throws
        // NumberFormatException, which is caught below, and -1 is returned.
        long TagCode = -1;
        try {
            json = NBSJSONObjectInstrumentation.init(jsonString);
            String code = getString("TagCode");
            if(code != null)
                TagCode = Integer.parseInt(code);

            // Any nonzero code, including -1 for an absent TagCode, returns before the version
            // fields are read, so they keep values from any earlier parse.
            if(TagCode != 0)
                return TagCode;

            this.latestVersionCode = getInt("latestVersionCode");
            this.latestVersionName = getString("latestVersionName");
            this.latestVersionDesc = getString("latestVersionDesc");
            // The key is spelled latestVersionURL, unlike the field name.
            this.latestVersionUrl = getString("latestVersionURL");
            this.checkResult = getInt("checkResult");
        }catch (Exception e) {
            e.printStackTrace();
        }
        return TagCode;
    }
    
    
	public String getLatestVersionName() {
		return latestVersionName;
	}

	public int getCheckResult() {
		return checkResult;
	}

	public String getLatestVersionDesc() {
		return latestVersionDesc;
	}

	/** The notice that comes with the version answer ("notice", "noticeLink", "noticeExtra"). */
	public String getNotice() {
		return json == null ? null : json.optString("notice", null);
	}

	public String getNoticeLink() {
		return json == null ? null : json.optString("noticeLink", null);
	}

	public int getNoticeExtra() {
		return json == null ? 0 : json.optInt("noticeExtra");
	}
}
