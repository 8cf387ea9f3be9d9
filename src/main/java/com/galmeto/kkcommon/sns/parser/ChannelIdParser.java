/*
 * Parses a JSON response into a status code plus an app id and a channel id, each passed through
 * reorderChars before it is stored. parse returns the TagCode as a long, or -1 when the key is
 * absent or parsing fails. The two ids are read whatever the code's value is.
 */
package com.galmeto.kkcommon.sns.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.util.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

@NBSInstrumented
public class ChannelIdParser extends JsonParser {
    private String appId;
    private String channelId;

    // swaps characters 4<->7 and 3<->9; returns "" for values shorter than 10
    private String reorderChars(String s) {
        String result = "";
        if (!TextUtils.isEmpty(s) && s.length() >= 10) {
            char[] chars = s.toCharArray();
            System.out.println(chars);
            // Example: "0123456789" first becomes "0123756489" after the 4<->7 swap, then
            // "0129756483" after the 3<->9 swap.
            char c = chars[4];
            chars[4] = chars[7];
            chars[7] = c;
            c = chars[3];
            chars[3] = chars[9];
            chars[9] = c;
            result = String.copyValueOf(chars);
        }
        return result;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannelId() {
        return channelId;
    }

    @Override
    public long parse(String jsonStr) {
        DebugLog.info("ChannelIdParser", "jsonStr->"+jsonStr);
        long flag = -1;
        try {
            json = NBSJSONObjectInstrumentation.init(jsonStr);
            if (json.has("TagCode")){
                String tag = json.getString("TagCode");
                // A non-numeric TagCode throws NumberFormatException, which is caught below, so
                // flag stays -1 and the ids are not read.
                flag = tag != null ? Integer.parseInt(tag) : -1;
            }
            String appId = json.optString("appId");
            String channelId = json.optString("channelId");
            // optString gives an empty string for a missing key, and reorderChars turns that into
            // "", so a missing id is stored as empty rather than null.
            this.appId = reorderChars(appId);
            this.channelId = reorderChars(channelId);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return flag;
    }
}
