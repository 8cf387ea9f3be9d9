/*
 * Collects punishment ids from a "punishmentList" string in the constructor.
 */
package com.galmeto.kkcommon.sns.parser2;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PunishmentListMessage extends BaseJsonMessage {
    /**
     * Null when the key is missing, blank, or the array is empty; an entry without punishmentId
     * adds 0.
     */
    public ArrayList<Integer> punishmentIds;
    public PunishmentListMessage(JSONObject jo) {
        super(jo);
        // Each entry must be a JSON object; the first one that is not throws, and the catch keeps
        // the ids gathered before it, so [{punishmentId:4}, 5] leaves [4].
        try {
            String jsDesc = getString("punishmentList");
            if (!TextUtils.isEmpty(jsDesc)) {
                JSONArray jsPropArray = NBSJSONArrayInstrumentation.init(jsDesc);
                if (jsPropArray != null && jsPropArray.length() > 0) {
                        punishmentIds = new ArrayList<Integer>();
                    for (int i = 0; i < jsPropArray.length(); i++) {
                        JSONObject obj = jsPropArray.getJSONObject(i);
                        if (obj != null) {
                            punishmentIds.add(obj.optInt("punishmentId"));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onStart() {

    }

    public void onStop() {

    }
}
