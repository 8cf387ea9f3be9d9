/*
 * Reads a task and check-in answer. The task list goes to the inherited parseTasks. Two nested
 * check-in objects, tagged with the group ids 10000027 and 10000028, each become an IdGroup.
 * parseCheckInInfo turns one check-in object into reward ids sorted by day, the list of signed-in
 * days, the checked-day count and the index day. Results stay in the public fields for the caller
 * to read after parse returns. A missing nested object leaves its field as it was.
 */
package com.galmeto.kkcommon.sns.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.struct.IdGroup;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取任务签到
 */
@NBSInstrumented
public class CheckInParser2 extends TaskListParser {
    /**
     * Each stays null until a parse finds the matching non-empty checkIn_..._info string, and
     * neither is cleared between parses.
     */
    public IdGroup checkIn10000027Info, checkIn10000028Info;

    /**
     * Returns null only for a null json. Otherwise it returns an IdGroup even when a step throws,
     * holding just the fields set before the failure. groupId is set last, so an exception
     * anywhere above leaves it at its default.
     */
    protected IdGroup parseCheckInInfo(JSONObject json, long groupId) {
        IdGroup info = null;
        if(json != null) {
            info = new IdGroup();

            try {
                // optString yields the text of an array of objects that map day keys to reward
                // ids, and that text is parsed again into a JSONArray.
                String checkinRewardInfo = json.optString("checkinReward");
                if(!TextUtils.isEmpty(checkinRewardInfo)) {
                    JSONArray checkinRewardArray = NBSJSONArrayInstrumentation.init(checkinRewardInfo);
                    if (checkinRewardArray != null && checkinRewardArray.length() > 0) {
                        ArrayList<Integer> ids = new ArrayList<>();
                        ArrayList<Integer> days = new ArrayList<>();
                        for (int i = 0; i < checkinRewardArray.length(); i++) {
                            JSONObject item = checkinRewardArray.getJSONObject(i);
                            if (item != null) {
                                Iterator<String> sortedKeys;
                                if ((sortedKeys = item.keys()) != null) {
                                    String key;
                                    int index;
                                    while (sortedKeys.hasNext()) {
                                        key = sortedKeys.next();
                                        // keys are 1-based day numbers
                                        index = Integer.valueOf(key)-1;
                                        // Key "0" or a negative number gives an index below 0 and
                                        // is dropped. A key that is not a number throws
                                        // NumberFormatException, which ends the whole method
                                        // before firstIds is set.
                                        if(index > -1) {
                                            // Each id is inserted before the first entry with an
                                            // equal or later day, so ids stay in day order. For
                                            // example, keys "2" then "1" with values b, a give
                                            // [a, b]. A lone key "3" on an empty list lands at
                                            // position 0.
                                            int pos = 0;
                                            while (pos < days.size() && days.get(pos) < index) {
                                                pos++;
                                            }
                                            days.add(pos, index);
                                            ids.add(pos, item.optInt(key));
                                        }
                                    }
                                }
                            }
                        }

                        // Set only when the array had at least one element; objects with no usable
                        // keys still give an empty list here.
                        info.firstIds = ids;
                    }
                }

                // signInDays is copied in its given order; an element that optInt cannot read as a
                // number becomes 0.
                String checkInDays = json.optString("signInDays");
                if(!TextUtils.isEmpty(checkInDays)) {
                    JSONArray checkInDaysArray = NBSJSONArrayInstrumentation.init(checkInDays);
                    if (checkInDaysArray != null && checkInDaysArray.length() > 0) {
                        ArrayList<Integer> ids = new ArrayList<>();
                        for (int i = 0; i < checkInDaysArray.length(); i++) {
                            ids.add(checkInDaysArray.optInt(i));
                        }


                        info.secondIds = ids;
                    }
                }

                // Both counts are 0 when their keys are absent.
                info.firstCount = json.optInt("checkedDays");
                info.secondCount = json.optInt("indexDay");

                info.groupId = groupId;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    @Override
    public long parse(String jsonString) {
        // Stays -1 when TagCode is missing, or when Long.parseLong throws, and in that case
        // nothing else is read.
        long tagCode = -1L;
        try {
            json = NBSJSONObjectInstrumentation.init(jsonString);

            // Any TagCode value, nonzero included, still lets the task list and both check-in
            // objects be read; only a missing TagCode skips them.
            if (json.has("TagCode")) {
                String code = json.getString("TagCode");
                if (code != null) {
                    tagCode =Long.parseLong(code);
                }

                String userTasks = getString("userTaskList");
                if(!TextUtils.isEmpty(userTasks))
                    parseTasks(NBSJSONArrayInstrumentation.init(userTasks));

                // Each nested info string is parsed into its own object and paired with its group
                // id.
                String checkIn_10000027_info = getString("checkIn_10000027_info");
                if(!TextUtils.isEmpty(checkIn_10000027_info))
                    checkIn10000027Info = parseCheckInInfo(NBSJSONObjectInstrumentation.init(checkIn_10000027_info), 10000027L);

                String checkIn_10000028_info = getString("checkIn_10000028_info");
                if(!TextUtils.isEmpty(checkIn_10000028_info))
                    checkIn10000028Info = parseCheckInInfo(NBSJSONObjectInstrumentation.init(checkIn_10000028_info), 10000028L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tagCode;
    }
}
