/*
 * Reads the sunshine rule from a wrapped JSON message: two level increments and a list of stages,
 * each mapped onto a SerializableBean with its id, duration and count. parseSunshineRule logs the
 * message and calls parseFields; the getters expose the results, and release empties the list and
 * drops the message.
 */
package com.galmeto.kkcommon.sns.parser2;

import android.text.TextUtils;

import com.galmeto.kkcommon.struct.SerializableBean;
import com.galmeto.kkcommon.util.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  阳光信息解析
 */
@NBSInstrumented
public class SunshineRuleParser extends BaseJsonMessage {
    private static final String TAG = "i1";

    public SunshineRuleParser(JSONObject jo) {
        super(jo);
    }

    private int addStarLevel;
    private int addRichLevel;

    public List<SerializableBean> getStages() {
        return stages;
    }

    private List<SerializableBean> stages;

    public int getAddStarLevel() {
        return addStarLevel;
    }

    public int getAddRichLevel() {
        return addRichLevel;
    }

    public void parseSunshineRule() {
        DebugLog.info(TAG, "SunshineRuleParser Parser = " + (json instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(json) : json.toString()));
        try {
            parseFields();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseFields() {
        try {
            addStarLevel = json.optInt("addStarLevel");
            addRichLevel = json.optInt("addRichLevel");
            // The list is replaced on every call before "stages" is read, so after parsing it is
            // empty rather than null when the key is absent or empty; before any parse and after
            // release getStages returns null.
            stages = new ArrayList<>();
            if (json.has("stages")) {
                String stages1 = json.getString("stages");
                if(!TextUtils.isEmpty(stages1)) {
                    JSONArray stages_array = NBSJSONArrayInstrumentation.init(stages1);
                    for (int i = 0; i < stages_array.length(); i ++) {
                        // A non-object element makes getJSONObject throw, ending the loop but
                        // keeping the stages already added; missing stage values read as 0.
                        JSONObject jo = stages_array.getJSONObject(i);
                        if(jo!=null) {
                            SerializableBean item = new SerializableBean();
                            item.stageId = jo.optLong("stageId");
                            item.duration = jo.optLong("duration");
                            item.getNum = jo.optInt("getNum");
                            stages.add(item);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void release() {
        // After release, calling parseSunshineRule again fails on the null message in the log
        // line, outside the try.
        if (stages != null) {
            stages.clear();
            stages = null;
        }
        json = null;
    }
}
