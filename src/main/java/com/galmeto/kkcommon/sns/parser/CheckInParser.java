/*
 * Reads a check-in response through helpers inherited from CheckInParser2. The TagCode becomes the
 * return value, the user task array is handed to parseTasks, and two fixed task ids each have
 * their info object parsed into its own field. All reading happens only when TagCode is present;
 * otherwise -1 is returned. Unlike the sibling parsers, it does not stop on a nonzero code.
 */
package com.galmeto.kkcommon.sns.parser;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONArray;

@NBSInstrumented
public class CheckInParser extends CheckInParser2 {

    @Override
    public long parse(String jsonStr) {
        long flag = -1;
        try {
            json = NBSJSONObjectInstrumentation.init(jsonStr);
            if (json.has("TagCode")) {
                String tag = json.getString("TagCode");
                // Long.parseLong accepts codes beyond int range; a non-numeric value throws, is
                // caught, and leaves -1.
                flag = tag != null ? Long.parseLong(tag) : -1;

                String userTaskList = getString("userTaskList");
                if (!TextUtils.isEmpty(userTaskList)) {
                    JSONArray jsonArray = NBSJSONArrayInstrumentation.init(userTaskList);
                    parseTasks(jsonArray);
                }
                String checkInTask10000027Info = getString("checkIn_10000027_info");
                if (!TextUtils.isEmpty(checkInTask10000027Info)) {
                    // The id passed with each info object matches the id inside its key, for
                    // example 10000027 goes with checkIn_10000027_info.
                    checkIn10000027Info = parseCheckInInfo(NBSJSONObjectInstrumentation.init(checkInTask10000027Info), 10000027L);
                }
                String checkInTask10000028Info = getString("checkIn_10000028_info");
                if (!TextUtils.isEmpty(checkInTask10000028Info)) {
                    checkIn10000028Info = parseCheckInInfo(NBSJSONObjectInstrumentation.init(checkInTask10000028Info), 10000028L);
                }
                getLong("goldCoin");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }
}
