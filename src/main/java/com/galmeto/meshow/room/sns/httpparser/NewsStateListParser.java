/*
 * Reads news ids and their states from stateArray into NewsState objects and can turn them into a
 * lookup map. parse returns -1 when TagCode is absent, the code itself when it is nonzero, 103 on
 * any exception and 0 on success. states is created once per parser, so repeated parses append.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.parser.JsonParser;
import com.galmeto.meshow.struct.NewsState;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class NewsStateListParser extends JsonParser {

    // newsId <-> state
    public ArrayList<NewsState> states = new ArrayList<NewsState>();

    /**
     * Builds a new map on each call. When an id repeats, put keeps the later state, so states
     * (5,1) then (5,2) give 5 -> 2.
     */
    public HashMap<Long, Integer> getStateMap() {

        HashMap<Long, Integer> stateMap = new HashMap<Long, Integer>();
        for (int i = 0; i < states.size(); i++)
            stateMap.put(states.get(i).newsId, states.get(i).state);

        return stateMap;
    }

    @Override
    public long parse(String jsonStr) {
        try {

            json = NBSJSONObjectInstrumentation.init(jsonStr);

            if (json.has("TagCode")) {

                String value = json.getString("TagCode");
                long result = (value != null) ? Integer.parseInt(value) : -1;
                if (result != 0)
                    return result;
                else {

                    JSONArray sourceArray = json.optJSONArray("stateArray");
                    if (sourceArray != null) {
                        for (int i = 0; i < sourceArray.length(); i++) {
                            JSONObject obj = sourceArray.getJSONObject(i);
                            NewsState state = new NewsState();
                            // optLong and optInt fall back to 0 for missing keys.
                            state.newsId = obj.optLong("newsId");
                            state.state = obj.optInt("state");
                            states.add(state);
                        }

                    }
                }

            } else {
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 103l;
        }
        return 0;
    }
}
