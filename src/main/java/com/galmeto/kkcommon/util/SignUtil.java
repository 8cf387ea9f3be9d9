/*
 * Builds a signature from a JSON object's fields. Values become strings, keys are sorted ignoring
 * case, and the pairs are joined into one string that Magic.em5 signs together with the last key's
 * value.
 */
package com.galmeto.kkcommon.util;

import com.galmeto.magic.Magic;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUtil {

    public static String signJsonObject(JSONObject jsonObject) {
        if (jsonObject == null)
            return null;

        Iterator<String> it = jsonObject.keys();

        Map<String, Object> paramsMap = new HashMap<>();

        while (it.hasNext()) {
            String key = it.next();
            try {
                // A key whose get fails is logged and left out of the signature.
                paramsMap.put(key, jsonObject.get(key).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return signParams(paramsMap);
    }

    private static String signParams(Map<String, Object> paramsMap) {
        // An empty object yields null rather than a signature.
        if (paramsMap == null || paramsMap.size() == 0) {
            return null;
        }

        String totalSignStr = "";
        String lastValue = "";
        //all keys
        Set<String> sets = paramsMap.keySet();
        String[] keys = new String[sets.size()];
        sets.toArray(keys);

        //sort keys
        Arrays.sort(keys, String.CASE_INSENSITIVE_ORDER);

        // assemble the params
        for (int i = 0; i < keys.length; i++) {
            // Each key gets a colon and its value, except the last key, whose value is kept apart
            // as the second argument. For {b:2, a:1, c:3} the string is a:1b:2c: and lastValue is
            // 3.
            totalSignStr += keys[i] + ":";

            Object value = paramsMap.get(keys[i]);
            if (value != null) {
                // last value as key
                if (i == keys.length - 1) {
                    lastValue = value.toString();
                } else
                    totalSignStr += value.toString();
            }
        }

        DebugLog.verbose("lastValue","lastValue ==> " + totalSignStr);

        // generate sign
        return Magic.em5(totalSignStr, lastValue);
    }
}
