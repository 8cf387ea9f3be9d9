/*
 * Reads a JSON payload that PayloadReader finds in the given file under a fixed id, and flattens
 * it into a string map. It then splits the "channel" entry off into a ChannelInfo, with the
 * remaining entries as extras. A missing payload or invalid JSON gives null at each level.
 */
package com.meituan.android.walle;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public final class ChannelReader {

    public static ChannelInfo readChannelInfo(File file) {
        Map<String, String> payloadMap = readPayloadMap(file);
        if (payloadMap == null) {
            return null;
        }
        // A payload without "channel" gives a ChannelInfo with a null channel.
        String channel = payloadMap.get("channel");
        payloadMap.remove("channel");
        return new ChannelInfo(channel, payloadMap);
    }

    public static Map<String, String> readPayloadMap(File file) {
        try {
            String id_value = readPayloadString(file);
            if (id_value == null) return null;
            JSONObject json = NBSJSONObjectInstrumentation.init(id_value);
            Iterator<?> it = json.keys();
            Map<String, String> result = new HashMap<>();
            while (it.hasNext()) {
                String key = it.next().toString();
                // getString turns numbers and booleans into their string form, so {"n":1} becomes
                // n="1".
                result.put(key, json.getString(key));
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String readPayloadString(File file) {
        return PayloadReader.getString(file, 1903654775);
    }

}
