/*
 * Parses a paged list of time records. On TagCode 0 it stores the page total and appends one
 * TimeRange per entry in recordList, copying start, end and duration. Any other code is returned
 * as is, and a missing TagCode or a parse error gives -1.
 */
package com.galmeto.kkcommon.sns.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.struct.TimeRange;
import com.galmeto.kkcommon.util.DebugLog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class RecordListParser extends JsonParser {
    private static final String TAG = RecordListParser.class.getSimpleName();

    public long pageTotal;

    /**
     * This list is never cleared here, so records accumulate across parse calls on the same
     * instance.
     */
    public ArrayList<TimeRange> records = new ArrayList<TimeRange>();

    @Override
    public long parse(String jsonStr) {
        DebugLog.info(TAG, "jsonStr->"+jsonStr);
        long flag = -1;
        try {
            json = NBSJSONObjectInstrumentation.init(jsonStr);
            if (json.has("TagCode")) {
                String tag = json.getString("TagCode");
                long tagCode = tag != null ? Integer.parseInt(tag) : -1;
                if (tagCode != 0) {
                    return tagCode;
                }

                // getLong throws when pageTotal is missing, which skips the records and leaves the
                // result at -1.
                pageTotal = json.getLong("pageTotal");

                // recordList arrives as text and is parsed again as an array; an empty or missing
                // value leaves the list unchanged.
                String recordList = getString("recordList");
                if (!TextUtils.isEmpty(recordList)) {
                    JSONArray array = NBSJSONArrayInstrumentation.init(recordList);
                    int len = array.length();
                    for (int i = 0; i < len; i++) {
                        // A non-object element throws ClassCastException, which is caught below.
                        // Records added earlier stay in the list and the result is -1.
                        JSONObject o = (JSONObject) array.get(i);
                        TimeRange record = new TimeRange();
                        record.startMs = o.optLong("startTime");
                        record.endMs = o.optLong("endTime");
                        // Missing times and duration read as 0.
                        record.stepMs = o.optLong("duration");

                        o.optInt("isValid");
                        records.add(record);
                    }
                }
                flag = tagCode;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }
}
