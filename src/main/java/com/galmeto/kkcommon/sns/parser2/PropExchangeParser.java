/*
 * Reads two prop lists, a source and a target, into RankResult objects, using RankResult and
 * RankUser fields as holders. total carries the actor id, and each RankUser carries a prop id in
 * userId and a remaining time in endTime. All work happens in the constructor, so parse() and
 * afterParse() do nothing.
 */
package com.galmeto.kkcommon.sns.parser2;

import android.text.TextUtils;

import com.galmeto.kkcommon.struct.RankResult;
import com.galmeto.kkcommon.struct.RankUser;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class PropExchangeParser extends BaseJsonMessage {

    public RankResult sourceInfo = new RankResult();
    public RankResult targetInfo = new RankResult();

    public PropExchangeParser(JSONObject json) {
        super(json);
        sourceInfo.total = getLong("sourceActorId");
        targetInfo.total = getLong("targetActorId");
        // One try covers both lists, so a malformed source list or a non-object element throws
        // before the target list is read, leaving targetInfo.items unset.
        try {
            String sourceProp = getString("sourcePropList");
            if (!TextUtils.isEmpty(sourceProp)) {
                JSONArray array = NBSJSONArrayInstrumentation.init(sourceProp);
                // items is only replaced when the array has elements; an empty array leaves
                // whatever RankResult starts with.
                if (array != null && array.length() > 0) {
                    ArrayList<RankUser> list = new ArrayList<RankUser>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        if (obj != null) {
                            RankUser rankUser = new RankUser();
                            rankUser.userId = obj.optLong("propId");
                            // optLong yields 0 when "propId" or "leftTime" is absent or not
                            // numeric.
                            rankUser.endTime = obj.optLong("leftTime");
                            list.add(rankUser);
                        }
                    }
                    sourceInfo.items = list;
                }
            }

            String targetProp = getString("targetPropList");
            if (!TextUtils.isEmpty(targetProp)) {
                JSONArray array = NBSJSONArrayInstrumentation.init(targetProp);
                if (array != null && array.length() > 0) {
                    ArrayList<RankUser> list = new ArrayList<RankUser>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        if (obj != null) {
                            RankUser rankUser = new RankUser();
                            rankUser.userId = obj.optLong("propId");
                            rankUser.endTime = obj.optLong("leftTime");
                            list.add(rankUser);
                        }
                    }
                    targetInfo.items = list;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void parse() {

    }

    public void afterParse() {

    }
}
