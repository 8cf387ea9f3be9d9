/*
 * Reads the same task list and two check-in groups as its parent, plus the gold coin balance,
 * through an override that repeats the parent's steps and adds goldCoin at the end.
 */
package com.galmeto.kkcommon.sns.parser;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

/**
 * 签到和任务列表结果分析
 */
@NBSInstrumented
public class TaskCheckInParser extends CheckInParser2 {
    public long goldCoin;

    @Override
    public long parse(String jsonString) {
        // As in the parent, a present TagCode lets every section be read whatever its value; a
        // missing or non-numeric one gives -1.
        long tagCode = -1L;
        try {
            json = NBSJSONObjectInstrumentation.init(jsonString);

            if (json.has("TagCode")) {
                String code = json.getString("TagCode");
                if (code != null) {
                    tagCode =Long.parseLong(code);
                }

                String userTasks = getString("userTaskList");
                if(!TextUtils.isEmpty(userTasks))
                    parseTasks(NBSJSONArrayInstrumentation.init(userTasks));

                String checkIn_10000027_info = getString("checkIn_10000027_info");
                if(!TextUtils.isEmpty(checkIn_10000027_info))
                    checkIn10000027Info = parseCheckInInfo(NBSJSONObjectInstrumentation.init(checkIn_10000027_info), 10000027L);

                String checkIn_10000028_info = getString("checkIn_10000028_info");
                if (!TextUtils.isEmpty(checkIn_10000028_info)) {
                    checkIn10000028Info = parseCheckInInfo(NBSJSONObjectInstrumentation.init(checkIn_10000028_info), 10000028L);
                }
                // Read last, so an exception in an earlier section leaves goldCoin at its previous
                // value.
                this.goldCoin = getLong("goldCoin");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tagCode;
    }
}
