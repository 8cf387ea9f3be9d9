/*
 * Reads a room's push address from an answer that carries a TagCode. Only code 0 fills pushUrl,
 * redirect and cdnType. Parsing goes into a local object, not the inherited json field.
 */
package com.galmeto.kkcommon.sns.parser;

import com.galmeto.kkcommon.util.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

/**
 * 获取房间的推流地址
 */
@NBSInstrumented
public class RoomPushUrlParser extends JsonParser {
    private String pushUrl;
    private int redirect;
    private int cdnType;

    public int getCdnType() {
        return cdnType;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    @Override
    public long parse(String jsonString) {
        DebugLog.d("TEST", "RoomRePushUrlParser ****  jsonStr = " + jsonString);
        long tagCode = -1L;
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(jsonString);
            if (jsonObject.has("TagCode")) {
                String code = jsonObject.getString("TagCode");
                if (code != null) {
                    tagCode = Integer.parseInt(code);
                }
                // Nonzero codes return at once; errorMsg is read but not kept.
                if (tagCode != 0) {
                    if (jsonObject.has("errorMsg")) {
                        jsonObject.getString("errorMsg");
                    }
                    return tagCode;
                }

                if (jsonObject.has("pushStream")) {
                    // pushUrl is pushStream, then a slash, then pushCode: "s" and "c" give "s/c".
                    pushUrl = jsonObject.getString("pushStream") + "/";
                }
                if (jsonObject.has("pushCode")) {
                    // pushCode is appended to whatever pushUrl already holds, so the result
                    // depends on pushStream having been read first.
                    pushUrl += jsonObject.getString("pushCode");
                }

                if (jsonObject.has("redirect")) {
                    // getInt throws on a non-numeric value, which skips the later fields. tagCode
                    // is already 0 by then, so 0 is still returned.
                    redirect = jsonObject.getInt("redirect");
                }
                
                if (jsonObject.has("cdnType")) {
                    cdnType = jsonObject.getInt("cdnType");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tagCode;
    }

    public int getRedirect() {
        return redirect;
    }
}
