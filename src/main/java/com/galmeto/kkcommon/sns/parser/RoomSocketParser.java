/*
 * Reads a room socket answer whose status comes from the ErrTag key rather than TagCode. Only
 * ErrTag 0 fills roomId, roomSource and webSocketUrl; any other value is logged and returned.
 */
package com.galmeto.kkcommon.sns.parser;

import com.galmeto.kkcommon.util.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

@NBSInstrumented
public class RoomSocketParser extends JsonParser {

    private static final String TAG;

    public int roomId;
    public int roomSource;
    public String webSocketUrl;

    static {
        TAG = "o";
    }

    @Override
    public long parse(String jsonString) {
        // Stays -1 when ErrTag is absent or a read throws.
        long TagCode = -1L;
        try {
            DebugLog.v("jdoe", "socket json = " + jsonString);
            json = NBSJSONObjectInstrumentation.init(jsonString);

            if(json.has("ErrTag")) {
                long errTag = getInt("ErrTag");
                if(errTag == 0) {
                    roomId = getInt("roomId");
                    // screenType and permit are read, but their values are dropped.
                    getIntOr("screenType", 2);
                    // -1 is passed as the fallback for roomSource.
                    roomSource = getIntOr("roomSource", -1);
                    webSocketUrl = getString("ws");
                    if (json.has("permit")) {
                        json.optInt("permit", 1);
                    }
                }else {
                    DebugLog.d(TAG, "get room soeket failed:"+errTag);
                }
                // Any ErrTag, zero or not, becomes the return value.
                TagCode = errTag;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TagCode;
    }
}
